/*
 * Checks the registry of data captures: each of its 47 entries comes back as the same instance
 * when looked up by its number, and an unknown number gives null. It then registers under a new
 * number twice, under a number already taken and under a blank number, and shows that the first
 * registration wins and the blank one is not kept. The entry it adds is removed through the map
 * read at the start.
 */
package kd.bos.workflow.devops.statisticalanalysis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.workflow.devops.api.IDataCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.bec.BecAsyncMessageCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.bec.BusinessEventSubscriptionDistributioninCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.wf.TaskDailyCapture;

class DataCaptureFactoryTest {

    @Test
    void registryAnswersEveryNumber() {
        Map<String, IDataCapture> captures = DataCaptureFactory.getCapturesMap();
        assertEquals(47, captures.size());
        // Each number must lead back to the very instance held in the map, not merely to one of
        // the same class.
        captures.forEach((number, capture) -> assertSame(capture, DataCaptureFactory.getDataCaptureInterface(number)));
        assertInstanceOf(BusinessEventSubscriptionDistributioninCapture.class,
                DataCaptureFactory.getDataCaptureInterface("businessEventSubscriptionDistributionin"));
        assertNull(DataCaptureFactory.getDataCaptureInterface("unknown"));

        IDataCapture first = new TaskDailyCapture();
        DataCaptureFactory.register("extraCapture", first);
        // The second registration of the same number does not replace the first, as the assertSame
        // below shows.
        DataCaptureFactory.register("extraCapture", new TaskDailyCapture());
        // This number is already taken, so its lookup still gives a BecAsyncMessageCapture.
        DataCaptureFactory.register("becAsyncMessage", first);
        DataCaptureFactory.register(" ", first);
        assertSame(first, DataCaptureFactory.getDataCaptureInterface("extraCapture"));
        assertInstanceOf(BecAsyncMessageCapture.class, DataCaptureFactory.getDataCaptureInterface("becAsyncMessage"));
        assertFalse(captures.containsKey(" "));
        // Removing the entry through the map read above leaves the registry at its 47 entries for
        // other tests.
        captures.remove("extraCapture");
    }
}

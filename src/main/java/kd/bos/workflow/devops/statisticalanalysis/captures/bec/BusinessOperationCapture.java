package kd.bos.workflow.devops.statisticalanalysis.captures.bec;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.workflow.devops.statisticalanalysis.captures.AbstractDataCapture;

/**
 * 业务事件中心数据采集基类
 */
public abstract class BusinessOperationCapture extends AbstractDataCapture {

    /**
     * The number of the business-event engine's jobs created in the period (an open end when null),
     * all of them or those of the given state.
     */
    protected Long getBusinessDataCountFromJobStatistics(Date startDate, Date endDate, String state) {
        // Only non-null arguments add a filter; with all three null, every job is counted.
        List<QFilter> filters = new ArrayList<>(3);
        if (startDate != null) {
            filters.add(new QFilter("createdate", ">=", startDate));
        }
        if (endDate != null) {
            // The end is exclusive, so back-to-back periods never count the same job twice.
            filters.add(new QFilter("createdate", "<", endDate));
        }
        if (state != null) {
            filters.add(new QFilter("state", "=", state));
        }
        try (DataSet ds = ORM.create().queryDataSet("BusinessOperationCapture_jobs", "evt_job", "id",
                filters.toArray(new QFilter[0]), null, 0)) {
            // Counts by loading the id rows and taking how many there are.
            return (long) ORM.create().toPlainDynamicObjectCollection(ds).size();
        }
    }
}

// Stand-in for the host platform's BillListHyperLinkClickEvent: a link clicked on a row of a list.
package kd.bos.form.events;

import java.util.EventObject;

import kd.bos.entity.datamodel.ListSelectedRow;

public class BillListHyperLinkClickEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private final transient ListSelectedRow currentRow;

    public BillListHyperLinkClickEvent(Object list, ListSelectedRow currentRow) {
        super(list);
        this.currentRow = currentRow;
    }

    public ListSelectedRow getCurrentRow() {
        return currentRow;
    }
}

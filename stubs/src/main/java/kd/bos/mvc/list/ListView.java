// Stand-in for the host platform's ListView: the rows of a bill form, filtered and shown through the list's
// plug-ins, with selection, links and the delete, enable and disable operations.
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import kd.bos.base.BaseShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.ColumnDesc;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class ListView extends FormView implements IListView {
    private final List<Map<String, Object>> rows = new ArrayList<>();
    private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();

    protected ListView(ListShowParameter parameter, AbstractListPlugin... plugins) {
        super(parameter, plugins);
    }

    public static ListView open(ListShowParameter parameter, AbstractListPlugin... plugins) {
        ListView view = new ListView(parameter, plugins);
        view.show();
        return view;
    }

    @Override
    protected void show() {
        EventObject e = new EventObject(this);
        plugins.forEach(plugin -> plugin.registerListener(e));
        refresh();
    }

    private String billFormId() {
        return ((ListShowParameter) parameter).getBillFormId();
    }

    private void each(Consumer<AbstractListPlugin> event) {
        plugins.forEach(plugin -> event.accept((AbstractListPlugin) plugin));
    }

    /** Loads the rows the plug-ins' filters let through; each cell (an integer as a one-text array) goes through packageData. */
    @Override
    public void refresh() {
        SetFilterEvent filter = new SetFilterEvent();
        each(plugin -> plugin.setFilter(filter));
        List<QFilter> filters = new ArrayList<>(filter.getQFilters());
        filters.addAll(filter.getCustomQFilters());
        rows.clear();
        for (DynamicObject data : BusinessDataServiceHelper.load(billFormId(), EntityMetadataCache.getStoredFields(billFormId()), filters.toArray(new QFilter[0]))) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", data.getPkValue());
            EntityMetadataCache.getFields(billFormId()).forEach((key, type) -> {
                PackageDataEvent e = new PackageDataEvent(new ColumnDesc(key), "int".equals(type) ? new Object[]{String.valueOf(data.get(key))} : data.get(key));
                each(plugin -> plugin.packageData(e));
                row.put(key, e.getFormatValue());
            });
            rows.add(row);
        }
    }

    public List<Map<String, Object>> getRows() {
        return rows;
    }

    public void select(int... indexes) {
        for (int index : indexes) {
            selectedRows.add(new ListSelectedRow(rows.get(index).get("id")));
        }
    }

    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    @Override
    public void clearSelection() {
        selectedRows.clear();
    }

    /** A link on a row's field; unless a plug-in cancels, the row's form opens. */
    public void hyperLinkClick(String fieldName, int index) {
        ListSelectedRow row = new ListSelectedRow(rows.get(index).get("id"));
        HyperLinkClickArgs args = new HyperLinkClickArgs(new BillListHyperLinkClickEvent(this, row), fieldName);
        each(plugin -> plugin.billListHyperLinkClick(args));
        if (!args.isCancel()) {
            BaseShowParameter form = new BaseShowParameter();
            form.setFormId(billFormId());
            form.setPkId(row.getPrimaryKeyValue());
            showForm(form);
        }
    }

    /** Delete removes the selected rows; enable and disable set their enable flag. */
    @Override
    protected OperationResult execute(String operateKey) {
        if (!List.of("delete", "enable", "disable").contains(operateKey)) {
            return new OperationResult(false);
        }
        String table = DB.table(billFormId());
        for (ListSelectedRow row : selectedRows) {
            DB.update("delete".equals(operateKey) ? "delete from " + table + " where fid=?"
                    : "update " + table + " set fenable=" + "enable".equals(operateKey) + " where fid=?", row.getPrimaryKeyValue());
        }
        return new OperationResult(true);
    }
}

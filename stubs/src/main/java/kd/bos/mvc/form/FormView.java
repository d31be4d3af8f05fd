// Stand-in for the host platform's FormView: opens a form for its plug-ins, runs their events and keeps what
// they show (status, visibility, notifications, forms opened, data returned).
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.Save;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.chart.PieChart;
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.form.field.MulComboEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.form.plugin.AbstractFormPlugin;

public class FormView {
    protected final FormShowParameter parameter;
    protected final List<AbstractFormPlugin> plugins;
    private final FormDataModel model;
    private final Map<String, Control> controls = new HashMap<>();
    private final Set<String> clickKeys = new HashSet<>();
    private final Set<String> hidden = new HashSet<>();
    private final Map<String, String> pageCache = new HashMap<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final List<String> notifications = new ArrayList<>();
    private OperationStatus status;
    private Object returnData;

    protected FormView(FormShowParameter parameter, AbstractFormPlugin... plugins) {
        this.parameter = parameter;
        this.plugins = List.of(plugins);
        this.model = new FormDataModel(this, parameter.getFormId());
        this.plugins.forEach(plugin -> plugin.setView(this));
    }

    /** Opens the form: listeners, then a new record or the one of the pk, then binding. */
    public static FormView open(FormShowParameter parameter, AbstractFormPlugin... plugins) {
        FormView view = new FormView(parameter, plugins);
        view.show();
        return view;
    }

    protected void show() {
        EventObject e = new EventObject(this);
        plugins.forEach(plugin -> plugin.registerListener(e));
        Object pk = parameter instanceof BaseShowParameter ? ((BaseShowParameter) parameter).getPkId() : null;
        if (pk == null) {
            plugins.forEach(plugin -> plugin.afterCreateNewData(e));
        } else {
            model.load(pk);
        }
        model.bind();
        plugins.forEach(plugin -> plugin.beforeBindData(e));
        plugins.forEach(plugin -> plugin.afterBindData(e));
    }

    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    public FormDataModel getModel() {
        return model;
    }

    public Map<String, String> getPageCache() {
        return pageCache;
    }

    /** The control of a field has the kind of the field's type; a key that is no field is a plain control. */
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.computeIfAbsent(key, k -> switch (Objects.toString(model.getType(k), "")) {
            case "" -> new Control(k);
            case "mulcombo" -> new MulComboEdit(k);
            case "users" -> new MulBasedataEdit(k);
            case "chart" -> new PieChart(k);
            default -> new TextEdit(k);
        });
    }

    public void addClickListeners(String... keys) {
        clickKeys.addAll(Arrays.asList(keys));
    }

    /** A click on a control registered for clicks. */
    public void click(String key) {
        if (clickKeys.contains(key)) {
            EventObject e = new EventObject(getControl(key));
            plugins.forEach(plugin -> plugin.click(e));
        }
    }

    void firePropertyChanged(PropertyChangedArgs e) {
        plugins.forEach(plugin -> plugin.propertyChanged(e));
    }

    /** Runs an operation unless a plug-in cancels it before. */
    public void invokeOperation(String operateKey) {
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs("save".equals(operateKey) ? new Save() : operateKey);
        plugins.forEach(plugin -> plugin.beforeDoOperation(before));
        if (!before.isCancel()) {
            AfterDoOperationEventArgs after = new AfterDoOperationEventArgs(operateKey, execute(operateKey));
            plugins.forEach(plugin -> plugin.afterDoOperation(after));
        }
    }

    protected OperationResult execute(String operateKey) {
        if ("save".equals(operateKey)) {
            model.save();
        }
        return new OperationResult("save".equals(operateKey));
    }

    public OperationStatus getStatus() {
        return status;
    }

    public void setStatus(OperationStatus status) {
        this.status = status;
    }

    /**
     * In this stub, hiding or showing only updates the set that isVisible reads, while the
     * platform's view changes what the client displays.
     */
    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            if (visible) {
                hidden.remove(key);
            } else {
                hidden.add(key);
            }
        }
    }

    public boolean isVisible(String key) {
        return !hidden.contains(key);
    }

    /**
     * This stub only appends the message to the list that getNotifications returns, while the
     * platform's view shows it to the user as a tip.
     */
    public void showTipNotification(String message) {
        notifications.add(message);
    }

    public void showSuccessNotification(String message) {
        notifications.add(message);
    }

    public List<String> getNotifications() {
        return notifications;
    }

    /**
     * This stub only adds the parameter to the list that getShownForms returns, while the
     * platform's view opens the form.
     */
    public void showForm(FormShowParameter form) {
        shownForms.add(form);
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    public void returnDataToParent(Object data) {
        returnData = data;
    }

    /** Releases the page, then hands the returned data to the plug-in of the close callback. */
    public void close() {
        EventObject e = new EventObject(this);
        plugins.forEach(plugin -> plugin.pageRelease(e));
        CloseCallBack callBack = parameter.getCloseCallBack();
        if (callBack != null) {
            callBack.getPlugin().closedCallBack(new ClosedCallBackEvent(callBack.getActionId(), returnData));
        }
    }
}

// Stand-in for the host platform's MulBasedataEdit: a multi-basedata field; its listeners are told before its
// selection form opens.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;

public class MulBasedataEdit extends Control {
    private final List<BeforeF7SelectListener> listeners = new ArrayList<>();

    public MulBasedataEdit(String key) {
        super(key);
    }

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        listeners.add(listener);
    }

    /** The host opens the selection form with this parameter after the listeners saw it. */
    public void beforeF7Select(FormShowParameter parameter) {
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(this, parameter);
        listeners.forEach(listener -> listener.beforeF7Select(event));
    }
}

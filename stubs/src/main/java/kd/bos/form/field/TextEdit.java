// Stand-in for the host platform's TextEdit: a text field with its caption and must-input flag.
package kd.bos.form.field;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.control.Control;

public class TextEdit extends Control {
    private LocaleString caption;
    private boolean mustInput;

    public TextEdit(String key) {
        super(key);
    }

    public LocaleString getCaption() {
        return caption;
    }

    public void setCaption(LocaleString caption) {
        this.caption = caption;
    }

    public boolean isMustInput() {
        return mustInput;
    }

    public void setMustInput(boolean mustInput) {
        this.mustInput = mustInput;
    }
}

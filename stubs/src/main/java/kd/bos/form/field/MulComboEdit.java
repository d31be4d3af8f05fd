// Stand-in for the host platform's MulComboEdit: a multi-choice combo field and its choices.
package kd.bos.form.field;

import java.util.List;

import kd.bos.form.control.Control;

public class MulComboEdit extends Control {
    private List<ComboItem> comboItems;

    public MulComboEdit(String key) {
        super(key);
    }

    public List<ComboItem> getComboItems() {
        return comboItems;
    }

    public void setComboItems(List<ComboItem> comboItems) {
        this.comboItems = comboItems;
    }
}

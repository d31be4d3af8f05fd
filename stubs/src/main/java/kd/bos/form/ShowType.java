// Stand-in for the host platform's ShowType: a form opens as a dialog or a new main tab.
package kd.bos.form;

public enum ShowType {
    Modal, MainNewTabPage
}

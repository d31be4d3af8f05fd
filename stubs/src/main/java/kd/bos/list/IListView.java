// Stand-in for the host platform's IListView: a list's selection and reload.
package kd.bos.list;

public interface IListView {
    void clearSelection();

    void refresh();
}

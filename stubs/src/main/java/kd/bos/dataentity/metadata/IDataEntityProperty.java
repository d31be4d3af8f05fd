// Stand-in for the host platform's IDataEntityProperty: a field of a form's data.
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {
    String getName();
}

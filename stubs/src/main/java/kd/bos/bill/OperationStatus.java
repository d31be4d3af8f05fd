// Stand-in for the host platform's OperationStatus: the status a form is shown in.
package kd.bos.bill;

public enum OperationStatus {
    VIEW
}

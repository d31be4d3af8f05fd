// Stand-in for the host platform's AddressParam (named only).
package kd.bos.workflow.engine.pojo;

public class AddressParam {
}

// Stand-in for the host platform's ProcessInstData (named only).
package kd.bos.workflow.engine.process;

public class ProcessInstData {
}

package kd.bos.workflow.devops.enums;

/**
 * How a process is addressed again on restart.
 */
public enum ReAddressType {
}

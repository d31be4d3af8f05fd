package kd.bos.workflow.devopos;

/**
 * 流程不存在的原因，原因值也是报警规则的场景
 */
public enum ProcessNotExistReasonEnum {
    ERROR_ADDRESS("erroraddress"),
    NOT_FIND("notfind");

    private final String reason;

    ProcessNotExistReasonEnum(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}

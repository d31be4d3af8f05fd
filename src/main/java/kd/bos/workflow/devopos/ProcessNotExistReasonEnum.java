package kd.bos.workflow.devopos;

/**
 * Why a bill found no process: the alarm scenes of the process-not-found rules.
 */
public enum ProcessNotExistReasonEnum {
    ERROR_ADDRESS("erroraddress"),
    NOT_FIND("notfind");

    private final String reason;

    ProcessNotExistReasonEnum(String reason) {
        this.reason = reason;
    }

    /**
     * Answers the scene string, not the constant's name; stored scenes compare with this.
     */
    public String getReason() {
        return reason;
    }
}

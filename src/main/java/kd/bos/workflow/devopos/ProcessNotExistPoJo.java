package kd.bos.workflow.devopos;

import java.io.Serializable;

/**
 * A bill that found no process.
 */
public class ProcessNotExistPoJo implements Serializable {
    /**
     * Fixed so that serialized instances stay readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
}

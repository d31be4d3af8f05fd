package kd.bos.workflow.devops.pojo;

import java.io.Serializable;

/**
 * A change to the excepted entities.
 */
public class ExceptedEntityData implements Serializable {
    /**
     * Fixed so that serialized changes stay readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
}

package kd.bos.workflow.devops.process.make;

import java.util.Date;

/**
 * The node a migration step passes: its activity id and when it was entered and left.
 */
public class NodeOperation {

    private final String actId;
    private final Date startDate;
    private final Date endDate;

    /**
     * The Date objects are kept as given, so changing one afterwards changes this node's times.
     */
    public NodeOperation(String actId, Date startDate, Date endDate) {
        this.actId = actId;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public String getActId() {
        return actId;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }
}

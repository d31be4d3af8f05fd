// Stand-in for the host platform's ProcessDefinitionEntity (named only).
package kd.bos.workflow.engine.impl.persistence.entity.management;

import kd.bos.workflow.engine.impl.persistence.entity.Entity;

public interface ProcessDefinitionEntity extends Entity {
}

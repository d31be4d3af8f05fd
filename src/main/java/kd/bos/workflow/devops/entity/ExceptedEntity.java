/*
 * Adds nothing to Entity; the service's findAllExceptedEntity returns a list of it.
 */
package kd.bos.workflow.devops.entity;

import kd.bos.workflow.engine.impl.persistence.entity.Entity;

public interface ExceptedEntity extends Entity {
}

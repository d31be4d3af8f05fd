// Stand-in for the host platform's EntityManager.
package kd.bos.workflow.engine.impl.persistence.entity;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public interface EntityManager<T extends Entity> {

    T create();

    T create(DynamicObject dynamicObject);

    void insert(T entity);

    void update(T entity);

    T findById(Long id);

    List<T> findByQueryFilters(QFilter[] filters);

    boolean exist(QFilter[] filters);
}

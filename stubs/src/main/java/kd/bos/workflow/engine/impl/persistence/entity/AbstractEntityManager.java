// Stand-in for the host platform's AbstractEntityManager: reads and writes its entity's table.
package kd.bos.workflow.engine.impl.persistence.entity;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.workflow.engine.impl.cfg.ProcessEngineConfigurationImpl;
import kd.bos.workflow.engine.impl.db.EntityQueryBuilder;

public abstract class AbstractEntityManager<T extends Entity> implements EntityManager<T> {

    protected Log logger = LogFactory.getLog(getClass());

    protected ProcessEngineConfigurationImpl processEngineConfiguration;

    public AbstractEntityManager(ProcessEngineConfigurationImpl processEngineConfiguration) {
        this.processEngineConfiguration = processEngineConfiguration;
    }

    public abstract Class<? extends T> getManagedEntityClass();

    public abstract String getSelectFields();

    public abstract String getEntityName();

    @Override
    public T create() {
        return create(new DynamicObject(getEntityName()));
    }

    @Override
    public T create(DynamicObject dynamicObject) {
        try {
            return getManagedEntityClass().getConstructor(DynamicObject.class).newInstance(dynamicObject);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void insert(T entity) {
        if (entity.getId() == null || entity.getId() == 0L) {
            entity.setId(DB.genLongId());
        }
        DB.save(entity.getDynamicObject(), true);
    }

    @Override
    public void update(T entity) {
        DB.save(entity.getDynamicObject(), false);
    }

    @Override
    public T findById(Long id) {
        List<T> entities = findByQueryFilters(new QFilter[]{new QFilter("id", "=", id)});
        return entities.isEmpty() ? null : entities.get(0);
    }

    @Override
    public List<T> findByQueryFilters(QFilter[] filters) {
        return findByQueryBuilder(createQueryBuilder().addFilters(filters));
    }

    public List<T> findByQueryBuilder(EntityQueryBuilder<T> queryBuilder) {
        List<T> entities = new ArrayList<>();
        DB.query(getEntityName(), queryBuilder.getSelectFields(), queryBuilder.getFilters().toArray(new QFilter[0]),
                queryBuilder.getOrderBy(), queryBuilder.getLimit()).forEach(row -> entities.add(create(row)));
        return entities;
    }

    public EntityQueryBuilder<T> createQueryBuilder() {
        return new EntityQueryBuilder<T>().setSelectFields(getSelectFields());
    }

    @Override
    public boolean exist(QFilter[] filters) {
        return !DB.query(getEntityName(), "id", filters, null, 1).isEmpty();
    }
}

// Stand-in for the host platform's AbstractEntity: an entity over its dynamic object.
package kd.bos.workflow.engine.impl.persistence.entity;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;

public abstract class AbstractEntity implements Entity {

    protected DynamicObject dynamicObject;

    public AbstractEntity() {
    }

    public AbstractEntity(DynamicObject dynamicObject) {
        this.dynamicObject = dynamicObject;
    }

    public String getDynObjTypeName() {
        return dynamicObject.getEntityName();
    }

    @Override
    public DynamicObject getDynamicObject() {
        return dynamicObject;
    }

    @Override
    public Long getId() {
        Object id = dynamicObject.getPkValue();
        return id == null ? null : ((Number) id).longValue();
    }

    @Override
    public void setId(Long id) {
        dynamicObject.set("id", id);
    }

    @Override
    public Date getCreateDate() {
        return dynamicObject.getDate("createdate");
    }

    @Override
    public void setCreateDate(Date createDate) {
        dynamicObject.set("createdate", createDate);
    }

    @Override
    public Date getModifyDate() {
        return dynamicObject.getDate("modifydate");
    }

    @Override
    public void setModifyDate(Date modifyDate) {
        dynamicObject.set("modifydate", modifyDate);
    }
}

// Stand-in for the host platform's workflow Entity: a typed view of one data row.
package kd.bos.workflow.engine.impl.persistence.entity;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;

public interface Entity {

    Long getId();

    void setId(Long id);

    DynamicObject getDynamicObject();

    Object getPersistentState();

    Date getCreateDate();

    void setCreateDate(Date createDate);

    Date getModifyDate();

    void setModifyDate(Date modifyDate);
}

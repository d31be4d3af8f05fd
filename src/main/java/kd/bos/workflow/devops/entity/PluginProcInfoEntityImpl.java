/*
 * Keeps a process plug-in record in the inherited dynamicObject. The number, type and reference
 * info each map to one property through their getter, setter and SimplePropertyAttribute, and
 * getPersistentState copies the three values into a map.
 */
package kd.bos.workflow.devops.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.workflow.engine.impl.persistence.entity.AbstractEntity;

/**
 * Description 流程插件信息
 */
public class PluginProcInfoEntityImpl extends AbstractEntity implements PluginProcInfoEntity, Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * These constants serve both as dynamicObject property names and as persistent-state keys, so
     * renaming one changes both.
     */
    private static final String PLUGINNO = "pluginno";
    private static final String PLUGINTYPE = "plugintype";
    private static final String REFERENCEINFO = "referenceinfo";

    public PluginProcInfoEntityImpl() {
    }

    public PluginProcInfoEntityImpl(DynamicObject obj) {
        super(obj);
    }

    @Override
    public Object getPersistentState() {
        // The capacity of 3 matches the three entries, which use the same keys as the accessors.
        Map<String, Object> persistentState = new HashMap<>(3);
        persistentState.put(PLUGINNO, getPluginno());
        persistentState.put(PLUGINTYPE, getPlugintype());
        persistentState.put(REFERENCEINFO, getReferenceinfo());
        return persistentState;
    }

    @Override
    @SimplePropertyAttribute(name = PLUGINNO)
    public String getPluginno() {
        return dynamicObject.getString(PLUGINNO);
    }

    @Override
    public void setPluginno(String pluginno) {
        dynamicObject.set(PLUGINNO, pluginno);
    }

    @Override
    @SimplePropertyAttribute(name = PLUGINTYPE)
    public String getPlugintype() {
        return dynamicObject.getString(PLUGINTYPE);
    }

    @Override
    public void setPlugintype(String plugintype) {
        dynamicObject.set(PLUGINTYPE, plugintype);
    }

    @Override
    @SimplePropertyAttribute(name = REFERENCEINFO)
    public String getReferenceinfo() {
        // The reference info is kept as one plain string, and this class does not parse it.
        return dynamicObject.getString(REFERENCEINFO);
    }

    @Override
    public void setReferenceinfo(String referenceinfo) {
        dynamicObject.set(REFERENCEINFO, referenceinfo);
    }
}

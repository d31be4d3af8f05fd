package kd.bos.workflow.devops.entity;

import kd.bos.workflow.engine.impl.persistence.entity.Entity;

/**
 * A plug-in of a process, with the classes it refers to.
 */
public interface PluginProcInfoEntity extends Entity {

    String getPluginno();

    void setPluginno(String pluginno);

    String getPlugintype();

    void setPlugintype(String plugintype);

    /**
     * The referenced classes, held as a single string.
     */
    String getReferenceinfo();

    void setReferenceinfo(String referenceinfo);
}

/*
 * Records which classes each class-type plugin depends on. The plugin numbers come from plugin
 * records whose plugintype is "class". For each number, `getReferenceInfo` builds a comma-joined
 * list of classes it relies on. Plugins whose lookup fails or yields nothing are skipped. The
 * remaining pairs go into t_wf_pluginprocinfo in a single batch update keyed by plugin number.
 */
package kd.bos.workflow.devops.cmd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.workflow.devops.entity.PluginProcInfoEntity;
import kd.bos.workflow.devops.entity.PluginProcInfoEntityManager;
import kd.bos.workflow.devops.util.ClassInfoUtils;
import kd.bos.workflow.engine.WfDBUtils;
import kd.bos.workflow.engine.WfUtils;
import kd.bos.workflow.engine.impl.interceptor.Command;
import kd.bos.workflow.engine.impl.interceptor.CommandContext;

/**
 * 扫描自定义插件间引用关系
 */
public class ScanPluginClassCmd implements Command<Void> {
    private static Log logger = LogFactory.getLog(ScanPluginClassCmd.class);

    @Override
    public Void execute(CommandContext commandContext) {
        Set<String> listData = getPluginByType(commandContext);
        List<Map<String, Object>> saveList = new ArrayList<Map<String, Object>>(16);
        if (listData != null) {
            for (String plugin : listData) {
                Map<String, Object> row = new HashMap<String, Object>(2);
                // Starts empty so that a plugin whose lookup throws reaches the emptiness check
                // below and is skipped rather than stored.
                String classReferenceInfo = "";
                try {
                    classReferenceInfo = getReferenceInfo(plugin);
                } catch (Exception e) {
                    // A failing plugin is only logged as a warning, so one bad class does not stop
                    // the rest of the scan.
                    logger.warn(WfUtils.getExceptionStacktrace(e));
                }
                if (WfUtils.isEmpty(classReferenceInfo)) {
                    continue;
                }
                row.put("pluginno", plugin);
                row.put("referenceInfo", classReferenceInfo);
                saveList.add(row);
            }
            // The batch update runs only when at least one plugin produced reference info.
            if (saveList.size() > 0) {
                this.batchUpdatePluginReferenceInfo(saveList);
            }
        }
        return null;
    }

    /**
     * Collects the classes found by `ClassInfoUtils.getClassRelyClass` into a set and joins them
     * with commas. Because a set is used, each class appears once and the order is not fixed.
     * Returns "" when nothing is found.
     */
    public static String getReferenceInfo(String pluginNo) throws Exception {
        String referenceInfo = "";
        Set<String> classReferenceInfo = new HashSet<String>(8);
        classReferenceInfo = ClassInfoUtils.getClassRelyClass(pluginNo, classReferenceInfo);
        if (classReferenceInfo.size() > 0) {
            referenceInfo = String.join(",", classReferenceInfo);
        }
        // Text longer than 2000 characters is cut to its first 1999 characters; for example, 2500
        // characters become 1999.
        if (WfUtils.isNotEmpty(referenceInfo) && referenceInfo.length() > 2000) {
            referenceInfo = referenceInfo.substring(0, 1999);
        }
        return referenceInfo;
    }

    /**
     * 获得所有的插件类型插件
     */
    private Set<String> getPluginByType(CommandContext commandContext) {
        // When the query returns null, the result stays an empty set. Collecting into a set means
        // a plugin number shared by several records is scanned only once.
        Set<String> listData = new HashSet<String>(8);
        PluginProcInfoEntityManager pluginProcInfoEntityManager = commandContext.getEntityManager(PluginProcInfoEntityManager.class);
        QFilter[] filters = {new QFilter("plugintype", "=", "class")};
        List<PluginProcInfoEntity> pluginProcInfoEntityList = pluginProcInfoEntityManager.findByQueryFilters(filters);
        if (pluginProcInfoEntityList != null) {
            listData = pluginProcInfoEntityList.stream().map(PluginProcInfoEntity::getPluginno).collect(Collectors.toSet());
        }
        return listData;
    }

    /**
     * 批量更新插件的引用信息
     */
    private void batchUpdatePluginReferenceInfo(List<Map<String, Object>> updateList) {
        String sql = " update t_wf_pluginprocinfo set freferenceinfo=? where fpluginno=? ";
        List<Object[]> params = new ArrayList<Object[]>(updateList.size());
        // Each parameter array follows the placeholder order in the SQL: reference info first,
        // then plugin number.
        updateList.forEach(map -> params.add(new Object[]{map.get("referenceInfo"), map.get("pluginno")}));
        WfDBUtils.executeBatch(sql, params, updateList.size());
    }

}

/*
 * Serves workflow devops calls by wrapping each one in an engine Command and passing it to the
 * command executor of the current process engine configuration. Lambda commands take the entity
 * manager they need from the command context. Alarm sends first find the rule by id or by number,
 * then run SendAlarmMessageCmd nested inside that command. Indicator calls go either to
 * DevopsIndicatorEntityManager or to the IDataCapture that DataCaptureFactory picks for an info, a
 * type or a number. collectAndStatisticsIndicator runs its whole fetch, merge and delete loop
 * inside one command.
 */
package kd.bos.workflow.devops.service;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import kd.bos.bec.engine.utils.BatchOptionResult;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.orm.query.QFilter;
import kd.bos.workflow.devopos.ProcessNotExistPoJo;
import kd.bos.workflow.devopos.info.IndicatorInfo;
import kd.bos.workflow.devops.api.IDataCapture;
import kd.bos.workflow.devops.api.ISpecialDataCapture;
import kd.bos.workflow.devops.cmd.ScanPluginClassCmd;
import kd.bos.workflow.devops.cmd.SendAlarmMessageCmd;
import kd.bos.workflow.devops.entity.AlarmMsgSendLogEntity;
import kd.bos.workflow.devops.entity.AlarmMsgSendLogEntityManager;
import kd.bos.workflow.devops.entity.AlarmRuleEntity;
import kd.bos.workflow.devops.entity.AlarmRuleEntityManager;
import kd.bos.workflow.devops.entity.BehaviorCollectorEntity;
import kd.bos.workflow.devops.entity.DevopsIndicatorEntity;
import kd.bos.workflow.devops.entity.DevopsIndicatorEntityManager;
import kd.bos.workflow.devops.entity.DevopsIndictorLibraryEntity;
import kd.bos.workflow.devops.entity.DevopsRejectBillEntity;
import kd.bos.workflow.devops.entity.ExceptedEntity;
import kd.bos.workflow.devops.entity.MsgJobToMqEntity;
import kd.bos.workflow.devops.enums.ReAddressType;
import kd.bos.workflow.devops.pojo.ExceptedEntityData;
import kd.bos.workflow.devops.statisticalanalysis.DataCaptureFactory;
import kd.bos.workflow.engine.WfUtils;
import kd.bos.workflow.engine.impl.context.Context;
import kd.bos.workflow.engine.impl.interceptor.Command;
import kd.bos.workflow.engine.impl.interceptor.CommandExecutor;
import kd.bos.workflow.engine.impl.persistence.entity.management.ProcessDefinitionEntity;
import kd.bos.workflow.engine.pojo.AddressParam;
import kd.bos.workflow.engine.process.ProcessInstData;

/**
 * The workflow devops service: each call runs as a command through the engine's command executor.
 * Calls with no code behind them in this module throw UnsupportedOperationException.
 */
public class WFDevopsServiceImpl implements WFDevopsService {

    /**
     * The number of rows fetched in each pass of the collect loop; because each page is deleted
     * before the next fetch, no offset is needed.
     */
    private static final int COLLECT_PAGE_SIZE = 1000;

    /**
     * Every command here goes through this single-argument execute, except the one in
     * saveDevopsIndicator.
     */
    private <T> T execute(Command<T> command) {
        return getCommandExecutor().execute(command);
    }

    /**
     * Turns a void action on the indicator manager into a Command that returns null; the delete,
     * send-times and batch-save calls use it.
     */
    private void executeOnIndicators(Consumer<DevopsIndicatorEntityManager> work) {
        execute(ctx -> {
            work.accept(ctx.getEntityManager(DevopsIndicatorEntityManager.class));
            // A Command must return a value, so null stands for none here.
            return null;
        });
    }

    /**
     * Looked up from Context on every call rather than kept in a field.
     */
    private CommandExecutor getCommandExecutor() {
        return Context.getProcessEngineConfiguration().getCommandExecutor();
    }

    /**
     * The message is the call's name, e.g. removeLog throws with the message "removeLog".
     */
    private static UnsupportedOperationException unsupported(String call) {
        return new UnsupportedOperationException(call);
    }

    @Override
    public void testingMqAndScheduleState() {
        throw unsupported("testingMqAndScheduleState");
    }

    @Override
    public DynamicObjectCollection getErrorMsgToMqJobs(int startRow, int rows, List<QFilter> filters, String orderBy) {
        throw unsupported("getErrorMsgToMqJobs");
    }

    @Override
    public Long getErrorMsgToMqJobsCount(List<QFilter> filters) {
        throw unsupported("getErrorMsgToMqJobsCount");
    }

    @Override
    public MsgJobToMqEntity findMsgToJobById(Long id) {
        throw unsupported("findMsgToJobById");
    }

    @Override
    public Boolean isExitSameSceneAlarmRule(String scene, Long pkId) {
        // Returns the manager's Boolean as it is, from inside a command.
        return execute(ctx -> ctx.getEntityManager(AlarmRuleEntityManager.class).existSameSceneRule(scene, pkId));
    }

    @Override
    public void sendAlarmMessage(String businessData, Long alarmRuleId, Map<String, Object> params) {
        // findById finds the rule; title and content are passed as null, so both fall back to the
        // rule's name.
        execute(ctx -> sendRuleAlarmMessage(ctx.getEntityManager(AlarmRuleEntityManager.class).findById(alarmRuleId),
                businessData, null, null, params));
    }

    @Override
    public void sendAlarmMessage(String businessData, String ruleNumber, Map<String, Object> params) {
        // Behaves like the full overload with no title and no content.
        sendAlarmMessage(businessData, ruleNumber, null, null, params);
    }

    @Override
    public void sendAlarmMessage(String businessData, String ruleNumber, ILocaleString title, ILocaleString content,
                                 Map<String, Object> params) {
        execute(ctx -> {
            // When several rules share the number, the first one found is used; when none does,
            // nothing is sent and the command returns null.
            List<AlarmRuleEntity> rules = ctx.getEntityManager(AlarmRuleEntityManager.class)
                    .findByQueryFilters(new QFilter[]{new QFilter("number", "=", ruleNumber)});
            return sendRuleAlarmMessage(rules.isEmpty() ? null : rules.get(0), businessData, title, content, params);
        });
    }

    /**
     * Sends the rule's alarm for the business data; an empty title or content is the rule's name.
     */
    private Long sendRuleAlarmMessage(AlarmRuleEntity rule, String businessData, ILocaleString title, ILocaleString content,
                                  Map<String, Object> params) {
        // With no rule nothing is sent, and the caller's command returns null.
        if (rule == null) {
            return null;
        }
        // Runs nested inside the caller's command through the same executor, with the rule's alarm
        // scene as the first argument; e.g. a null title and a null content both become the rule's
        // name.
        return execute(new SendAlarmMessageCmd(rule.getAlarmscene(), businessData,
                WfUtils.isEmpty(title) ? rule.getName() : title, WfUtils.isEmpty(content) ? rule.getName() : content, params));
    }

    @Override
    public AlarmMsgSendLogEntity getLastUnfinishSysErrorMessage() {
        // Loads every unfinished syserror log and keeps, in memory, the one with the latest create
        // date; when there is no such log the result is null.
        return execute(ctx -> ctx.getEntityManager(AlarmMsgSendLogEntityManager.class)
                .findByQueryFilters(new QFilter[]{new QFilter("alarmscene", "=", "syserror"), new QFilter("state", "=", "unfinish")})
                .stream().max(Comparator.comparing(AlarmMsgSendLogEntity::getCreateDate)).orElse(null));
    }

    @Override
    public void abandSendLogEntityByAlarmRuleId(Long id) {
        execute(ctx -> {
            // Marks every log of the rule that is not yet interrupted as interrupted, through the
            // manager's SQL update.
            ctx.getEntityManager(AlarmMsgSendLogEntityManager.class).abandSendLogEntityByAlarmRuleId(id);
            return null;
        });
    }

    @Override
    public void sendRecoverSysErrorProcessInstanceJob() {
        throw unsupported("sendRecoverSysErrorProcessInstanceJob");
    }

    @Override
    public void updateMsgJobToMqData(Long id, String emsg, String status, String message) {
        throw unsupported("updateMsgJobToMqData");
    }

    @Override
    public void repairSysErrorProcessInstance() {
        throw unsupported("repairSysErrorProcessInstance");
    }

    @Override
    public void finishTestingMsgJobToMq(Long id) {
        throw unsupported("finishTestingMsgJobToMq");
    }

    @Override
    public void logProcessNotExist(ProcessNotExistPoJo po) {
        throw unsupported("logProcessNotExist");
    }

    @Override
    public ProcessNotExistPoJo findProcessNotExistById(Long id) {
        throw unsupported("findProcessNotExistById");
    }

    @Override
    public void removeLog(String sourceType, String flag) {
        throw unsupported("removeLog");
    }

    @Override
    public void deleteByIds(List<Long> ids) {
        throw unsupported("deleteByIds");
    }

    @Override
    public void sendIndicatorsToMq() {
        throw unsupported("sendIndicatorsToMq");
    }

    @Override
    public List<DevopsIndicatorEntity> getIndicatorEntitysByIds(List<Long> ids) {
        // Returns the manager's list for the ids without changing it.
        return execute(ctx -> ctx.getEntityManager(DevopsIndicatorEntityManager.class).findByIds(ids));
    }

    @Override
    public void saveBehaviorInfo(BehaviorCollectorEntity behavior, boolean isSyn) {
        throw unsupported("saveBehaviorInfo");
    }

    @Override
    public List<BehaviorCollectorEntity> findBehaviorInfoByNumberAndType(String number, String type) {
        throw unsupported("findBehaviorInfoByNumberAndType");
    }

    @Override
    public List<BehaviorCollectorEntity> findBehaviorInfoByNumberAndType(String number) {
        throw unsupported("findBehaviorInfoByNumberAndType");
    }

    @Override
    public List<DevopsRejectBillEntity> getDevopsRejectBillInfo(String entityNumber, String billNo) {
        throw unsupported("getDevopsRejectBillInfo");
    }

    @Override
    public void saveDevopsRejectBillInfo(DevopsRejectBillEntity entity, boolean isSyn) {
        throw unsupported("saveDevopsRejectBillInfo");
    }

    @Override
    public void saveDevopsIndicator(DevopsIndicatorEntity entity) {
        // Defaults to isSyn true, which uses the executor's default config.
        saveDevopsIndicator(entity, true);
    }

    /**
     * isSyn saves in the caller's transaction; otherwise in a transaction of its own.
     */
    @Override
    public void saveDevopsIndicator(DevopsIndicatorEntity entity, boolean isSyn) {
        Command<Void> save = ctx -> {
            ctx.getEntityManager(DevopsIndicatorEntityManager.class).insert(entity);
            return null;
        };
        // With isSyn false the insert runs under transactionRequiresNew, so it commits or rolls
        // back separately from the caller's transaction.
        getCommandExecutor().execute(isSyn ? getCommandExecutor().getDefaultConfig()
                : getCommandExecutor().getDefaultConfig().transactionRequiresNew(), save);
    }

    @Override
    public void deleteDevopsIndicatorsByIds(List<Long> ids) {
        // Each of these three bulk calls runs in a command of its own.
        executeOnIndicators(manager -> manager.deleteDevopsIndicatorsByIds(ids));
    }

    @Override
    public void batchUpdateDevopsIndicatorsSendTimes(List<Long> ids) {
        executeOnIndicators(manager -> manager.batchUpdateDevopsIndicatorsSendTimes(ids));
    }

    @Override
    public void batchSaveIndictors(List<IndicatorInfo> sendIndicators) {
        executeOnIndicators(manager -> manager.batchInsert(sendIndicators));
    }

    @Override
    public Long getProcInstIdById(Long id) {
        throw unsupported("getProcInstIdById");
    }

    @Override
    public List<ProcessNotExistPoJo> findProcessNotExistByIds(List<Long> ids) {
        throw unsupported("findProcessNotExistByIds");
    }

    @Override
    public Set<String> findProcessNotExistEntityNumberById(List<Long> ids) {
        throw unsupported("findProcessNotExistEntityNumberById");
    }

    @Override
    public BatchOptionResult<String> batchRestartProcess(List<AddressParam> selectedRows, ReAddressType required) {
        throw unsupported("batchRestartProcess");
    }

    @Override
    public Set<String> findExceptedEntitySet() {
        throw unsupported("findExceptedEntitySet");
    }

    @Override
    public void saveExceptedEntity(List<String> numbers) {
        throw unsupported("saveExceptedEntity");
    }

    @Override
    public boolean existExceptedEntity(String number) {
        throw unsupported("existExceptedEntity");
    }

    @Override
    public void removeExceptedEntityCache() {
        throw unsupported("removeExceptedEntityCache");
    }

    @Override
    public void savePluginData(IndicatorInfo indictor) {
        throw unsupported("savePluginData");
    }

    @Override
    public ProcessDefinitionEntity getProcessDefinitionEntityById(Long id) {
        throw unsupported("getProcessDefinitionEntityById");
    }

    @Override
    public List<BehaviorCollectorEntity> findBehaviorCollectorBetweenDimvalue(String number, String startdate, String enddate) {
        throw unsupported("findBehaviorCollectorBetweenDimvalue");
    }

    @Override
    public void captureIndicatorInfo(IndicatorInfo indictor) {
        execute(ctx -> {
            // The factory picks a capture from the info itself; when none fits, the info is
            // dropped without an error.
            IDataCapture capture = DataCaptureFactory.getDataCaptureInterface(indictor);
            if (capture != null) {
                capture.capture(indictor);
            }
            return null;
        });
    }

    @Override
    public List<IndicatorInfo> fetchIndicatorInfo(String type, String number) {
        return execute(ctx -> {
            IDataCapture capture = DataCaptureFactory.getDataCaptureInterface(type);
            // An unknown type gives a new empty list; the number argument is passed to fetch as
            // its dimension.
            return capture == null ? new ArrayList<>() : capture.fetch(number);
        });
    }

    @Override
    public List<DevopsIndictorLibraryEntity> findDisableInfictor() {
        throw unsupported("findDisableInfictor");
    }

    @Override
    public Long notifySubmitterProcessNotEntered(DynamicObject primaryData, ProcessNotExistPoJo pojo) {
        throw unsupported("notifySubmitterProcessNotEntered");
    }

    @Override
    public List<ExceptedEntity> findAllExceptedEntity() {
        throw unsupported("findAllExceptedEntity");
    }

    @Override
    public void commitExceptedChanges(List<ExceptedEntityData> changes) {
        throw unsupported("commitExceptedChanges");
    }

    /**
     * Pages through the indicator rows to collect until a page is empty. The infos of one number and
     * dimension value merge into the first; those of a special capture are then captured by it.
     * Each page's rows are deleted; answers the number of rows collected.
     */
    @Override
    public Integer collectAndStatisticsIndicator(List<String> numbers, int versionFeatureType) {
        // The whole collect loop, fetches and deletes included, runs inside this one command.
        return execute(ctx -> {
            DevopsIndicatorEntityManager manager = ctx.getEntityManager(DevopsIndicatorEntityManager.class);
            // Counts every fetched row, including rows whose number has no capture.
            int collected = 0;
            DynamicObjectCollection rows;
            // Each pass fetches up to 1000 rows ordered by createDate with no pkId; the loop ends
            // only when a fetch comes back empty.
            while (!(rows = manager.findIndicatorsToCollect(null, numbers, "createDate", COLLECT_PAGE_SIZE)).isEmpty()) {
                // Keyed by number and dimValue, kept in first-seen order and rebuilt for each
                // page, so infos from different pages are never merged with each other.
                Map<String, IndicatorInfo> merged = new LinkedHashMap<>();
                List<Long> ids = new ArrayList<>(rows.size());
                for (DynamicObject row : rows) {
                    // The id is recorded before the capture check, so rows that have no capture
                    // are deleted too.
                    ids.add(row.getLong("id"));
                    IDataCapture capture = DataCaptureFactory.getDataCaptureInterface(row.getString("number"));
                    if (capture == null) {
                        continue;
                    }
                    // One row can yield several infos, and each is merged under its own key.
                    for (IndicatorInfo info : capture.getGroupAndSelfIndicatorInfos(manager.create(row))) {
                        // putIfAbsent stores the first info for a key and returns null; later
                        // infos with that key get the first one back instead, e.g. of two infos
                        // keyed n1##a only the first stays in merged.
                        IndicatorInfo first = merged.putIfAbsent(info.getNumber() + "##" + info.getDimValue(), info);
                        IDataCapture infoCapture = DataCaptureFactory.getDataCaptureInterface(info);
                        // A special capture merges the row into the first info through its special
                        // properties instead of adding counts.
                        if (first != null && infoCapture instanceof ISpecialDataCapture) {
                            ((ISpecialDataCapture) infoCapture).countSpecialProperty(first, row);
                        } else if (first != null) {
                            // Plain infos add their counts, e.g. addCounts of 2 and 3 leave 5 on
                            // the first info.
                            first.setAddCount(first.getAddCount() + info.getAddCount());
                        }
                    }
                }
                merged.values().forEach(info -> {
                    IDataCapture capture = DataCaptureFactory.getDataCaptureInterface(info);
                    // Only infos whose capture is an ISpecialDataCapture are passed to capture
                    // here.
                    if (capture instanceof ISpecialDataCapture) {
                        capture.capture(info);
                    }
                });
                // Deleting the page is what moves the loop forward; without it the same rows would
                // come back on every pass.
                manager.deleteDevopsIndicatorsByIds(ids);
                collected += rows.size();
            }
            return collected;
        });
    }

    @Override
    public Void scanPluginClass() {
        // Runs ScanPluginClassCmd through the executor and returns its Void result.
        return execute(new ScanPluginClassCmd());
    }

    @Override
    public List<IndicatorInfo> getReportIndicators() {
        throw unsupported("getReportIndicators");
    }

    @Override
    public void makeProcessInst(ProcessInstData processInst) {
        throw unsupported("makeProcessInst");
    }

    @Override
    public ProcessInstData getProcessMakeData(Long processDefId, List<Long> businessData) {
        throw unsupported("getProcessMakeData");
    }
}

/*
 * Declares the workflow operations service. It covers health checks and failed message-queue jobs,
 * alarm rules and alarm messages, and ProcessNotExistPoJo logs. It also covers indicator capture
 * and reporting, behavior and rejected-bill records, excepted entities, batch restarts and
 * building process instances from data. It is only a contract, so every behavior lives in its
 * implementations. Methods marked Deprecated stay callable. sendAlarmMessage has three overloads
 * that pick the rule by id, by number, or by number with a custom title and content.
 */
package kd.bos.workflow.devops.service;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.bec.engine.utils.BatchOptionResult;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.orm.query.QFilter;
import kd.bos.workflow.devopos.ProcessNotExistPoJo;
import kd.bos.workflow.devopos.info.IndicatorInfo;
import kd.bos.workflow.devops.entity.AlarmMsgSendLogEntity;
import kd.bos.workflow.devops.entity.BehaviorCollectorEntity;
import kd.bos.workflow.devops.entity.DevopsIndicatorEntity;
import kd.bos.workflow.devops.entity.DevopsIndictorLibraryEntity;
import kd.bos.workflow.devops.entity.DevopsRejectBillEntity;
import kd.bos.workflow.devops.entity.ExceptedEntity;
import kd.bos.workflow.devops.entity.MsgJobToMqEntity;
import kd.bos.workflow.devops.enums.ReAddressType;
import kd.bos.workflow.devops.pojo.ExceptedEntityData;
import kd.bos.workflow.engine.impl.persistence.entity.management.ProcessDefinitionEntity;
import kd.bos.workflow.engine.pojo.AddressParam;
import kd.bos.workflow.engine.process.ProcessInstData;

public interface WFDevopsService {
    /**
     * 工作流健康状态检查
     * 1.消息队列运行状态
     * 2.定时任务运行状态
     * 3.运行实例是否存在异常（单据不存在）
     * 4.禁用的定时任务是否存在待办
     */
    @Deprecated
    void testingMqAndScheduleState();
    
    /**
     * 获取推送单据到mq而失败的任务清单
     */
    @Deprecated
    DynamicObjectCollection getErrorMsgToMqJobs(int startRow, int rows, List<QFilter> filters, String orderBy);

    /**
     * Takes the same filters as getErrorMsgToMqJobs, without paging or ordering.
     */
    @Deprecated
    Long getErrorMsgToMqJobsCount(List<QFilter> filters);

    @Deprecated
    MsgJobToMqEntity findMsgToJobById(Long id);

    /**
     * Returns whether an alarm rule other than the one with this primary key already uses the
     * scene.
     */
    Boolean isExitSameSceneAlarmRule(String scene,Long pkId);

    /**
     * 根据警报规则类型及警报规则id发送警报信息
     * @param businessData 表单标识只允许同时是1个，且为bills的标识
     * @param alarmRuleId 警报规则id
     * @param params 额外传入参数，包括邮件的附件，发现消息的跳转连接等【见枚举AdditionalParameterEnum】
     */
    void sendAlarmMessage(String businessData, Long alarmRuleId, Map<String, Object> params);

    /**
     * 根据警报规则类型及警报规则编号发送警报信息
     * @param businessData 表单标识只允许同时是1个，且为bills的标识
     * @param ruleNumber 警报规则编号
     * @param params  额外传入参数，包括邮件的附件，发现消息的跳转连接等【见枚举AdditionalParameterEnum】
     */
    void sendAlarmMessage(String businessData, String ruleNumber, Map<String, Object> params);

    /**
     * 根据警报规则编号发送警报信息
     * @param businessData    表单标识只允许同时是1个，且为bills的标识
     * @param ruleNumber      警报规则编号
     * @param title           邮件的标题等，为空时默认使用警报规则名称为标题
     * @param content         邮件的内容等，为空时为默认模板内容
     * @param params          额外传入参数，包括邮件的附件，发现消息的跳转连接等【见枚举AdditionalParameterEnum】
     */
    void sendAlarmMessage(String businessData, String ruleNumber, ILocaleString title, ILocaleString content, Map<String, Object> params);

    AlarmMsgSendLogEntity getLastUnfinishSysErrorMessage();

    void abandSendLogEntityByAlarmRuleId(Long id);

    void sendRecoverSysErrorProcessInstanceJob();

    @Deprecated
    void updateMsgJobToMqData(Long id, String emsg, String status, String message);

    void repairSysErrorProcessInstance();

    @Deprecated
    void finishTestingMsgJobToMq(Long id);
    
    /**日志记录节点定义未设置的异常**/    
    void logProcessNotExist(ProcessNotExistPoJo po);
    
    ProcessNotExistPoJo findProcessNotExistById(Long id);

    void removeLog(String sourceType,String flag);

    void deleteByIds(List<Long> ids);

    void sendIndicatorsToMq();

    List<DevopsIndicatorEntity> getIndicatorEntitysByIds(List<Long> ids);

    /**
     * The caller chooses isSyn; the same flag appears on saveDevopsRejectBillInfo and on one
     * saveDevopsIndicator overload.
     */
    void saveBehaviorInfo(BehaviorCollectorEntity behavior, boolean isSyn);

    List<BehaviorCollectorEntity> findBehaviorInfoByNumberAndType(String number, String type);

    /**
     * Overload of the two-argument lookup that takes no type argument.
     */
    List<BehaviorCollectorEntity> findBehaviorInfoByNumberAndType(String number);

    List<DevopsRejectBillEntity> getDevopsRejectBillInfo(String entityNumber,String billNo);

    void saveDevopsRejectBillInfo(DevopsRejectBillEntity entity, boolean isSyn);

    /**
     * Overload without the isSyn flag; the next overload takes it explicitly.
     */
    void saveDevopsIndicator(DevopsIndicatorEntity entity);

    void saveDevopsIndicator(DevopsIndicatorEntity entity, boolean isSyn);

    void deleteDevopsIndicatorsByIds(List<Long> ids);

    void batchUpdateDevopsIndicatorsSendTimes(List<Long> ids);

    void batchSaveIndictors(List<IndicatorInfo> sendIndicators);

    Long getProcInstIdById(Long id);

    List<ProcessNotExistPoJo> findProcessNotExistByIds(List<Long> ids);
    
    Set<String> findProcessNotExistEntityNumberById(List<Long> ids);

    /**
     * Each selected row is an AddressParam, and the outcome comes back as one BatchOptionResult
     * typed by String. A single ReAddressType value applies to the whole list.
     */
    BatchOptionResult<String> batchRestartProcess(List<AddressParam> selectedRows, ReAddressType required);

    Set<String> findExceptedEntitySet();
    
    void saveExceptedEntity(List<String> numbers);

    /**
     * Unlike findExceptedEntitySet, checks a single entity number and answers with a primitive
     * boolean.
     */
    boolean existExceptedEntity(String number);

    void removeExceptedEntityCache();

    void savePluginData(IndicatorInfo indictor);

    ProcessDefinitionEntity getProcessDefinitionEntityById(Long id);

    /**
     * Both bounds are strings, not date types, so callers pass them already formatted.
     */
    List<BehaviorCollectorEntity> findBehaviorCollectorBetweenDimvalue(
            String number, String startdate,String enddate);

    void captureIndicatorInfo(IndicatorInfo indictor);

    List<IndicatorInfo> fetchIndicatorInfo(String type, String number);

    List<DevopsIndictorLibraryEntity> findDisableInfictor();

    Long notifySubmitterProcessNotEntered(DynamicObject primaryData,
            ProcessNotExistPoJo pojo);

    List<ExceptedEntity> findAllExceptedEntity();

    void commitExceptedChanges(List<ExceptedEntityData> changes);

    /**
     * Indicator ids are strings here, unlike the Long ids taken by the delete and update methods.
     */
    Integer collectAndStatisticsIndicator(List<String> ids,
            int versionFeatureType);

    /**
     * The declared return type is java.lang.Void, so any implementation can only return null.
     */
    Void scanPluginClass();

    List<IndicatorInfo> getReportIndicators();

    void makeProcessInst(ProcessInstData processInst);

    /**
     * Yields a ProcessInstData, the same type makeProcessInst takes, so its result can be passed
     * straight on.
     */
    ProcessInstData getProcessMakeData(Long processDefId,
            List<Long> businessData);

}

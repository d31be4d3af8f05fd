/*
 * Resolves an indicator number to the IDataCapture that gathers its data, using a static registry
 * filled lazily on first lookup. getCapturesMap and both getDataCaptureInterface methods share one
 * double-checked path. A volatile flag answers at once when set; otherwise the caller takes the
 * lock, runs init when the map lacks the billRelationGraph key, and then sets the flag. register
 * writes into the same map directly, without the lock or the flag. Each key maps to one shared
 * instance, so every caller asking for a number receives the same capture object.
 */
package kd.bos.workflow.devops.statisticalanalysis;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.workflow.devopos.info.IndicatorInfo;
import kd.bos.workflow.devops.api.IDataCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.AsyncAddressMessageCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.AsyncMessageCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.AsyncMessageDailyCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.AsyncMessageMinuteConsumerCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.AsyncMessageMinuteSendCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.AsyncMessageMonthilyCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.EffectiveCustomerCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.ExceptionalProcessInstanceCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.ProcessDefinitionCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.ProcessInstanceAllCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.ProcessInstanceCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.bec.BecAsyncMessageBySubscriptionCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.bec.BecAsyncMessageCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.bec.BecAsyncMessageDailyCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.bec.BecAsyncMessageMinuteConsumerCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.bec.BecAsyncMessageMinuteSendCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.bec.BecAsyncMessageMonthilyCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.bec.BecInstanceDailyCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.bec.BecInstanceInfoDailyCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.bec.BusinessEventByAppCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.bec.BusinessEventDefCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.bec.BusinessEventDefineBySubscribedCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.bec.BusinessEventJobByEventCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.bec.BusinessEventJobByServiceCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.bec.BusinessEventJobBySubscribedCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.bec.BusinessEventJobRecordCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.bec.BusinessEventSceneCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.bec.BusinessEventSubscriptionDistributioninCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.bec.BusinessServiceBySubscribedCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.bec.BusinessServiceCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.bec.BusinessSubscriptionCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.bpm.BillRelationCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.bpm.BizProcessInstanceDailyCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.bpm.BizProcessInstanceMonthilyCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.wf.ApproveTerminalCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.wf.ExpectionProcessDailyCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.wf.HistoricProcessInstanceCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.wf.NoStartedProcessCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.wf.OperationLogCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.wf.PluginExecuteCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.wf.ProcessInstanceDailyCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.wf.ProcessInstanceMonthilyCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.wf.RejectBillsCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.wf.ScheduleStataeCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.wf.TaskCompleteCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.wf.TaskDailyCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.wf.TaskMonthilyCapture;

/**
 * 数据采集接口工厂
 *
 */
public class DataCaptureFactory {

    /**
     * Holds one instance per key for as long as the class stays loaded. getCapturesMap hands out
     * this very map, so changes made through it are seen by every later lookup.
     */
    private static Map<String, IDataCapture> capturesMap = new HashMap<>();

    /**
     * Volatile, so a thread that sees true also sees the map filled by init.
     */
    private static volatile boolean initComplete = false;

    /**
     * Serializes the fill of capturesMap so two first callers cannot both run init at once; each
     * holder releases it in a finally block.
     */
    private static ReentrantLock lock = new ReentrantLock();

    /**
     * Fills the registry with every built-in capture. Keys are looked up exactly, so a key here
     * must match the indicator number character for character, including case.
     */
    private static void init() {
        //单据关系图
        BillRelationCapture billRelationCapture = new BillRelationCapture();
        // The lock-guarded checks test for this key to decide whether init has run, so it must
        // stay among the puts. Without it, each thread reaching the lock before initComplete is
        // set would run init again and replace every capture with a fresh instance.
        capturesMap.put("billRelationGraph", billRelationCapture);
        //任务审批终端数据
        ApproveTerminalCapture approveTerminalCapture = new ApproveTerminalCapture();
        capturesMap.put("approveTerminal", approveTerminalCapture);
        //事件场景数据
        BusinessEventSceneCapture businessEventSceneCapture = new BusinessEventSceneCapture();
        capturesMap.put("businessEventEntityNumber", businessEventSceneCapture);
        //有效客户
        EffectiveCustomerCapture effectiveCustomerCapture = new EffectiveCustomerCapture();
        capturesMap.put("effectiveCustomer", effectiveCustomerCapture);
        //操作日志
        OperationLogCapture operationLogCapture = new OperationLogCapture();
        capturesMap.put("operationLog", operationLogCapture);
        //流程驳回单据
        RejectBillsCapture rejectBillsCapture = new RejectBillsCapture();
        capturesMap.put("rejectBills", rejectBillsCapture);
        //事件任务数据
        BusinessEventJobRecordCapture businessEventJobRecordCapture = new BusinessEventJobRecordCapture();
        capturesMap.put("businessEventJobRecord", businessEventJobRecordCapture);
        //事件订阅分发数据
        BusinessEventSubscriptionDistributioninCapture businessEventSubscriptionCapture = new BusinessEventSubscriptionDistributioninCapture();
        capturesMap.put("businessEventSubscriptionDistributionin", businessEventSubscriptionCapture);
        //流程定义
        ProcessDefinitionCapture processDefinitionCapture = new ProcessDefinitionCapture();
        capturesMap.put("processDefinition", processDefinitionCapture);
        //流程实例
        ProcessInstanceCapture processInstanceCapture = new ProcessInstanceCapture();
        capturesMap.put("processInstance", processInstanceCapture);
        //历史流程实例
        HistoricProcessInstanceCapture historicProcessInstanceCapture = new HistoricProcessInstanceCapture();
        capturesMap.put("historicProcessInstance", historicProcessInstanceCapture);
        //流程实例日统计
        ProcessInstanceDailyCapture processInstanceDailyCapture = new ProcessInstanceDailyCapture();
        capturesMap.put("processInstanceDaily", processInstanceDailyCapture);
        //流程实例全部统计
        ProcessInstanceAllCapture processInstanceAllCapture = new ProcessInstanceAllCapture();
        capturesMap.put("processInstanceAll", processInstanceAllCapture);
        //流程实例月统计
        ProcessInstanceMonthilyCapture processInstanceMonthilyCapture = new ProcessInstanceMonthilyCapture();
        capturesMap.put("processInstanceMonthily", processInstanceMonthilyCapture);
        //业务流程实例日统计
        BizProcessInstanceDailyCapture bizProcessInstanceDailyCapture = new BizProcessInstanceDailyCapture();
        capturesMap.put("bizProcessInstanceDaily", bizProcessInstanceDailyCapture);
        //业务流程实例月统计
        BizProcessInstanceMonthilyCapture bizProcessInstanceMonthlyCapture = new BizProcessInstanceMonthilyCapture();
        // Spelled Monthly, unlike the Monthily keys of the other monthly captures; an indicator
        // number must use this exact spelling to resolve.
        capturesMap.put("bizProcessInstanceMonthly", bizProcessInstanceMonthlyCapture);
        //任务日统计
        TaskDailyCapture taskDailyCapture = new TaskDailyCapture();
        capturesMap.put("taskDaily", taskDailyCapture);
        //任务月统计
        TaskMonthilyCapture taskMonthilyCapture = new TaskMonthilyCapture();
        capturesMap.put("taskMonthily", taskMonthilyCapture);
        //任务完成
        TaskCompleteCapture taskCompleteCapture = new TaskCompleteCapture();
        capturesMap.put("taskComplete", taskCompleteCapture);
        //异步消息
        AsyncMessageCapture asyncMessageCapture = new AsyncMessageCapture();
        capturesMap.put("asyncMessage", asyncMessageCapture);
        //异步消息日统计
        AsyncMessageDailyCapture asyncMessageDailyCapture = new AsyncMessageDailyCapture();
        capturesMap.put("asyncMessageDaily", asyncMessageDailyCapture);
        //异步消息月统计
        AsyncMessageMonthilyCapture asyncMessageMonthilyCapture = new AsyncMessageMonthilyCapture();
        capturesMap.put("asyncMessageMonthily", asyncMessageMonthilyCapture);
        //按应用统计事件
        BusinessEventByAppCapture businessEventByAppCapture = new BusinessEventByAppCapture();
        capturesMap.put("businessEventByApp", businessEventByAppCapture);
        //事件定义接口
        BusinessEventDefCapture businessEventDefCapture = new BusinessEventDefCapture();
        capturesMap.put("businessEventDef", businessEventDefCapture);
        //根据订阅关系统计事件定义接口
        BusinessEventDefineBySubscribedCapture businessEventDefineBySubscribedCapture = new BusinessEventDefineBySubscribedCapture();
        capturesMap.put("businessEventDefineBySubscribed", businessEventDefineBySubscribedCapture);
        //根据事件分组查询事件任务数据接口
        BusinessEventJobByEventCapture businessEventJobByEventCapture = new BusinessEventJobByEventCapture();
        capturesMap.put("businessEventJobByEvent", businessEventJobByEventCapture);
        //根据业务服务分组查询事件任务数据接口
        BusinessEventJobByServiceCapture businessEventJobByServiceCapture = new BusinessEventJobByServiceCapture();
        capturesMap.put("businessEventJobByService", businessEventJobByServiceCapture);
        //根据订阅关系统计事件任务接口
        BusinessEventJobBySubscribedCapture businessEventJobBySubscribedCapture = new BusinessEventJobBySubscribedCapture();
        capturesMap.put("businessEventJobBySubscribed", businessEventJobBySubscribedCapture);
        //根据订阅关系统计业务服务接口
        BusinessServiceBySubscribedCapture businessServiceBySubscribedCapture = new BusinessServiceBySubscribedCapture();
        capturesMap.put("businessServiceBySubscribed", businessServiceBySubscribedCapture);
        //消息数据接口
        BecAsyncMessageCapture becAsyncMessageCapture = new BecAsyncMessageCapture();
        capturesMap.put("becAsyncMessage", becAsyncMessageCapture);
        //日统计消息数据接口
        BecAsyncMessageDailyCapture becAsyncMessageDailyCapture = new BecAsyncMessageDailyCapture();
        capturesMap.put("becAsyncMessageDaily", becAsyncMessageDailyCapture);
        //月统计消息数据接口
        BecAsyncMessageMonthilyCapture becAsyncMessageMonthilyCapture = new BecAsyncMessageMonthilyCapture();
        capturesMap.put("becAsyncMessageMonthily", becAsyncMessageMonthilyCapture);
        //根据地址推送异步消息的消息分布
        AsyncAddressMessageCapture asyncAddressMessageCapture = new AsyncAddressMessageCapture();
        // Only this string decides the match, not the class name: an indicator number of
        // addressMessage resolves to AsyncAddressMessageCapture.
        capturesMap.put("addressMessage", asyncAddressMessageCapture);
        //插件执行表
        PluginExecuteCapture pluginExecuteCapture = new PluginExecuteCapture();
        capturesMap.put("pluginExecutionInfo", pluginExecuteCapture);
        //异步消息分钟发送
        AsyncMessageMinuteSendCapture asyncMessageMinuteProductCapture = new AsyncMessageMinuteSendCapture();
        // The variable says Product but the key says Send; only the key is ever matched.
        capturesMap.put("asyncMessageMinutelySend", asyncMessageMinuteProductCapture);
        //异步消息分钟消费
        AsyncMessageMinuteConsumerCapture asyncMessageMinuteConsumerCapture = new AsyncMessageMinuteConsumerCapture();
        capturesMap.put("asyncMessageMinutelyConsumer", asyncMessageMinuteConsumerCapture);
        //异常流程实例
        ExceptionalProcessInstanceCapture exceptionalProcessInstanceCapture = new ExceptionalProcessInstanceCapture();
        // All lowercase, so an indicator numbered exceptionalProcess would not resolve here.
        capturesMap.put("exceptionalprocess", exceptionalProcessInstanceCapture);
        //异常流程实例日统计
        ExpectionProcessDailyCapture expectionProcessDailyCapture = new ExpectionProcessDailyCapture();
        // Keys in the same area need not share a stem: this one is expectionProcessDaily, beside
        // exceptionalprocess above.
        capturesMap.put("expectionProcessDaily", expectionProcessDailyCapture);
        //未启动流程的单据
        NoStartedProcessCapture noStartedProcessCapture = new NoStartedProcessCapture();
        capturesMap.put("noStartedProcess", noStartedProcessCapture);
        //定时任务状态
        ScheduleStataeCapture scheduleStataeCapture = new ScheduleStataeCapture();
        capturesMap.put("scheduleStatae", scheduleStataeCapture);
        //业务数据服务注册清单
        BusinessServiceCapture businessServiceCapture = new BusinessServiceCapture();
        capturesMap.put("businessService", businessServiceCapture);
        //事件订阅关系信息
        BusinessSubscriptionCapture businessSubscriptionCapture = new BusinessSubscriptionCapture();
        capturesMap.put("businessSubscription", businessSubscriptionCapture);
        //实例日统计数据
        BecInstanceDailyCapture becInstanceDailyCapture = new BecInstanceDailyCapture();
        capturesMap.put("becInstanceDaily", becInstanceDailyCapture);
        //实例信息日统计
        BecInstanceInfoDailyCapture becInstanceInfoDailyCapture = new BecInstanceInfoDailyCapture();
        capturesMap.put("becInstanceInfoDaily", becInstanceInfoDailyCapture);
        //消息分钟消费指标统计
        BecAsyncMessageMinuteConsumerCapture becAsyncMessageMinuteConsumerCapture = new BecAsyncMessageMinuteConsumerCapture();
        capturesMap.put("becAsyncMessageMinutelyConsumer", becAsyncMessageMinuteConsumerCapture);
        //消息分钟发送指标统计
        BecAsyncMessageMinuteSendCapture becAsyncMessageMinuteProductCapture = new BecAsyncMessageMinuteSendCapture();
        // The bec minute keys mirror asyncMessageMinutelyConsumer and asyncMessageMinutelySend
        // with a bec prefix, so the two families never collide.
        capturesMap.put("becAsyncMessageMinutelySend", becAsyncMessageMinuteProductCapture);
        //消息的订阅关系
        BecAsyncMessageBySubscriptionCapture becAsyncMessageBySubscription = new BecAsyncMessageBySubscriptionCapture();
        // Starts with an uppercase letter, unlike every other key here, and must be matched that
        // way.
        capturesMap.put("BecAsyncMessageBySubscription", becAsyncMessageBySubscription);
    }

    /**
     * A null indicator returns null without touching the registry, so it never triggers init.
     * Otherwise the lookup goes by the indicator's number, and a number with no entry also gives
     * null.
     */
    public static IDataCapture getDataCaptureInterface(IndicatorInfo indictor) {
        if (indictor != null) {
            return getDataCaptureInterface(indictor.getNumber());
        }
        return null;
    }

    /**
     * Once the flag is true the map is returned with no locking, which keeps every lookup after
     * the first cheap.
     */
    public static Map<String, IDataCapture> getCapturesMap() {
        if (initComplete) {
            return capturesMap;
        }
        // Threads arriving while init runs wait here; when they get in, the sentinel check below
        // finds the map filled and skips init.
        lock.lock();
        try {
            // Init runs when the map is empty or holds only entries added by register. For
            // example, register("custom", c) before any lookup leaves one entry and no
            // billRelationGraph, so init runs and adds its 47 captures, giving 48.
            if (capturesMap.isEmpty() || !capturesMap.containsKey("billRelationGraph")) {
                //尚未初始化
                init();
                // Set last, after all 47 puts, so the lock-free fast paths never see true while
                // init is still adding entries.
                initComplete = true;
            }
        } finally {
            // In finally, so an exception thrown by init still releases the lock, and the flag
            // stays false.
            lock.unlock();
        }
        // Returns the shared map itself, not a copy.
        return capturesMap;
    }

    /**
     * Same double-checked path as getCapturesMap, then a plain map get. A null number finds
     * nothing, because register refuses blank keys and init adds none, so it returns null just as
     * an unknown number does.
     */
    public static IDataCapture getDataCaptureInterface(String number) {
        if (initComplete) {
            // Fast path: no lock once initComplete is true.
            return capturesMap.get(number);
        }
        lock.lock();
        try {
            // Repeats the test in getCapturesMap, so whichever of the two methods runs first
            // performs the fill and the other then skips it.
            if (capturesMap.isEmpty() || !capturesMap.containsKey("billRelationGraph")) {
                //尚未初始化
                init();
                initComplete = true;
            }
        } finally {
            lock.unlock();
        }
        // Exact-match lookup: a number that differs from a key only in case, such as
        // ApproveTerminal, returns null.
        return capturesMap.get(number);
    }

    /**
     * Keeps the first capture for a key: a blank key or one already present is ignored. Called
     * before init, an entry under a built-in key is replaced when init runs; other keys stay.
     */
    public static final void register(String key,IDataCapture capture) {
        // No lock is taken and initComplete is not touched, so entries added before the first
        // lookup still face the sentinel check there. After init, a built-in key such as taskDaily
        // cannot be overridden this way.
        if(StringUtils.isNotBlank(key) && !capturesMap.containsKey(key)) {
            capturesMap.put(key, capture);
        }
    }
}

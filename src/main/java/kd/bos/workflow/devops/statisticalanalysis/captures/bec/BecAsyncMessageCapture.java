/*
 * Turns business event center job entities into async message indicator records, and splits
 * subscription-bearing indicator params into a parent indicator plus a per-subscription indicator.
 * build classifies root event jobs without a service id as produced, timer jobs as timing and
 * dead-letter jobs as failed, and hands every other entity to the superclass. Historical counts
 * are taken from job statistics, choosing the status filter by the suffix of the dimension type.
 * getGroupAndSelfIndicatorInfos pairs the parent indicator with a BecAsyncMessageBySubscription
 * indicator that carries the whole params map as its special properties.
 */
package kd.bos.workflow.devops.statisticalanalysis.captures.bec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.bec.engine.persistence.job.EvtDeadLetterJobEntity;
import kd.bos.bec.engine.persistence.job.EvtJobEntity;
import kd.bos.bec.engine.persistence.job.EvtTimerJobEntity;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.workflow.devopos.info.IndicatorInfo;
import kd.bos.workflow.devops.entity.DevopsIndicatorEntity;
import kd.bos.workflow.devops.statisticalanalysis.captures.AsyncMessageDimensionEnum;
import kd.bos.workflow.engine.impl.persistence.entity.Entity;

/**
 * 业务事件中心异步消息数量
 */
public class BecAsyncMessageCapture extends BusinessOperationCapture {

    /**
     * Indicator number under which all three dimensions (produced, timing, failed) are recorded.
     */
    public static final String NUMBER="becAsyncMessage";

    @Override
    public IndicatorInfo build(Entity entity) {
        if (entity instanceof EvtJobEntity) {
            EvtJobEntity job = (EvtJobEntity)entity;
            // A job counts as produced only if it has no service id and is a root job, meaning it
            // has no root id or its root id is its own id.
            if (StringUtils.isBlank(job.getServiceId()) &&
                    (StringUtils.isBlank(job.getRootJobId()) || job.getId().equals(job.getRootJobId()))) {
                IndicatorInfo indicatorInfo = new IndicatorInfo(NUMBER, AsyncMessageDimensionEnum.PRODUCT.getNumber());
                // Records the job's creation date alongside the produced indicator.
                indicatorInfo.addToSpecialProperty("createDate", job.getCreateDate());
                return indicatorInfo;
            }
        }

        if (entity instanceof EvtTimerJobEntity){
            return new IndicatorInfo(NUMBER, AsyncMessageDimensionEnum.TIMING.getNumber());
        }

        if(entity instanceof EvtDeadLetterJobEntity){
            return new IndicatorInfo(NUMBER, AsyncMessageDimensionEnum.FAIL.getNumber());
        }
        // Entities that match none of the cases above go to the superclass.
        return super.build(entity);
    }

    @Override
    public ILocaleString getDimName(String type, boolean isNeedQueryTable) {
        return AsyncMessageDimensionEnum.getNameByNumber(type);
    }

    @Override
    public String getDim() {
        return "type";
    }

    @Override
    protected String getAppNumber() {
        return "bec";
    }

    @Override
    protected ILocaleString getName() {
        return ResManager.getLocaleString("业务事件中心异步消息数量","BecAsyncMessageCapture_0","bos-wf-devops");
    }

    @Override
    protected Long collectHistoricalDataCount(String type) {
        // A blank type has no dimension to match, so it reports 0.
        if(StringUtils.isBlank(type)) {
            return 0L;
        }
        // Types are matched by suffix: produced counts every status, success counts "completed",
        // failed counts "errored", and any other type counts 0.
        if (type.endsWith(AsyncMessageDimensionEnum.PRODUCT.getNumber())) {
            return getBusinessDataCountFromJobStatistics(null, null, null);
        }
        if (type.endsWith(AsyncMessageDimensionEnum.SUCCESS.getNumber())) {
            return getBusinessDataCountFromJobStatistics(null, null, "completed");
        }
        if (type.endsWith(AsyncMessageDimensionEnum.FAIL.getNumber())) {
            return getBusinessDataCountFromJobStatistics(null, null, "errored");
        }
        return 0L;
    }

    @Override
    protected boolean isNeedCollectHistoricalData(String type){
        return true;
    }

    @Override
    protected IndicatorInfo buildFromOtherIndicatorInfo(IndicatorInfo indicatorInfo){
        // A null dimension value becomes an empty string; only the add count is copied into the
        // rebuilt indicator.
        String dimValue = indicatorInfo.getDimValue() != null ? String.valueOf(indicatorInfo.getDimValue()) : "";
        IndicatorInfo info = build(NUMBER, dimValue);
        info.setAddCount(indicatorInfo.getAddCount());
        return info;
    }

    @Override
    public List<IndicatorInfo> getGroupAndSelfIndicatorInfos(DevopsIndicatorEntity devopsIndicatorEntity){
        List<IndicatorInfo> infos=new ArrayList<>();
        if(StringUtils.isNotBlank(devopsIndicatorEntity.getParams())){
            Map<String, Object> paramsMap = SerializationUtils.fromJsonString(devopsIndicatorEntity.getParams(), Map.class);
            if(StringUtils.isNotBlank((paramsMap.get("subscriptionId"))) && StringUtils.isNotBlank((paramsMap.get("endTime")))){

                //父指标
                IndicatorInfo  parentIndicatorInfo=build(devopsIndicatorEntity);
                // If the parent cannot be built, the per-subscription indicator is not produced
                // either.
                if(parentIndicatorInfo==null){
                    return infos;
                }
                infos.add(parentIndicatorInfo);
                // The dimension value joins subscriptionId and endTime with "##", which gives one
                // indicator per subscription and time window.
                IndicatorInfo subsIndicatorInfo=new IndicatorInfo(BecAsyncMessageBySubscriptionCapture.NUMBER,
                        paramsMap.get("subscriptionId").toString()+"##"+paramsMap.get("endTime").toString());
                //按订阅统计的指标带上全部参数
                subsIndicatorInfo.setSpecialProperty(paramsMap);
                infos.add(subsIndicatorInfo);
                return infos;
            }


        }

        // Params without both subscriptionId and endTime yield an empty list.
        return  new ArrayList<IndicatorInfo>();

    }
}

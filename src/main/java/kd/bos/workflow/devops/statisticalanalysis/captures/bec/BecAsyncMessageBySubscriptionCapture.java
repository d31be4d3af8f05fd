/*
 * Accumulates asynchronous event message statistics per subscription and per time window (endTime)
 * into rows of t_wf_evtinstancecollect. countSpecialProperty reads each devops indicator's JSON
 * params and adds its completion duration, completion count, subscription duration and error count
 * to running totals in the IndicatorInfo special properties, while collecting the individual
 * completion durations in a list. capture then writes those totals: it first updates the row
 * matching subscription id and endTime, then falls back to a conditional insert guarded by NOT
 * EXISTS, and finally retries the update. Overtime counts are stored as a JSON map from each
 * configured threshold to the number of durations that exceeded it; the map restarts from zero
 * when the thresholds change.
 */
package kd.bos.workflow.devops.statisticalanalysis.captures.bec;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.bec.engine.devops.rule.cmd.FindOvertimeDurationsCmd;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.ORM;
import kd.bos.workflow.devopos.info.IndicatorInfo;
import kd.bos.workflow.devops.api.ISpecialDataCapture;
import kd.bos.workflow.devops.entity.DevopsIndicatorEntity;
import kd.bos.workflow.devops.entity.DevopsIndicatorEntityManager;
import kd.bos.workflow.devops.entity.EventInstanceStatisticsEntity;
import kd.bos.workflow.devops.entity.EventInstanceStatisticsEntityManager;
import kd.bos.workflow.engine.WfUtils;
import kd.bos.workflow.engine.impl.context.Context;

/**
 * 按订阅统计的异步消息
 */
public class BecAsyncMessageBySubscriptionCapture extends BusinessOperationCapture implements ISpecialDataCapture {

    /**
     * Indicator number; BecAsyncMessageCapture uses it to build the per-subscription child
     * indicator.
     */
    public static final String NUMBER="BecAsyncMessageBySubscription";

    @Override
    public void capture(IndicatorInfo indicatorInfo) {
        // endTime and subscriptionId together identify the row (endTime is stored in fnumber), so
        // without either one nothing is written.
        String endTime=indicatorInfo.getSpecialProperty("endTime")==null?null:indicatorInfo.getSpecialProperty("endTime").toString();
        // Long.valueOf throws NumberFormatException if subscriptionId is not numeric text.
        Long subscriptionId=indicatorInfo.getSpecialProperty("subscriptionId")==null?null:
            Long.valueOf(indicatorInfo.getSpecialProperty("subscriptionId").toString());
        if(subscriptionId==null  || endTime==null){

            return;
        }

        // requireNonNull makes a missing command context fail here with a NullPointerException
        // instead of later inside the update or insert.
        EventInstanceStatisticsEntityManager entityManager=Objects.requireNonNull(Context.getCommandContext()).getEntityManager(EventInstanceStatisticsEntityManager.class);

        // When the durations list is absent or empty, a positive completedDuration total becomes a
        // one-element list so overtime counting still sees it; for example completedDuration 500
        // with no list gives [500], while 0 gives an empty list.
        int completedDuration=formatInt(indicatorInfo.getSpecialProperty("completedDuration"));
        List<Integer> completedDurations=(List<Integer>) indicatorInfo.getSpecialProperty("completedDurations");
        if(completedDurations==null || completedDurations.size()<1){
            completedDurations=new ArrayList<>(1);
            if(completedDuration>0){
                completedDurations.add(completedDuration);
            }
        }
        //先更新再插入
        if (updateEventInstance(entityManager,indicatorInfo,endTime,completedDurations)){
            // An existing row was found and updated, so no insert is attempted.
            return;
        }

        //未查询到记录时插入，同一订阅同一时间段已存在记录则不插入
        Object[] param=new Object[]{
                ORM.create()
                        .genLongId("wf_evtinstance_statistics"),
                Long.valueOf(indicatorInfo.getSpecialProperty("eventId").toString()),
                subscriptionId,
                Long.valueOf(indicatorInfo.getSpecialProperty("procDefId").toString()),
                0,// total 固定为0
                new Date(),
                new Date(),
                endTime,
                //completedDuration 完成耗时
                defaultObject(indicatorInfo.getSpecialProperty("completedDuration")),
                //completedTotal 完成数
                defaultObject(indicatorInfo.getSpecialProperty("completedTotal")),
                //subfullduration 订阅耗时
                defaultObject(indicatorInfo.getSpecialProperty("subFullDuration")),
                //ErroredTotal 错误数
                defaultObject(indicatorInfo.getSpecialProperty("erroredTotal")),
                //overtimeconfig

                defaultString(countOvertimeConfig(null,completedDurations)),
                //判断是否数据库已存在，不存在再插入 操作
                subscriptionId,
                endTime,
        };
        // The SELECT with WHERE NOT EXISTS inserts only when no row has the same fsubscriptionid
        // and fnumber; the last two parameters feed that subquery. ftotal is fixed at 0, both
        // dates are the current time, and missing counters are written as 0.
        String insertSql="insert into t_wf_evtinstancecollect (fid,feventid,fsubscriptionid,fserviceid,ftotal,fcreatedate,"
                +"fmodifydate,fnumber,fcompletedduration,fcompletedtotal,fsubfullduration,ferroredtotal,fovertimeconfig)"
                +" select ?,?,?,?,?,?,?,?,?,?,?,?,? WHERE NOT EXISTS (select 1 from t_wf_evtinstancecollect where fsubscriptionid = ? and fnumber = ?)";
        // If excuteSql returns true, the row now exists with this call's values and the method is
        // done.
        if (entityManager.excuteSql(insertSql,param)){
            return;
        }


        //插入未成功，记录可能已由其他线程插入，再更新一次
        try {
            // The retry finds a row that another writer inserted after the first lookup; if this
            // also fails, the failure is only logged and not rethrown.
            if (updateEventInstance(entityManager,indicatorInfo,endTime, completedDurations)){
                return;
            }
            logger.error("BecAsyncMessageCaptureUpdate eventInstance 失败。");
        }catch (Throwable throwable){
            logger.error( WfUtils.getExceptionStacktrace(throwable));
        }
    }

    /**
     * A single space rather than null is written to fovertimeconfig. countOvertimeConfig treats
     * that blank value as no old config.
     */
    private String defaultString(String inputString){
        if (inputString==null){
            return " ";
        }
        return inputString;
    }

    /**
     * Substitutes 0 for missing counters so the insert never binds null into a numeric column.
     */
    private Object defaultObject(Object object){
        if(object==null){
            return 0;
        }
        return object;
    }

    /**
     * 查询已有记录并更新，无记录时返回false
     */
    private boolean  updateEventInstance(EventInstanceStatisticsEntityManager entityManager,IndicatorInfo indicatorInfo,String endTime,List<Integer> completedDurations){
        // Looks rows up by endTime and subscription id; when several match, only the first is
        // updated.
        List<EventInstanceStatisticsEntity>  entitys=entityManager.findByNumberAndsubscriptionid(endTime,Long.valueOf(indicatorInfo.getSpecialProperty("subscriptionId").toString()));
        if(WfUtils.isNotEmptyForCollection(entitys)){
          return   updateEventInstance(entityManager,entitys.get(0),indicatorInfo,completedDurations);
        }
        return  false;
    }
    /**
     * 更新订阅消息
     */
    private boolean  updateEventInstance(EventInstanceStatisticsEntityManager entityManager,
                                     EventInstanceStatisticsEntity eventInstanceStatisticsEntity,
                                         IndicatorInfo indicatorInfo,List<Integer> completedDurations){
        // Each delta is added to the stored value, and zero deltas skip the setter; for example a
        // stored completedTotal of 3 plus a delta of 2 becomes 5.
        int completedDuration=formatInt(indicatorInfo.getSpecialProperty("completedDuration"));
        if(completedDuration!=0){
            eventInstanceStatisticsEntity.setCompletedDuration(
                    eventInstanceStatisticsEntity.getCompletedDuration()+completedDuration);
        }

        int completedTotal=formatInt(indicatorInfo.getSpecialProperty("completedTotal"));
        if(completedTotal!=0){
            eventInstanceStatisticsEntity.setCompletedTotal(
                    eventInstanceStatisticsEntity.getCompletedTotal()+ completedTotal);
        }
        int subFullDuration=formatInt(indicatorInfo.getSpecialProperty("subFullDuration"));
        if(subFullDuration!=0){
            eventInstanceStatisticsEntity.setSubFullDuration(
                    eventInstanceStatisticsEntity.getSubFullDuration()+subFullDuration);
        }
        int erroredTotal=formatInt(indicatorInfo.getSpecialProperty("erroredTotal"));
        if(erroredTotal!=0){
            eventInstanceStatisticsEntity.setErroredTotal(
                    eventInstanceStatisticsEntity.getErroredTotal()+erroredTotal);
        }
        // The stored overtime JSON is passed in, so the new durations are added to the existing
        // per-threshold counts.
        if(completedDurations!=null && completedDurations.size()>0){
            eventInstanceStatisticsEntity.setOvertimeConfig(
                    countOvertimeConfig(eventInstanceStatisticsEntity.getOvertimeConfig(),completedDurations));
        }

        Object[] param=new Object[]{
                //completedDuration 完成耗时
                eventInstanceStatisticsEntity.getCompletedDuration(),
                //completedTotal 完成数
                eventInstanceStatisticsEntity.getCompletedTotal(),
                //subfullduration 订阅耗时
                eventInstanceStatisticsEntity.getSubFullDuration(),
                //ErroredTotal 错误数
                eventInstanceStatisticsEntity.getErroredTotal(),
                //overtimeconfig
                defaultString(eventInstanceStatisticsEntity.getOvertimeConfig()),
                //modifydate
                new Date(),
                //数据id
                eventInstanceStatisticsEntity.getId()
        };
        // Writes every counter back, whether or not it changed, together with a new modify date,
        // keyed by fid.
        String updateSql="update t_wf_evtinstancecollect set fcompletedduration = ?,"+
                "fcompletedtotal = ?,fsubfullduration = ?," +
                "ferroredtotal = ?,fovertimeconfig = ?," +
                "fmodifydate = ? where fid = ? ";
        entityManager.excuteSql(updateSql,param);
        // Reports success whatever excuteSql returned, because a matching row was found.
        return true;

    }

    /**
     * Null, non-integer text such as "1.5", or values outside the int range all become 0.
     */
    private int formatInt(Object obj){
        if(obj==null){
            return 0;
        }
        try{
            return Integer.parseInt(obj.toString());
        }catch (Exception e){
            return 0;
        }
    }

    /**
     * Each call adds one indicator row's params to the totals already held in info, so repeated
     * calls with the same info accumulate across rows.
     */
    @Override
    public IndicatorInfo countSpecialProperty(IndicatorInfo info, DynamicObject indicatorEntity) {
        DevopsIndicatorEntityManager devopsIndicatorManager = Context.getCommandContext().getEntityManager(DevopsIndicatorEntityManager.class);
        DevopsIndicatorEntity devopsIndicatorEntity = devopsIndicatorManager.create(indicatorEntity);
        if(StringUtils.isNotBlank(devopsIndicatorEntity.getParams()) && info!=null){
            Map<String, Object> paramsMap = SerializationUtils.fromJsonString(devopsIndicatorEntity.getParams(), Map.class);
            // Rows lacking subscriptionId or endTime leave info unchanged apart from the return.
            if(StringUtils.isNotBlank((paramsMap.get("subscriptionId"))) && StringUtils.isNotBlank((paramsMap.get("endTime")))){

                info.addToSpecialProperty("endTime",paramsMap.get("endTime"));
                info.addToSpecialProperty("subscriptionId",paramsMap.get("subscriptionId"));
                info.addToSpecialProperty("eventId",paramsMap.get("eventId"));
                info.addToSpecialProperty("procDefId",paramsMap.get("procDefId"));
                //如果存在完成数
                if(StringUtils.isNotBlank(paramsMap.get("completedTotal"))) {

                    // When completedTotal is present, this branch sums durations and totals, and
                    // the row's erroredTotal is ignored.
                    int completedDuration=formatInt(paramsMap.get("completedDuration"));
                    // Captures the duration total as it was before this row, which is used below
                    // to seed the durations list.
                    int completedDurationFirst=formatInt(info.getSpecialProperty("completedDuration"));
                    if(completedDuration!=0){
                        info.addToSpecialProperty("completedDuration",
                                completedDuration+formatInt(info.getSpecialProperty("completedDuration")));

                    }
                    int completedTotal=formatInt(paramsMap.get("completedTotal"));
                    if(completedTotal!=0){
                        info.addToSpecialProperty("completedTotal",
                                 completedTotal+formatInt(info.getSpecialProperty("completedTotal"))
                                );
                    }
                    int subFullDuration=formatInt(paramsMap.get("subFullDuration"));
                    if(subFullDuration!=0){
                        info.addToSpecialProperty("subFullDuration",
                                subFullDuration+formatInt(info.getSpecialProperty("subFullDuration")));
                    }

                    List<Integer> completedDurations=(List<Integer>)info.getSpecialProperty("completedDurations");
                    if(completedDurations==null){
                        // On the first merge, a positive completedDuration accumulated before
                        // this row seeds the list, so earlier completions still count toward
                        // overtime buckets.
                        completedDurations=new ArrayList<>(1);
                        if(completedDurationFirst>0){
                            completedDurations.add(completedDurationFirst);
                        }
                    }
                    // This row's duration is appended even when it is 0; for example, a prior
                    // total of 300 with no list plus a row of 200 gives a total of 500 and a list
                    // of [300, 200].
                    completedDurations.add(completedDuration);
                    info.addToSpecialProperty("completedDurations",completedDurations);


                    return info;
                }else if(StringUtils.isNotBlank(paramsMap.get("erroredTotal"))){
                    //如果没有完成数，存在错误数
                    int erroredTotal=formatInt(paramsMap.get("erroredTotal"));
                    // Used only when completedTotal is blank; this row adds to the running error
                    // count.
                    if(erroredTotal!=0){
                        info.addToSpecialProperty("erroredTotal",formatInt(info.getSpecialProperty("erroredTotal"))+
                               erroredTotal);
                    }
                    return info;
                }

            }
        }
        return info;
    }



    /**
     * Thresholds come from FindOvertimeDurationsCmd, and oldConf is returned unchanged when there
     * are no durations or no thresholds. For thresholds [1000, 5000], durations [800, 1200, 6000]
     * and an old value of {"1000":2,"5000":0}, the result is {"1000":4,"5000":1}.
     */
    private String countOvertimeConfig(String oldConf, List<Integer> completedDurations){
        if (completedDurations==null || completedDurations.size()<1){
            return oldConf;
        }
        List<Long> confList= new FindOvertimeDurationsCmd().execute(Context.getCommandContext());
        if(confList==null || confList.size()<1){
            return oldConf;
        }

        Map<String,Integer> overTimeConfMap=null;
        // A blank value, including the single space written by defaultString, or the literal text
        // "null", means there is no prior map.
        if(StringUtils.isNotBlank(oldConf) && !oldConf.equals("null")){
            overTimeConfMap=(Map<String,Integer>)SerializationUtils.fromJsonString(oldConf,Map.class);
            // The old map is reused only if it has the same size as the
            // current thresholds, and every threshold as a key. Otherwise counting restarts, so a
            // change in thresholds resets the history.
            if (overTimeConfMap!=null && overTimeConfMap.size()>0){
                //说明两个的数量相等才能复用
                if(overTimeConfMap.size()==confList.size()){
                    boolean contains=true;
                    for (Long conf:confList){
                        if(!overTimeConfMap.containsKey(String.valueOf(conf))){
                            contains=false;
                            break;
                        }
                    }
                    if(contains ==false){
                        overTimeConfMap=null;
                    }
                }else{
                    overTimeConfMap=null;
                }
            }
        }
        //如果没复用的map，就新建
        if(overTimeConfMap==null){
            // LinkedHashMap keeps the thresholds in the order returned by the command, so the JSON
            // keys follow that order.
            overTimeConfMap=new LinkedHashMap<>(4);
        }
        for (Long conf:confList){
            String confStr=String.valueOf(conf);
            int count=0;
            //如果有值，以及有此key
            if(overTimeConfMap.containsKey(confStr)){
                count=overTimeConfMap.get(confStr);
            }
           for( Integer number:completedDurations){
               // The comparison is strictly greater, so a duration exactly equal to a threshold is
               // not counted as overtime.
               if(number>conf){
                   count+=1;
               }
           }
           overTimeConfMap.put(confStr,count);
        }

        return  SerializationUtils.toJsonString(overTimeConfMap);
    }

}

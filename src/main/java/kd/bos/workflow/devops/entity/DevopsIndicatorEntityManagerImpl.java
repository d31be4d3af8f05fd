/*
 * Collects devops indicator rows from the wf_devopsindicator entity in time windows and maintains
 * them: queries, deletes, send-count updates and inserts. findIndicatorsToCollect finds a window
 * start, either the date saved in ThreadTruck by the previous call or the earliest createDate. It
 * queries rows inside a window that many hours long. It saves the createDate of the window's last
 * row back to ThreadTruck, so the next call on the same thread continues from there. Each
 * collection call also passes its result to notifyBecCalculateRule. Between hour 0 and hour 6 that
 * method can schedule, at most once per day-of-month lock, a rule calculation for the previous day
 * in a new transaction.
 */
package kd.bos.workflow.devops.entity;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import kd.bos.algo.DataSet;
import kd.bos.bec.engine.cache.EvtCacheHelper;
import kd.bos.bec.engine.devops.rule.calculate.cmd.AfterIndicatorCalculateRuleCmd;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.thread.ThreadTruck;
import kd.bos.workflow.devopos.info.IndicatorInfo;
import kd.bos.workflow.devops.statisticalanalysis.utils.CaptureUtils;
import kd.bos.workflow.engine.WfConfigurationUtil;
import kd.bos.workflow.engine.WfDBUtils;
import kd.bos.workflow.engine.WfUtils;
import kd.bos.workflow.engine.impl.cfg.ProcessEngineConfigurationImpl;
import kd.bos.workflow.engine.impl.context.Context;
import kd.bos.workflow.engine.impl.db.EntityQueryBuilder;
import kd.bos.workflow.engine.impl.interceptor.Command;
import kd.bos.workflow.engine.impl.interceptor.CommandConfig;
import kd.bos.workflow.engine.impl.interceptor.CommandContext;
import kd.bos.workflow.engine.impl.interceptor.CommandExecutor;
import kd.bos.workflow.engine.impl.interceptor.DefaultCommandContextCloseListener;
import kd.bos.workflow.engine.impl.persistence.entity.AbstractEntityManager;

public class DevopsIndicatorEntityManagerImpl extends AbstractEntityManager<DevopsIndicatorEntity>
    implements DevopsIndicatorEntityManager {

    /**
     * ThreadTruck key for the window start date; findIndicatorsToCollect writes it and
     * getIndicatorGroupStartDate reads it.
     */
    private static final String INDICATORGROUPSTARTDATE = "indicatorGroupStartDate";

    private static Log log = LogFactory.getLog(DevopsIndicatorEntityManagerImpl.class);

    public DevopsIndicatorEntityManagerImpl(ProcessEngineConfigurationImpl processEngineConfiguration) {
        super(processEngineConfiguration);
    }

    @Override
    public Class<? extends DevopsIndicatorEntity> getManagedEntityClass() {
        return DevopsIndicatorEntityImpl.class;
    }

    @Override
    public String getEntityName() {
        return "wf_devopsindicator";
    }


    @Override
    public String getSelectFields() {
        // Default column list, used when a caller passes no select fields and always used by
        // findIndicatorsToCollect.
        return "id,number,dimvalue,dimdisplayvalue,count,createDate,param,sendtimes";
    }


    @Override
    public List<DevopsIndicatorEntity> getTopnDatas(int limit, String orderBy, String selectFields,
                                                    List<QFilter> filters) {
        EntityQueryBuilder<DevopsIndicatorEntity> queryBuilder = createQueryBuilder();
        if (WfUtils.isNotEmptyForCollection(filters)) {
            queryBuilder.addFilters(filters.toArray(new QFilter[0]));
        }
        queryBuilder.setSelectFields(WfUtils.isEmpty(selectFields) ? getSelectFields() : selectFields)
            .setLimit(limit)
            .orderBy(WfUtils.isEmpty(orderBy)?"id":orderBy);
        return findByQueryBuilder(queryBuilder);
    }

    @Override
    public List<DevopsIndicatorEntity> findByIds(List<Long> list) {
        // A single "in" filter on id; the result holds only ids that exist, in no order set here.
        QFilter[] filters = new QFilter[] {new QFilter("id", "in" ,list.toArray(new Object[list.size()]) )};
        return findByQueryFilters(filters);
    }

    @Override
    public void batchUpdateRetryTimes(List<Object[]> paramList, int batchCount){
        String sql = "update t_wf_devopsindicator set fsendtimes = ? where fid = ?";
        WfDBUtils.executeBatch(sql, paramList,batchCount);
    }

    @Override
    public void deleteDevopsIndicatorsByIds(List<Long> ids){

        String sql = "delete from t_wf_devopsindicator where fid in (?)";
        // The ids are copied into a List<Object> because that is the element type
        // executeBatchDeleteByIn takes; 100 is passed as its batch size for the in-list.
        List<Object> list = new ArrayList<>(ids.size());
        list.addAll(ids);
        WfDBUtils.executeBatchDeleteByIn( sql,list, 100, false);
    }

    @Override
    public void batchUpdateDevopsIndicatorsSendTimes(List<Long> ids){
        if(!ids.isEmpty()) {
            List<DevopsIndicatorEntity> entitys = this.findByIds(ids);
            List<Object[]> params = new ArrayList<>(ids.size());
            // For example, a row with sendtimes 2 and id 7 yields the parameter pair {3, 7}.
            entitys.forEach(entity -> params.add(new Object[]{entity.getSendTimes() + 1, entity.getId()}));
            String sql = "update t_wf_devopsindicator set fsendtimes = ? where fid = ?";
            WfDBUtils.executeBatch(sql, params, ids.size());
        }
    }

    @Override
    public void batchInsert(List<IndicatorInfo> indicators){
        // Each IndicatorInfo becomes an entity through CaptureUtils and is inserted with its own
        // insert call; a null or empty list does nothing.
        if(WfUtils.isNotEmptyForCollection(indicators)){
            indicators.forEach(indicatorInfo -> this.insert(CaptureUtils.buildDevopsIndicatorEntity(indicatorInfo)));
        }
    }

    @Override
    public DynamicObjectCollection findIndicatorsToCollect(Long pkId, List<String> numbers, String orderBy,int limit) {
        //从指标组开始时间起，查询配置时长内的指标
        Date indicatorGroupStartDate = getIndicatorGroupStartDate(numbers);
        // With no start date there are no matching indicators at all. The notification still runs,
        // with canLock true, so the empty case can claim the daily lock.
        if(indicatorGroupStartDate == null){
            notifyBecCalculateRule(numbers,new DynamicObjectCollection(),true);
            return new DynamicObjectCollection();
        }

        List<QFilter> filters = new ArrayList<>();
        if (StringUtils.isNotBlank(pkId) && pkId > 0) {
            filters.add(new QFilter("id", ">=", pkId));
        }

        Calendar windowEnd = Calendar.getInstance();
        windowEnd.setTime(indicatorGroupStartDate);
        int hours = WfConfigurationUtil.getDevopsIndicatorRetentionDays();
        // The configured value is added as hours, so a value of 24 makes the window end exactly 24
        // hours after its start.
        windowEnd.add(Calendar.HOUR, hours);

        filters.add(new QFilter("createDate", ">=", indicatorGroupStartDate));
        filters.add(new QFilter("createDate", "<=", windowEnd.getTime()));

        if (WfUtils.isNotEmptyForCollection(numbers)) {
            filters.add(new QFilter("number", "in", numbers));
        }
        try (DataSet ds = ORM.create().queryDataSet(
            "DevopsIndicatorEntityManagerImpl_findIndicatorsToCollect",
                getEntityName(),
                getSelectFields(),
                filters.toArray(new QFilter[0]),
                orderBy,
                limit)) {
            // The DataSet is closed by try-with-resources once its rows have been copied into a
            // plain collection.
            DynamicObjectCollection dynamicObjects = ORM.create().toPlainDynamicObjectCollection(ds);
            if(WfUtils.isNotEmptyForCollection(dynamicObjects)){
                // Saving the last row's createDate moves the next window's start to it, so the
                // order given by orderBy decides where the next call resumes. Because the bound is
                // >=, that row can appear again in the next window.
                ThreadTruck.put(INDICATORGROUPSTARTDATE, dynamicObjects.get(dynamicObjects.size()-1).getDate("createDate"));
            }
            notifyBecCalculateRule(numbers,dynamicObjects,false);
            return dynamicObjects;
        }
    }

    private void notifyBecCalculateRule(List<String> numbers, DynamicObjectCollection dynamicObjects,boolean canLock) {
        // Any error here is caught and logged at the end, so a failed notification never breaks
        // the indicator query that called it.
        try {
            // Only runs from hour 0 through hour 6 local time; hour 7 and later return at once.
            if (LocalDateTime.now().getHour() > 6) {
                return;
            }
            if (!numbers.contains("becAsyncMessage")) {
                return;
            }

            LocalDateTime now = LocalDateTime.now();
            int thisDay = now.getDayOfMonth();
            // The lock id is the day of the month, so once a lock for, say, day 15 exists, later
            // calls that day return here.
            if(EvtCacheHelper.existLockId("becAsyncMessage", String.valueOf(thisDay))){
                return;
            }
            if (WfUtils.isEmptyForCollection(dynamicObjects)) {
                // An empty result triggers the calculation only when canLock is true, which
                // happens only when no start date was found, and only if putLockInc returns a
                // positive value. 60 * 60 * 12 is passed as that lock's lifetime.
                if (!canLock || EvtCacheHelper.putLockInc("becAsyncMessage", String.valueOf(thisDay), 60 * 60 * 12) <= 0) {
                    return;
                }

                now = now.minusDays(1);
                // The calculation parameter is the previous day as the year followed by two-digit
                // month and day; for example, month 3 and day 7 end the string with 0307.
                String param = String.format("%s%02d%02d", now.getYear(), now.getMonth().getValue(), now.getDayOfMonth());
                // The work is deferred to a close listener, so it runs only after the current
                // command context closes. It then executes in a new transaction of its own.
                Context.getCommandContext()
                        .addCloseListener(new DefaultCommandContextCloseListener("notifyBecCalculateRule"){
                            @Override
                            public void closed(CommandContext commandContext) {
                                super.closed(commandContext);
                                CommandExecutor commandExecutor = commandContext.getProcessEngineConfiguration().getCommandExecutor();
                                CommandConfig commandConfig = commandExecutor.getDefaultConfig().transactionRequiresNew();
                                commandExecutor.execute(commandConfig, new Command<Void>() {
                                    @Override
                                    public Void execute(CommandContext commandContext) {
                                        try {
                                            new AfterIndicatorCalculateRuleCmd(param).execute(commandContext);
                                        }catch (Throwable e){
                                            // On failure the day's lock is removed so a later call
                                            // inside the early-hours window can try again, and the
                                            // stack trace is logged.
                                            EvtCacheHelper.removeLockId("becAsyncMessage", String.valueOf(thisDay));
                                            log.error(String.format("AfterIndicatorCalculateRuleCmd --%s",WfUtils.getExceptionStacktrace(e)));
                                        }
                                        return null;
                                    }
                                });
                            }
                        });
            } else {
                Calendar cal = Calendar.getInstance();
                // Only the first row's day is checked. The calculation starts when that row was
                // created on today's day of the month and the lock, with lifetime 60 * 60 * 24, is
                // newly taken.
                cal.setTime(dynamicObjects.get(0).getDate("createDate"));
                int day = cal.get(Calendar.DAY_OF_MONTH);
                if ( day == thisDay && EvtCacheHelper.putLockInc("becAsyncMessage", String.valueOf(thisDay), 60 * 60 * 24) > 0){
                    now = now.minusDays(1);
                    String param = String.format("%s%02d%02d", now.getYear(), now.getMonth().getValue(), now.getDayOfMonth());
                    Context.getCommandContext()
                            .addCloseListener(new DefaultCommandContextCloseListener("notifyBecCalculateRule"){
                                @Override
                                public void closed(CommandContext commandContext) {
                                    super.closed(commandContext);
                                    CommandExecutor commandExecutor = commandContext.getProcessEngineConfiguration().getCommandExecutor();
                                    CommandConfig commandConfig = commandExecutor.getDefaultConfig().transactionRequiresNew();
                                    commandExecutor.execute(commandConfig, new Command<Void>() {
                                        @Override
                                        public Void execute(CommandContext commandContext) {
                                            try {
                                                new AfterIndicatorCalculateRuleCmd(param).execute(commandContext);
                                            }catch (Throwable e){
                                                EvtCacheHelper.removeLockId("becAsyncMessage", String.valueOf(thisDay));
                                                log.error(String.format("AfterIndicatorCalculateRuleCmd1 --%s",WfUtils.getExceptionStacktrace(e)));
                                            }
                                            return null;
                                        }
                                    });
                                }
                            });
                }
            }
        }catch (Throwable e){
            log.error(String.format("notifyBecCalculateRule --%s",WfUtils.getExceptionStacktrace(e)));
        }
    }

    private Date getIndicatorGroupStartDate(List<String> numbers) {
        // The date saved by the previous findIndicatorsToCollect call on this thread wins.
        // Otherwise the earliest createDate among the given numbers, or among all rows when
        // numbers is empty, is read with limit 1, and null comes back when no row exists.
        return (Date) Optional.ofNullable(ThreadTruck.get(INDICATORGROUPSTARTDATE)).orElseGet(() -> {
            EntityQueryBuilder<DevopsIndicatorEntity> queryBuilder = createQueryBuilder();
            if(WfUtils.isNotEmptyForCollection(numbers)){
                queryBuilder.addFilter("number","in",numbers);
            }
            queryBuilder.setSelectFields("createDate")
                    .orderBy("createDate")
                    .setLimit(1);
            List<DevopsIndicatorEntity> entitys = findByQueryBuilder(queryBuilder);
            if(WfUtils.isNotEmptyForCollection(entitys)){
                return  entitys.get(0).getCreateDate();
            }
            return null;
        });
    }

}

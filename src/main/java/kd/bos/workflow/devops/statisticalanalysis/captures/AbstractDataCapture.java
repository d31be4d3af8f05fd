/*
 * Stores and reads devops indicator counts for the captures registered in DataCaptureFactory.
 * capture turns an IndicatorInfo into a new wf_devopsindicator row through CaptureUtils. fetch
 * reads back every row stored under the capture's registered number and sums the rows per
 * dimension value. Subclasses shape the results through the protected hooks: getDimName supplies
 * display names, and isNeedCollectHistoricalData with collectHistoricalDataCount adds counts from
 * outside the stored rows. Both capture and fetch take the entity manager from the current command
 * context, so they need one to be active.
 */
package kd.bos.workflow.devops.statisticalanalysis.captures;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.workflow.devopos.info.IndicatorInfo;
import kd.bos.workflow.devops.api.IDataCapture;
import kd.bos.workflow.devops.entity.DevopsIndicatorEntity;
import kd.bos.workflow.devops.entity.DevopsIndicatorEntityManager;
import kd.bos.workflow.devops.statisticalanalysis.DataCaptureFactory;
import kd.bos.workflow.devops.statisticalanalysis.utils.CaptureUtils;
import kd.bos.workflow.engine.impl.context.Context;
import kd.bos.workflow.engine.impl.persistence.entity.Entity;

/**
 * 数据采集基类: records infos as devops indicator rows and sums those rows by dimension value.
 */
public abstract class AbstractDataCapture implements IDataCapture {

    /**
     * Created per instance from getClass(), so log lines carry the concrete subclass name.
     */
    protected Log logger = LogFactory.getLog(getClass());

    @Override
    public IndicatorInfo build(Entity entity) {
        return null;
    }

    /**
     * The display value comes from getDimName without a table query; in this class getDimName
     * returns null, so only subclasses that override it get a name here.
     */
    public IndicatorInfo build(String number, String dimValue) {
        IndicatorInfo info = new IndicatorInfo(number, dimValue);
        info.setDimDisplayValue(getDimName(dimValue, false));
        return info;
    }

    /**
     * The info of a stored row: its number, dimension and count, without the row's params.
     */
    public IndicatorInfo build(DevopsIndicatorEntity devopsIndicatorEntity) {
        IndicatorInfo info = new IndicatorInfo(devopsIndicatorEntity.getNumber(), devopsIndicatorEntity.getDimValue());
        info.setDimDisplayValue(devopsIndicatorEntity.getDimDisplayValue());
        info.setAddCount(devopsIndicatorEntity.getCount());
        return info;
    }

    @Override
    public String getDim() {
        return null;
    }

    @Override
    public ILocaleString getDimName(String dimValue, boolean isNeedQueryTable) {
        return null;
    }

    @Override
    public List<IndicatorInfo> getGroupAndSelfIndicatorInfos(DevopsIndicatorEntity devopsIndicatorEntity) {
        // The base behaviour is a one-element list holding just the row's own info, with no group
        // infos added.
        List<IndicatorInfo> infos = new ArrayList<>(1);
        infos.add(build(devopsIndicatorEntity));
        return infos;
    }

    @Override
    public void capture(IndicatorInfo indicatorInfo) {
        // Every call inserts a new row rather than updating one, so repeated captures of the same
        // dimension value add up in fetch.
        getIndicatorManager().insert(CaptureUtils.buildDevopsIndicatorEntity(indicatorInfo));
    }

    /**
     * One info per dimension value of the indicator's stored rows: their summed counts, plus the
     * historical count where the dimension value needs it.
     */
    @Override
    public List<IndicatorInfo> fetch(String dim) {
        // Keyed by dimension value and kept in first-seen order, so the result follows the order
        // in which the query returns rows.
        Map<String, IndicatorInfo> infos = new LinkedHashMap<>();
        QFilter[] filters = {new QFilter("number", "=", getNumber())};
        for (DevopsIndicatorEntity row : getIndicatorManager().findByQueryFilters(filters)) {
            // For example, rows (a, 2), (a, 3) and (b, 1) give info a with total 5 and info b with
            // total 1.
            IndicatorInfo info = infos.computeIfAbsent(row.getDimValue(), value -> new IndicatorInfo(row.getNumber(), value));
            info.setTotal(info.getTotal() + row.getCount());
        }
        // This runs after all rows are summed, so the historical count and the name lookup happen
        // once per dimension value, not once per row.
        for (IndicatorInfo info : infos.values()) {
            if (isNeedCollectHistoricalData(info.getDimValue())) {
                info.setTotal(info.getTotal() + collectHistoricalDataCount(info.getDimValue()));
            }
            info.setDimDisplayValue(getDimName(info.getDimValue(), true));
        }
        return new ArrayList<>(infos.values());
    }

    /**
     * The number this capture's class is registered under.
     */
    protected String getNumber() {
        // Compares exact classes, so a subclass never takes its parent's number; a class that is
        // not registered gets null.
        for (Map.Entry<String, IDataCapture> entry : DataCaptureFactory.getCapturesMap().entrySet()) {
            if (entry.getValue().getClass() == getClass()) {
                return entry.getKey();
            }
        }
        return null;
    }

    protected String getAppNumber() {
        return "wf";
    }

    protected ILocaleString getName() {
        return null;
    }

    protected Long collectHistoricalDataCount(String dimValue) {
        return 0L;
    }

    protected boolean isNeedCollectHistoricalData(String dimValue) {
        return false;
    }

    protected IndicatorInfo buildFromOtherIndicatorInfo(IndicatorInfo indicatorInfo) {
        return indicatorInfo;
    }

    /**
     * Looked up on each call from the current command context rather than cached.
     */
    private DevopsIndicatorEntityManager getIndicatorManager() {
        return Context.getCommandContext().getEntityManager(DevopsIndicatorEntityManager.class);
    }
}

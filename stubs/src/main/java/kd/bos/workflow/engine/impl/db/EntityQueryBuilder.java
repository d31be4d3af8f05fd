// Stand-in for the host platform's EntityQueryBuilder: select list, filters, order and limit of a query.
package kd.bos.workflow.engine.impl.db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.orm.query.QFilter;

public class EntityQueryBuilder<T> {
    private final List<QFilter> filters = new ArrayList<>();
    private String selectFields;
    private String orderBy;
    private int limit;

    public EntityQueryBuilder<T> addFilters(QFilter... filters) {
        this.filters.addAll(Arrays.asList(filters));
        return this;
    }

    public EntityQueryBuilder<T> addFilter(String property, String cp, Object value) {
        filters.add(new QFilter(property, cp, value));
        return this;
    }

    public EntityQueryBuilder<T> setSelectFields(String selectFields) {
        this.selectFields = selectFields;
        return this;
    }

    public EntityQueryBuilder<T> orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public EntityQueryBuilder<T> setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public List<QFilter> getFilters() {
        return filters;
    }

    public String getSelectFields() {
        return selectFields;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public int getLimit() {
        return limit;
    }
}

/*
 * Bundles a query string with the OrderSummaryLock it runs against and a parameter map; getParams
 * adds the lock's periodic year, month, day and hour to the map each time it is called.
 */
package io.lanrara.core.statistic.service.dto;

import io.lanrara.core.statistic.domain.OrderSummaryLock;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class StatisticQueryContext implements Serializable {
    private String query;
    private OrderSummaryLock orderSummaryLock;
    private Map<String, Object> params;

    public StatisticQueryContext(String query, OrderSummaryLock orderSummaryLock) {
        this.query = query;
        this.orderSummaryLock = orderSummaryLock;
    }

    public StatisticQueryContext(String query, OrderSummaryLock orderSummaryLock, Map<String, Object> params) {
        this.query = query;
        this.orderSummaryLock = orderSummaryLock;
        this.params = params;
    }

    /**
     * Creates the map on first use and returns this, so several parameters can be added in one
     * chain.
     */
    public StatisticQueryContext addParam(String key, Object value) {
        if (this.params == null)
            this.params = new HashMap<>();
        this.params.put(key, value);
        return this;
    }

    /**
     * The four period keys are written on every call and overwrite entries of the same name added
     * earlier; the map passed to the constructor is the one changed, and orderSummaryLock must be
     * non-null here.
     */
    public Map<String, Object> getParams() {
        if (params == null)
            params = new HashMap<>();

        params.put("PERIODIC_YEAR", orderSummaryLock.getPeriodicYear());
        params.put("PERIODIC_MONTH", orderSummaryLock.getPeriodicMonth());
        params.put("PERIODIC_DAY", orderSummaryLock.getPeriodicDay());
        params.put("PERIODIC_HOUR", orderSummaryLock.getPeriodicHour());

        return params;
    }

    public String getQuery() {
        return query;
    }

    public OrderSummaryLock getOrderSummaryLock() {
        return orderSummaryLock;
    }
}

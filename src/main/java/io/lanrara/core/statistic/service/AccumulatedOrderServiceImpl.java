/*
 * Recomputes a customer's accumulated order statistics in two passes, one over fulfilled items and
 * one over completed items. Each pass writes per-period records into a map on the customer, sets
 * overall totals and saves the customer. calculateAccumulatedOrders is the entry point: it filters
 * customers, handles customers without checkout orders, and recalculates only when the DAO's
 * version code differs from the stored one. The fulfilled pass runs first, stamps lastAggregatedAt
 * and is skipped within the same hour as the last aggregation. Any failure is logged and the
 * customer is returned as it stood.
 */
package io.lanrara.core.statistic.service;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.type.TimePeriodType;
import io.lanrara.core.order.service.dto.OrderSearchForm;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;
import io.lanrara.core.statistic.dao.AccumulatedOrderDao;
import io.lanrara.core.statistic.service.dto.SimpleStatisticResultDTO;
import io.lanrara.profile.core.domain.AccumulatedOrder;
import io.lanrara.profile.core.domain.AccumulatedOrderConfirm;
import io.lanrara.profile.core.service.type.AccumulatedPeriodType;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;

@Slf4j
@Service("rcmAccumulatedOrderService")
public class AccumulatedOrderServiceImpl implements AccumulatedOrderService {

    @Resource(name = "rcmAccumulatedOrderDao")
    protected AccumulatedOrderDao accumulatedOrderDao;

    @Resource(name = "rcmTransactionManager")
    protected PlatformTransactionManager transactionManager;

    @Resource(name = "blCustomerService")
    protected CustomerService customerService;

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Override
    public Customer calculateAccumulatedOrders(Customer customer, boolean forced) {
        // Null or inactive customers come back as the same instance, with nothing queried or
        // saved.
        if (customer.isNullCustomer() || !customer.isActiveUser()) return customer;

        try {
            // With forced set, the order count check is skipped, so even a customer with no
            // checkout orders goes on to the version comparison.
            if (!forced) {
                OrderSearchForm form = new OrderSearchForm();
                form.setCustomer(customer);

                int totalOrderCount = orderService.getCheckoutOrdersCount(form);
                // With no checkout orders, version "0" and the current time are saved without
                // calling the DAO, and the saved instance is returned.
                if(totalOrderCount == 0) {
                    customer.setAccumulatedOrderVersionCode("0");
                    customer.setLastAggregatedAt(LocalDateTime.now());

                    return customerService.saveCustomer(customer);
                }
            }

            String versionCode = getAccumulatedOrderVersionCode(customer);
            // StringUtils.equals handles null: a null stored code against a non-null DAO code
            // triggers recalculation, and two nulls skip it.
            if(!StringUtils.equals(customer.getAccumulatedOrderVersionCode(), versionCode)) {
                // The new code is set before recalculation, so it is persisted by the save inside
                // the calculation steps (unless the fulfilled step waits for the next hour).
                customer.setAccumulatedOrderVersionCode(versionCode);

                // Order matters: the confirm pass works on the customer returned by the fulfilled
                // pass's save, so both passes' changes are saved on one instance.
                customer = calculateAccumulatedOrder(customer);
                customer = calculateAccumulatedOrderConfirm(customer);
            }
        } catch (Exception e) {
            ErrorDTO error = new ErrorDTO(e);
            log.error(error.getMessage());
            log.error(error.getDetailMessage());
        }

        return customer;
    }

    protected String getAccumulatedOrderVersionCode(Customer customer) {
        return accumulatedOrderDao.getAccumulatedOrderVersionCode(customer);
    }

    /**
     * Besides the per-period records and totals, this pass also refreshes lastAggregatedAt, which
     * the hourly check below relies on.
     */
    protected Customer calculateAccumulatedOrder(Customer customer) {
        LocalDateTime lastAggregatedAt = customer.getLastAggregatedAt();
        // A customer never aggregated before, with lastAggregatedAt null, is always recalculated.
        if(lastAggregatedAt != null) {
            if(LocalDateTimeUtil.isSamePeriod(lastAggregatedAt, LocalDateTime.now(), TimePeriodType.HOUR)) {
                // The statistics are not those of the new version code: none is kept, so that a
                // later call gathers them.
                customer.setAccumulatedOrderVersionCode(null);
                return customer;
            }
        }

        // A null or empty result leaves the existing per-period records untouched, but the totals
        // below are still recomputed.
        Map<AccumulatedPeriodType, SimpleStatisticResultDTO> dtoMap = accumulatedOrderDao.calculateAccumulatedOrder(customer, FulfillmentGroupItemDetailType.FULFILLED);

        if(MapUtils.isNotEmpty(dtoMap)) {
            Map<String, AccumulatedOrder> accumulatedOrders = customer.getAccumulatedOrders();
            // A non-empty existing map is updated in place, and an empty one is replaced by a new
            // HashMap that is set on the customer after the loop.
            if(MapUtils.isEmpty(accumulatedOrders)) {
                accumulatedOrders = new HashMap<>();
            }

            for(Entry<AccumulatedPeriodType, SimpleStatisticResultDTO> e : dtoMap.entrySet()) {
                String key = e.getKey().getType();

                AccumulatedOrder accumulatedOrder;
                // Records are keyed by the period type's getType string, so an existing record for
                // a period is reused and each period keeps one record.
                if(accumulatedOrders.containsKey(key)) {
                    accumulatedOrder = accumulatedOrders.get(key);
                } else {
                    accumulatedOrder  = accumulatedOrderDao.createAccumulatedOrder();
                    accumulatedOrder.setCustomer(customer);
                    accumulatedOrder.setAccumulatedPeriodType(e.getKey());
                }

                // Periods missing from dtoMap keep their old values, since only the returned
                // entries are overwritten.
                accumulatedOrder.setAmount(new Money(e.getValue().getAmount()));
                accumulatedOrder.setCount(e.getValue().getCount());
                accumulatedOrder.setItemCount(e.getValue().getItemCount());

                accumulatedOrders.put(key, accumulatedOrder);
            }

            customer.setAccumulatedOrders(accumulatedOrders);
        }

        // Amount and item count come from item-detail totals for FULFILLED, while the order count
        // is a separate query on fulfillment group status FULFILLED.
        SimpleStatisticResultDTO totalDTO = accumulatedOrderDao.getAccumulatedOrderTotal(customer, FulfillmentGroupItemDetailType.FULFILLED);
        int totalCount = accumulatedOrderDao.getAccumulatedOrderCount(customer, FulfillmentGroupStatusType.FULFILLED);
        BigDecimal total = totalDTO.getAmount();
        Integer itemTotalCount = totalDTO.getItemCount();
        Money aggregateTotal = new Money(total);
        // The saved customer replaces the local reference and is what the caller continues with.
        customer = saveAccumulatedOrderStatistic(customer, aggregateTotal, totalCount, itemTotalCount);
        return customer;
    }

    /**
     * Mirrors calculateAccumulatedOrder for COMPLETED items, but with no hourly skip and no
     * lastAggregatedAt update.
     */
    protected Customer calculateAccumulatedOrderConfirm(Customer customer) {
        Map<AccumulatedPeriodType, SimpleStatisticResultDTO> dtoMap = accumulatedOrderDao.calculateAccumulatedOrder(customer, FulfillmentGroupItemDetailType.COMPLETED);

        if(MapUtils.isNotEmpty(dtoMap)) {
            Map<String, AccumulatedOrderConfirm> accumulatedOrderConfirms = customer.getAccumulatedOrderConfirms();
            if(MapUtils.isEmpty(accumulatedOrderConfirms)) {
                accumulatedOrderConfirms = new HashMap<>();
            }

            for(Entry<AccumulatedPeriodType, SimpleStatisticResultDTO> e : dtoMap.entrySet()) {
                String key = e.getKey().getType();

                AccumulatedOrderConfirm confirm;
                if(accumulatedOrderConfirms.containsKey(key)) {
                    confirm = accumulatedOrderConfirms.get(key);
                } else {
                    confirm = accumulatedOrderDao.createAccumulatedOrderConfirm();
                    confirm.setCustomer(customer);
                    confirm.setAccumulatedPeriodType(e.getKey());
                }

                confirm.setAmount(new Money(e.getValue().getAmount()));
                confirm.setCount(e.getValue().getCount());
                confirm.setItemCount(e.getValue().getItemCount());

                accumulatedOrderConfirms.put(key, confirm);
            }

            customer.setAccumulatedOrderConfirms(accumulatedOrderConfirms);
        }

        // Amount and item count come from item-detail totals for COMPLETED, and the order count
        // from fulfillment group status COMPLETED.
        SimpleStatisticResultDTO totalDTO = accumulatedOrderDao.getAccumulatedOrderTotal(customer, FulfillmentGroupItemDetailType.COMPLETED);
        BigDecimal total = totalDTO.getAmount();
        int totalCount = accumulatedOrderDao.getAccumulatedOrderCount(customer, FulfillmentGroupStatusType.COMPLETED);
        Integer totalItemCount = totalDTO.getItemCount();
        Money aggregateTotal = new Money(total);
        customer = saveAccumulatedOrderConfirmStatistic(customer, aggregateTotal, totalCount, totalItemCount);
        return customer;
    }

    /**
     * Writes the fulfilled totals and the current time onto the customer, then saves it; that
     * timestamp gates the next fulfilled pass to once per hour.
     */
    protected Customer saveAccumulatedOrderStatistic(Customer customer, Money total, Integer count, Integer itemTotalCount) {
        if (customer.getAccumulatedOrderTotal() == null) {
            customer.setAccumulatedOrderTotal(BigDecimal.ZERO);
        }

        customer.setAccumulatedOrderTotal(total.getAmount());
        customer.setAccumulatedOrderCount(count);
        customer.setAccumulatedOrderItemCount(itemTotalCount);
        customer.setLastAggregatedAt(LocalDateTime.now());

        customer = customerService.saveCustomer(customer);

        return customer;
    }

    /**
     * Saves the completed totals without touching lastAggregatedAt, so only the fulfilled pass
     * moves the hourly gate.
     */
    protected Customer saveAccumulatedOrderConfirmStatistic(Customer customer, Money total, Integer count, Integer itemTotalCount) {
        if (customer.getAccumulatedOrderConfirmTotal() == null) {
            customer.setAccumulatedOrderConfirmTotal(BigDecimal.ZERO);
        }

        customer.setAccumulatedOrderConfirmTotal(total.getAmount());
        customer.setAccumulatedOrderConfirmCount(count);
        customer.setAccumulatedOrderConfirmItemCount(itemTotalCount);
        customer = customerService.saveCustomer(customer);

        return customer;
    }


}

/*
 * Computes automatic customer ranks and builds sign-in and sign-up count series. Ranking reads the
 * customer and recalculates its accumulated orders. It then tries each rank in turn against its
 * MVEL match rules, all sharing one expression cache under a lock. The statistic methods split a
 * start–end range into daily, weekly or monthly target dates with LocalDateTimeUtil and query
 * CustomerStatisticDao for each date. Each returns PairValueDTO points labelled with epoch
 * milliseconds, and weekly and monthly sign-in series can come from an extension handler instead
 * of the DAO.
 */
package io.lanrara.core.statistic.service;

import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.dto.PairValueDTO;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.core.statistic.dao.CustomerStatisticDao;
import io.lanrara.core.statistic.service.extension.CustomerStatisticDaoExtensionManager;
import io.lanrara.core.statistic.service.type.SigninCountType;
import io.lanrara.crm.rank.domain.CustomerRank;
import io.lanrara.crm.rank.domain.CustomerRankRuleXref;
import io.lanrara.crm.rank.service.CustomerRankService;

import java.io.Serializable;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.rule.MvelHelper;
import org.dalnovan.common.util.EfficientLRUMap;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.hibernate.LazyInitializationException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmCustomerStatisticService")
public class CustomerStatisticServiceImpl implements CustomerStatisticService {

    /**
     * Shared by every rule evaluation on this bean and handed to MvelHelper as its cache; it is
     * built with 1000 as the EfficientLRUMap argument. Only executeExpression touches it, and it
     * locks on the map, so concurrent rank calculations evaluate rules one at a time.
     */
    protected Map<String, Serializable> EXPRESSION_CACHE = new EfficientLRUMap<>(1000);

    @Resource(name = "rcmCustomerRankService")
    protected CustomerRankService customerRankService;

    @Resource(name = "rcmAccumulatedOrderService")
    protected AccumulatedOrderService accumulatedOrderService;

    @Resource(name = "blCustomerService")
    protected CustomerService customerService;

    @Resource(name = "rcmCustomerStatisticDao")
    protected CustomerStatisticDao customerStatisticDao;

    @Resource(name = "rcmCustomerStatisticDaoExtensionManager")
    protected CustomerStatisticDaoExtensionManager extensionManager;

    /**
     * Grants the first matching automatic rank to the customer at the given date (or now when null).
     *
     * @param customerId the customer to rank
     * @param rankDate   the date of ranking, now when null
     */
    @Override
    @Transactional("rcmTransactionManager")
    public void calculateCustomerRank(Long customerId, LocalDateTime rankDate) {
        if (rankDate == null) {
            rankDate = LocalDateTime.now();
        }
        Customer customer = customerService.readCustomerById(customerId);
        // A missing or inactive customer ends the call with no grant and without recalculating
        // accumulated orders.
        if (customer == null || !customer.isActiveUser()) {
            return; // does not calculate no longer using customers
        }
        // The customer returned here, not the one read above, is what the rules see, so rules
        // judge whatever this recalculation set.
        customer = accumulatedOrderService.calculateAccumulatedOrders(customer, true);

        List<CustomerRank> ranks = customerRankService.getAllCustomerRanks();
        if (CollectionUtils.isNotEmpty(ranks)) {

            // One variable map, holding the customer under the name "customer", is reused for
            // every rank's rules.
            Map<String, Object> ruleParams = new HashMap<>();
            ruleParams.put("customer", customer);
            // Ranks are tried in the order the list gives. The first one that passes the filters
            // and whose rules are all true wins, and later ranks are not evaluated even if they
            // would match.
            CustomerRank suitableRank = null;

            /* Search for the first suitable rank. */
            for (CustomerRank rank : ranks) {
                if (!rank.isActive() || !rank.getAutoRank() || !rank.isSuitableDayToRepeatPeriod(rankDate)) { // compulsory customer rank is passed
                    continue;
                }

                boolean rule = this.evaluateRule(rank, ruleParams);
                if (rule) {
                    suitableRank = rank;
                    break;
                }
            }
            // When no rank qualifies nothing is granted; at most one grant happens per call, dated
            // at rankDate.
            if (suitableRank != null) {
                customerRankService.grantCustomerRankUsingConfiguredPeriod(customer, suitableRank, rankDate);
            }
        }
    }

    /**
     * Evaluates all match rules of the given rank.
     *
     * @param rank           the rank whose rules must all be true. If one is false, return false.
     * @param ruleParameters the rule parameters
     * @return true if all rules evaluate true
     */
    private boolean evaluateRule(CustomerRank rank, Map<String, Object> ruleParameters) {
        Map<String, CustomerRankRuleXref> matchRules = getCustomerRankMatchRuleSafely(rank);
        // A null or empty rule map skips the loop and returns true, so a rank without rules
        // matches every customer that passed the active, auto-rank and repeat-day checks. Rules
        // are checked in map iteration order, and the first false one stops the rest.
        if (MapUtils.isNotEmpty(matchRules)) {
            for (Map.Entry<String, CustomerRankRuleXref> entry : matchRules.entrySet()) {
                String rule = entry.getValue().getCustomerRankRule().getMatchRule();
                if (!executeExpression(rule, ruleParameters)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns the rank's rule xrefs, touching the mapped collection to force its lazy load. If
     * that load throws LazyInitializationException, the xrefs are read again by rank id through
     * CustomerRankService.
     */
    private Map<String, CustomerRankRuleXref> getCustomerRankMatchRuleSafely(CustomerRank rank) {
        try {
            Map<String, CustomerRankRuleXref> rules = rank.getCustomerRankRuleXrefs();
            // Calling size() makes an unloaded lazy collection fail here, inside the try, rather
            // than later while evaluateRule iterates it.
            rules.size(); // trigger lazy
            return rules;
        } catch (LazyInitializationException e) {
            List<CustomerRankRuleXref> xrefs = customerRankService.getCustomerRankRuleXrefs(rank.getId());
            Map<String, CustomerRankRuleXref> rules = new HashMap<>();
            // A null list becomes an empty map, which evaluateRule treats as all rules passing;
            // xrefs sharing a key keep only the last one.
            for (CustomerRankRuleXref xref : CollectionUtils.emptyIfNull(xrefs)) {
                rules.put(xref.getKey(), xref);
            }
            return rules;
        }
    }

    /**
     * Utility method to give a lock where there might be a MVEL caching synchronization problem.
     */
    protected Boolean executeExpression(String expression, Map<String, Object> vars) {
        // The lock is held for the whole evaluation, not just the cache lookup, so rule evaluation
        // is serialized across threads; evaluateRule unboxes the Boolean result.
        synchronized (EXPRESSION_CACHE) {
            return MvelHelper.evaluateRule(expression, vars, EXPRESSION_CACHE);
        }
    }

    // /////////////////////////////////////////////////////////// //
    // Customer statistic
    @Override
    public List<PairValueDTO> getSigninCount(SigninCountType signinCountType, List<Long> siteIds, DeviceType deviceType, LocalDate startDate, LocalDate endDate) {
        // DAILY always uses the local per-day query, while WEEKLY and MONTHLY first ask the
        // extension proxy. Any other type falls through to return null, unlike getSignupCount,
        // which returns an empty list.
        if (signinCountType.equals(SigninCountType.DAILY)) {
            return getDailySigninCount(siteIds, deviceType, startDate, endDate);
        } else if (signinCountType.equals(SigninCountType.WEEKLY)) {
            ExtensionResultHolder<List<PairValueDTO>> erh = new ExtensionResultHolder<>();
            ExtensionResultStatusType statusType = extensionManager.getProxy().getWeeklySigninCount(erh, siteIds, deviceType, startDate, endDate);
            // An extension result is used only when a handler handled the call (any status but
            // NOT_HANDLED) and a result was set; otherwise the local query is used.
            if (!statusType.equals(ExtensionResultStatusType.NOT_HANDLED) && erh.getResult() != null) {
                return erh.getResult();
            }
            return getWeeklySigninCount(siteIds, deviceType, startDate, endDate);
        } else if (signinCountType.equals(SigninCountType.MONTHLY)) {
            ExtensionResultHolder<List<PairValueDTO>> erh = new ExtensionResultHolder<>();
            ExtensionResultStatusType statusType = extensionManager.getProxy().getMonthlySigninCount(erh, siteIds, deviceType, startDate, endDate);
            if (!statusType.equals(ExtensionResultStatusType.NOT_HANDLED) && erh.getResult() != null) {
                return erh.getResult();
            }
            return getMonthlySigninCount(siteIds, deviceType, startDate, endDate);
        }
        return null;
    }

    /**
     * These count methods pass their arguments straight to CustomerStatisticDao; getSignupCount
     * builds its series on getSignedUpCountByDate.
     */
    @Override
    public Integer getTotalSignedUpCount(List<Long> siteIds) {
        return customerStatisticDao.getTotalSignedUpCount(siteIds);
    }

    @Override
    public Integer getSignedUpCountByDate(List<Long> siteIds, DeviceType deviceType, LocalDateTime availableAt, LocalDateTime availableUntil) {
        return customerStatisticDao.getSignedUpCountByDate(siteIds, deviceType, availableAt, availableUntil);
    }

    @Override
    public Integer getSignedInCountByDate(List<Long> siteIds, DeviceType deviceType, LocalDateTime availableAt, LocalDateTime availableUntil) {
        return customerStatisticDao.getSignedInCountByDate(siteIds, deviceType, availableAt, availableUntil);
    }

    @Override
    public List<PairValueDTO> getDailySignedUpCount(List<Long> siteIds, List<LocalDate> targetDates) {
        return customerStatisticDao.getDailySignedUpCount(siteIds, targetDates);
    }

    @Override
    public List<PairValueDTO> getSignupCount(SigninCountType signupCountType, List<Long> siteIds, DeviceType deviceType, LocalDate startDate, LocalDate endDate) {
        // Each target date becomes one bucket, from its start of day to the end of its day, week
        // or month. Each point is labelled with the epoch milliseconds of the bucket's end, which
        // Timestamp.valueOf reads in the JVM default zone. An unrecognised type leaves the list
        // empty.
        List<PairValueDTO> values = new ArrayList<>();
        if (signupCountType.equals(SigninCountType.DAILY)) {
            // The same date-list arguments are used by the matching sign-in series, so sign-up and
            // sign-in series over one range share target dates.
            List<LocalDate> targetDates = LocalDateTimeUtil.getDailyTermedLocalDates(startDate, endDate, true, 12, true);
            for (LocalDate targetDate : targetDates) {
                LocalDateTime availableAt = targetDate.atStartOfDay();
                LocalDateTime availableUntil = LocalDateTimeUtil.getEndOfDay(availableAt);
                Integer count = getSignedUpCountByDate(siteIds, deviceType, availableAt, availableUntil);
                String timestamp = String.valueOf(Timestamp.valueOf(availableUntil).getTime());
                values.add(new PairValueDTO(timestamp, count));
            }
        } else if (signupCountType.equals(SigninCountType.WEEKLY)) {
            List<LocalDate> targetDates = LocalDateTimeUtil.getWeeklyTermedLocalDates(startDate, endDate, true, 12, true);
            for (LocalDate targetDate : targetDates) {
                LocalDateTime availableAt = targetDate.atStartOfDay();
                // The bucket ends at the end of the day LocalDateTimeUtil reports as the week's
                // last day for the target date, and starts at the target date itself.
                LocalDateTime availableUntil = LocalDateTimeUtil.getEndOfDay(LocalDateTimeUtil.getEndOfWeekDay(targetDate).atStartOfDay());
                Integer count = getSignedUpCountByDate(siteIds, deviceType, availableAt, availableUntil);
                String timestamp = String.valueOf(Timestamp.valueOf(availableUntil).getTime());
                values.add(new PairValueDTO(timestamp, count));
            }
        } else if (signupCountType.equals(SigninCountType.MONTHLY)) {
            List<LocalDate> targetDates = LocalDateTimeUtil.getMonthlyTermedLocalDates(startDate, endDate, true, 12, true);
            for (LocalDate targetDate : targetDates) {
                LocalDateTime availableAt = targetDate.atStartOfDay();
                LocalDateTime availableUntil = LocalDateTimeUtil.getEndOfMonthDay(availableAt);
                Integer count = getSignedUpCountByDate(siteIds, deviceType, availableAt, availableUntil);
                String timestamp = String.valueOf(Timestamp.valueOf(availableUntil).getTime());
                values.add(new PairValueDTO(timestamp, count));
            }
        }
        return values;
    }

    /**
     * Queries the DAO once per month with a "yyyy-MM" key and turns each returned row into a point
     * whose value is the row's second column as text. A month with several rows yields several
     * points sharing one label, and a month with none yields a single 0.
     */
    private List<PairValueDTO> getMonthlySigninCount(List<Long> siteIds, DeviceType deviceType, LocalDate startDate, LocalDate endDate) {
        List<LocalDate> targetDates = LocalDateTimeUtil.getMonthlyTermedLocalDates(startDate, endDate, true, 12, true);
        List<PairValueDTO> result = new ArrayList<>();
        for (LocalDate targetDate : targetDates) {
            // ISO_DATE formats a LocalDate as "yyyy-MM-dd", and cutting at the last dash keeps
            // "yyyy-MM"; for example, day 14 of month 7 gives "<year>-07".
            String yearMonth = StringUtils.substringBeforeLast(targetDate.format(DateTimeFormatter.ISO_DATE), "-");
            List<Object[]> list = customerStatisticDao.getMonthlySigninCount(siteIds, deviceType, yearMonth);
            // Monthly sign-in points are labelled at the start of the target date, not at the
            // month's end as in the sign-up series.
            String timestamp = String.valueOf(Timestamp.valueOf(targetDate.atStartOfDay()).getTime());
            if (CollectionUtils.isNotEmpty(list)) {
                for (Object[] objs : list) {
                    result.add(new PairValueDTO(timestamp, String.valueOf(objs[1])));
                }
            } else {
                result.add(new PairValueDTO(timestamp, 0));
            }
        }
        return result;
    }

    /**
     * Handles rows the same way as the monthly query, but the DAO takes the target date itself,
     * and points are labelled at the start of the week's last day.
     */
    protected List<PairValueDTO> getWeeklySigninCount(List<Long> siteIds, DeviceType deviceType, LocalDate startDate, LocalDate endDate) {
        List<LocalDate> targetDates = LocalDateTimeUtil.getWeeklyTermedLocalDates(startDate, endDate, true, 12, true);
        List<PairValueDTO> result = new ArrayList<>();
        for (LocalDate targetDate : targetDates) {
            List<Object[]> list = customerStatisticDao.getWeeklySigninCount(siteIds, deviceType, targetDate);
            LocalDateTime labelDate = LocalDateTimeUtil.getEndOfWeekDay(targetDate).atStartOfDay();
            String timestamp = String.valueOf(Timestamp.valueOf(labelDate).getTime());
            if (CollectionUtils.isNotEmpty(list)) {
                for (Object[] objs : list) {
                    result.add(new PairValueDTO(timestamp, String.valueOf(objs[1])));
                }
            } else {
                result.add(new PairValueDTO(timestamp, 0));
            }
        }
        return result;
    }

    /**
     * The DAO returns a single count per date, so each target date gives exactly one point,
     * labelled at its start of day.
     */
    protected List<PairValueDTO> getDailySigninCount(List<Long> siteIds, DeviceType deviceType, LocalDate startDate, LocalDate endDate) {
        List<LocalDate> targetDates = LocalDateTimeUtil.getDailyTermedLocalDates(startDate, endDate, true, 12, true);
        List<PairValueDTO> values = new ArrayList<>();
        for (LocalDate targetDate : targetDates) {
            Integer count = customerStatisticDao.getDailySinginSummaries(siteIds, deviceType, targetDate);
            String timestamp = String.valueOf(Timestamp.valueOf(targetDate.atStartOfDay()).getTime());
            values.add(new PairValueDTO(timestamp, count));
        }
        return values;
    }
}

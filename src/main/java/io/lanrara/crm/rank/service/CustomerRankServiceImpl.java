/*
 * Manages which rank each customer holds over time: ranks are stored as history rows with an
 * available-from and available-until window, and the current rank is the history the DAO returns
 * for a given moment. Granting a rank first resolves the window, then reconciles it with the
 * customer's existing histories, then either adjusts a matching history or saves a new one and
 * triggers its reward. Clearing a rank ends a history's window a minute in the past instead of
 * deleting the row. Current-rank lookups go through a static in-memory map keyed by customer id,
 * and every save through saveHistory evicts that customer's entry so the next read rebuilds it.
 */
package io.lanrara.crm.rank.service;

import io.lanrara.common.cache.service.ContextualCacheService;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.crm.rank.dao.CustomerRankDao;
import io.lanrara.crm.rank.domain.CustomerRank;
import io.lanrara.crm.rank.domain.CustomerRankHistory;
import io.lanrara.crm.rank.domain.CustomerRankRewardHistory;
import io.lanrara.crm.rank.domain.CustomerRankRuleXref;
import io.lanrara.crm.rank.service.exception.CustomerRankErrorType;
import io.lanrara.crm.rank.service.exception.CustomerRankException;
import io.lanrara.profile.core.service.dto.CustomerRankDTO;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.util.EfficientLRUMap;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmCustomerRankService")
public class CustomerRankServiceImpl implements CustomerRankService, ContextualCacheService<Long, CustomerRankDTO> {

    /**
     * Shared by every instance of the service and capped at 10000 entries; keys are the customer
     * id as a string from getCacheKey, and values are DTOs built by bakeCacheItem.
     */
    private static final Map<String, CustomerRankDTO> CACHED_RANKS =
            new EfficientLRUMap<>(10000);

    @Resource(name = "rcmCustomerRankDao")
    protected CustomerRankDao customerRankDao;

    @Resource(name = "blCustomerService")
    protected CustomerService customerService;

    @Resource(name = "rcmCustomerRankRewardService")
    protected CustomerRankRewardService customerRankRewardService;

    /**
     * When this is null, default grant windows run one month past the end of the start day;
     * otherwise they run this many days past it.
     */
    @Value("${platform.config.crm.rank.grant.available.until.days:}")
    protected Integer availableUntilDays;

    @Override
    public CustomerRankDTO getCachedCustomerRank(Long customerId) {
        // A null id would give a null cache key, so an empty-rank DTO is returned without touching
        // the map.
        if (customerId == null) {
            return CustomerRankDTO.createNullCustomerRank();
        }

        return get(customerId, null);
    }

    @Override
    public CustomerRank findCustomerRankById(Long id) {
        return customerRankDao.findCustomerRankById(id);
    }

    @Override
    public List<CustomerRankHistory> getCustomerRankHistories(Long customerId,
            LocalDateTime rankDate) {
        return customerRankDao.getCustomerRankHistories(customerId, rankDate);
    }

    @Override
    public CustomerRankHistory getCustomerRankHistory(Long customerId, LocalDateTime rankDate) {
        // A null date means "now", so the result is the customer's current rank history.
        if (rankDate == null) {
            rankDate = LocalDateTime.now();
        }

        List<CustomerRankHistory> histories = getCustomerRankHistories(customerId, rankDate);
        // The first history in the DAO's result is taken as the one in force; any others returned
        // for the same moment are ignored here.
        if (CollectionUtils.isNotEmpty(histories)) {
            return histories.get(0);
        }

        return null;
    }

    @Override
    public CustomerRank getCustomerRank(Long customerId, LocalDateTime rankDate) {
        CustomerRankHistory history = getCustomerRankHistory(customerId, rankDate);
        return history == null ? null : history.getCustomerRank();
    }

    @Override
    public CustomerRank getCustomerRank(Customer customer, LocalDateTime rankDate) {
        // Null or inactive customers get no rank, even if histories exist for their id.
        if (customer != null && customer.isActiveUser()) {
            return getCustomerRank(customer.getId(), rankDate);
        }

        return null;
    }

    @Override
    public List<CustomerRank> getAllCustomerRanks() {
        return customerRankDao.getAllCustomerRanks();
    }

    @Override
    public String getLatestVersion() {
        return customerRankDao.getLatestVersion();
    }

    @Override
    public CustomerRank getCustomerRank(Set<String> customerRanks) {
        if (CollectionUtils.isNotEmpty(customerRanks)) {
            // Only the first element the set's iterator yields is used; with several aliases,
            // which one is chosen depends on the set's iteration order, and an empty alias gives
            // null.
            String alias = customerRanks.iterator().next();
            if (StringUtils.isNotEmpty(alias)) {
                return findCustomerRankByAlias(alias);
            }
        }

        return null;
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void clearCustomerRank(Long customerId) {
        List<CustomerRankHistory> histories =
                getCustomerRankHistories(customerId, LocalDateTime.now());

        // Ending the window a minute ago rather than deleting keeps the row as history while
        // making it no longer current; saveHistory also evicts the cache entry.
        LocalDateTime pastDate = LocalDateTime.now().minusMinutes(1);

        for (CustomerRankHistory history : CollectionUtils.emptyIfNull(histories)) {
            history.setAvailableUntil(pastDate);
            saveHistory(history);
        }
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void clearCustomerRank(CustomerRankHistory history) {
        // Histories that are not available now are left unchanged.
        if (history.isAvailableNow()) {
            LocalDateTime pastDate = LocalDateTime.now().minusMinutes(1);
            history.setAvailableUntil(pastDate);
            saveHistory(history);
        }
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void deleteCustomerRankOnCustomers(List<Long> customerIds) {
        if (CollectionUtils.isNotEmpty(customerIds)) {
            int totalCount = customerIds.size();
            int loop = 0;
            for (Long customerId : customerIds) {
                // Only the last customer is asked to flush, so a batch of 3 ids passes false,
                // false, true and the DAO flushes once at the end.
                boolean flush = ++loop == totalCount;
                deleteCustomerRankOnCustomer(customerId, flush);
            }
        }
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void deleteCustomerRankOnCustomer(Long customerId, boolean flush) {
        if (customerId != null) {
            Customer customer = customerService.readCustomerById(customerId);
            if (customer != null) {
                boolean flushed = false;
                // A null date is passed straight to the DAO here, unlike getCustomerRankHistory,
                // which would replace it with the current time.
                List<CustomerRankHistory> histories = getCustomerRankHistories(customerId, null);
                if (CollectionUtils.isNotEmpty(histories)) {
                    int size = histories.size();
                    int loop = 0;
                    for (CustomerRankHistory history : histories) {
                        // Within one customer, only the last history deletion carries the flush
                        // flag, and only when the caller asked for one.
                        boolean doFlush = flush ? ++loop == size : false;
                        customerRankDao.deleteCustomerRankHistories(history, doFlush);
                    }
                    evict(getCacheKey(customerId, null));
                    flushed = true;
                }

                // With no histories to delete, the requested flush is issued directly so the
                // batch's final flush is not lost.
                if (!flushed && flush) {
                    customerRankDao.flush();
                }
            }
        }
    }

    protected CustomerRankHistory saveHistory(CustomerRankHistory history) {
        history = customerRankDao.saveHistory(history);

        // The cache key comes from the saved history's customer, so that customer's cached DTO is
        // dropped and rebuilt on the next get.
        evict(getCacheKey(history.getCustomer().getId(), null));

        return history;
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void grantCustomerRankUsingAvailableDateTime(Long customerId, Long customerRankId,
            LocalDateTime rankDate, LocalDateTime toDate) throws CustomerRankException {
        Customer customer = customerService.readCustomerById(customerId);
        if (customer == null) {
            throw new CustomerRankException(CustomerRankErrorType.NO_CUSTOMER);
        }

        CustomerRank customerRank = findCustomerRankById(customerRankId);
        if (customerRank == null) {
            throw new CustomerRankException(CustomerRankErrorType.NO_CUSTOMER_RANK);
        }

        // The start is clamped first, so a default end date is measured from the clamped start
        // rather than the caller's date.
        rankDate = getAvailableAtGrantedRank(customerRank, rankDate);
        toDate = getDefaultAvailableUntilGrantedRank(rankDate, toDate);

        grantCustomerRank(customer, customerRank, rankDate, toDate);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void grantCustomerRankUsingConfiguredPeriod(Customer customer, CustomerRank customerRank,
            LocalDateTime availableAt) {
        availableAt = getAvailableAtGrantedRank(customerRank, availableAt);

        LocalDateTime availableUntil;

        // Auto ranks with a repeat period type take their end from the period type, using the
        // rank's last ranking date, base date, month day, period and due day; every other rank
        // ends at the end of the day one month after the start.
        if (customerRank.getAutoRank() && customerRank.getRepeatPeriodType() != null) {
            availableUntil = customerRank.getRepeatPeriodType()
                    .getSuitableAvailableUntil(availableAt,
                            customerRank.getLastRankingDate(),
                            customerRank.getPeriodBaseDate(),
                            customerRank.getPeriodMonthDay(),
                            customerRank.getRepeatPeriod(),
                            customerRank.getDueDay());
        } else {
            availableUntil = LocalDateTimeUtil.getEndOfDay(availableAt.plusMonths(1));
        }

        grantCustomerRank(customer, customerRank, availableAt, availableUntil);
    }

    protected void grantCustomerRank(Customer customer, CustomerRank customerRank,
            LocalDateTime availableAt, LocalDateTime availableUntil) {

        List<CustomerRankHistory> histories =
                getCustomerRankHistories(customer.getId(), availableAt);

        // Each history in force at availableAt is examined in order; when one with the same rank
        // is met, its window is updated only if either bound differs, no new history or reward is
        // created, and the loop stops, so later histories are not reconciled.
        boolean skipGrantProcess = false;
        if (CollectionUtils.isNotEmpty(histories)) {
            for (CustomerRankHistory history : histories) {
                if (history.getCustomerRank().equals(customerRank)) {
                    if (!history.getAvailableAt().isEqual(availableAt) ||
                            !history.getAvailableUntil().isEqual(availableUntil)) {
                        history.setAvailableAt(availableAt);
                        history.setAvailableUntil(availableUntil);
                        saveHistory(history);
                    }

                    skipGrantProcess = true;
                    break;
                }

                // Histories for other ranks met before a match are cleared or shortened so they do
                // not overlap the new window.
                clearCustomerRankIfDuplicatedPeriod(availableAt, availableUntil, history);
            }
        }

        if (!skipGrantProcess) {
            processGrantCustomer(customer, customerRank, availableAt, availableUntil);
        }
    }

    protected void clearCustomerRankIfDuplicatedPeriod(LocalDateTime rankDate,
            LocalDateTime toDate, CustomerRankHistory history) {
        // A window that already ended before now never truncates other histories.
        boolean dismissRank = toDate.isBefore(LocalDateTime.now());
        // When LocalDateTimeUtil.isBetween accepts the new window, the existing history is ended
        // outright.
        boolean clearExistRank = LocalDateTimeUtil.isBetween(rankDate, toDate);

        if (clearExistRank) {
            clearCustomerRank(history);
        } else if (!dismissRank) {
            // The history must report itself available at the new end and start strictly before
            // it. If it started after the new start, it is ended; otherwise its end is moved to
            // the new start. Example: an existing window starting 1 Jan meets a new window of 1
            // Feb to 28 Feb, so the existing one ends at 1 Feb.
            if (history.isAvailable(toDate) && !history.getAvailableAt().isAfter(toDate) &&
                    !history.getAvailableAt().equals(toDate)) {

                if (history.getAvailableAt().isAfter(rankDate)) {
                    clearCustomerRank(history);
                } else {
                    history.setAvailableUntil(rankDate);
                    saveHistory(history);
                }
            }
        }
    }

    protected LocalDateTime getAvailableAtGrantedRank(CustomerRank customerRank,
            LocalDateTime rankDate) {
        // A null date becomes LocalDateTimeUtil.getStartOfDay(null).
        rankDate = rankDate == null ? LocalDateTimeUtil.getStartOfDay(null) : rankDate;

        if (customerRank.getStartRankingDate() != null) {
            // A rank cannot start before its own start ranking date: a request for 1 Mar on a rank
            // starting 10 Mar yields 10 Mar.
            if (customerRank.getStartRankingDate().isAfter(rankDate)) {
                rankDate = customerRank.getStartRankingDate();
            }
        }

        return rankDate;
    }

    protected LocalDateTime getDefaultAvailableUntilGrantedRank(LocalDateTime availableAt,
            LocalDateTime toDate) {
        if (availableAt != null && toDate != null) {
            // An end that is not after the start is discarded and replaced by the default below.
            if (!availableAt.isBefore(toDate)) {
                toDate = null;
            }
        }

        if (toDate != null) {
            return toDate;
        }

        availableAt = availableAt == null ? LocalDateTime.now() : availableAt;

        if (availableUntilDays == null) {
            // Example: with a start of 5 Jan 10:00 and 30 configured days, the end is the end of 5
            // Jan plus 30 days, which is the end of 4 Feb; with no configured days it is the end
            // of 5 Feb.
            toDate = LocalDateTimeUtil.getEndOfDay(availableAt).plusMonths(1);
        } else {
            toDate = LocalDateTimeUtil.getEndOfDay(availableAt).plusDays(availableUntilDays);
        }

        return toDate;
    }

    private void processGrantCustomer(Customer customer, CustomerRank customerRank,
            LocalDateTime availableAt, LocalDateTime availableUntil) {
        CustomerRankHistory history = createCustomerRankHistory();
        history.setCustomer(customer);
        history.setCustomerRank(customerRank);
        history.setAvailableAt(availableAt);
        history.setAvailableUntil(availableUntil);

        // The history is saved before the reward call so the reward service receives the persisted
        // instance, and the save also evicts the customer's cache entry.
        history = saveHistory(history);

        customerRankRewardService.rewardCustomerRank(history);
    }

    protected CustomerRankHistory createCustomerRankHistory() {
        return customerRankDao.createCustomerRankHistory();
    }

    @Override
    public List<CustomerRankRuleXref> getCustomerRankRuleXrefs(Long customerRankId) {
        return customerRankDao.getCustomerRankRuleXrefs(customerRankId);
    }

    @Override
    public CustomerRankRewardHistory createCustomerRankRewardHistory(CustomerRankHistory history) {
        CustomerRankRewardHistory customerRankRewardHistory =
                customerRankDao.createCustomerRankRewardHistory();
        customerRankRewardHistory.setCustomerRankHistory(history);

        return customerRankRewardHistory;
    }

    @Override
    @Transactional("rcmTransactionManager")
    public CustomerRankHistory save(CustomerRankHistory history) {
        // Unlike saveHistory, this goes straight to the DAO and does not evict the cache entry.
        return customerRankDao.saveHistory(history);
    }

    @Override
    public CustomerRank findDefaultRegisterRank(Long siteId) {
        return customerRankDao.findDefaultRegisterRank(siteId);
    }

    public CustomerRank findCustomerRankByAlias(String alias) {
        return customerRankDao.findCustomerRankByAlias(alias);
    }

    public String getCacheName() {
        return "rcmCustomerRankElements";
    }

    @Override
    public String getCacheKey(Long customerId, Map context) {
        if (customerId == null) {
            return null;
        }

        return customerId.toString();
    }

    /**
     * Returns false instead of propagating if clearing the map throws.
     */
    public boolean evictAll() {
        try {
            CACHED_RANKS.clear();
            return true;
        } catch (Exception e) {
        }

        return false;
    }

    @Override
    public CustomerRankDTO get(Long customerId, Map context) {
        String cacheKey = getCacheKey(customerId, context);
        // A cached DTO is returned only while it reports itself available now; an expired or
        // missing entry falls through to a rebuild, which replaces it.
        if (contains(cacheKey)) {
            CustomerRankDTO dto = CACHED_RANKS.get(cacheKey);
            if (dto.isAvailableNow()) {
                return dto;
            }
        }

        CustomerRankDTO dto = bakeCacheItem(customerId, context);

        return dto;
    }

    @Override
    public void put(String cacheKey, CustomerRankDTO cacheItem) {
        CACHED_RANKS.put(cacheKey, cacheItem);
    }

    public boolean evict(String cacheKey) {
        if (contains(cacheKey)) {
            CACHED_RANKS.remove(cacheKey);
            return true;
        }

        return false;
    }

    @Override
    public CustomerRankDTO bakeCacheItem(Long customerId, Map context) {
        String cacheKey = getCacheKey(customerId, context);
        CustomerRankHistory history = getCustomerRankHistory(customerId, null);
        CustomerRankDTO dto;
        // The DTO is built from the current history's rank and window. With no current history, an
        // empty-rank DTO is stored instead, so customers without a rank are also cached.
        if (history != null) {
            CustomerRank rank = history.getCustomerRank();
            dto = new CustomerRankDTO(rank.getId(), rank.getName(), rank.getImageUrl(),
                    rank.getAlias(), rank.getExternalId(), true, history.getAvailableAt(),
                    history.getAvailableUntil());
        } else {
            dto = CustomerRankDTO.createNullCustomerRank();
        }

        put(cacheKey, dto);

        return dto;
    }

    public boolean contains(String cacheKey) {
        return CACHED_RANKS.containsKey(cacheKey);
    }

    @Override
    public List<CustomerRankHistory> getAllCustomerRankHistories(CustomerRank rank, Integer pageSize,
            Long lastId) {
        return customerRankDao.getAllCustomerRankHistories(rank, pageSize, lastId);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void grantCustomerRankOnCustomers(List<Long> customerIds, CustomerRank rank,
            LocalDateTime availableAt, boolean flush) {
        if (CollectionUtils.isNotEmpty(customerIds)) {
            for (Long customerId : customerIds) {
                // Unknown customer ids are skipped. Every grant runs inside this one transaction,
                // and the optional flush is issued once after the whole list.
                Customer customer = customerService.readCustomerById(customerId);
                if (customer != null) {
                    grantCustomerRankUsingConfiguredPeriod(customer, rank, availableAt);
                }
            }

            if (flush) {
                customerRankDao.flush();
            }
        }
    }
}

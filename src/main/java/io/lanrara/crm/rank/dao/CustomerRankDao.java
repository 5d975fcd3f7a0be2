/*
 * Declares persistence operations for customer ranks and their history: finding ranks by id, alias
 * or register flag, and reading history by customer and moment or by rank in id-ordered pages. It
 * also creates new history records and deletes them with optional flushing. Through CachedDateDao
 * it also carries a cached current date.
 */
package io.lanrara.crm.rank.dao;

import io.lanrara.common.jpa.dao.CachedDateDao;
import io.lanrara.crm.rank.domain.CustomerRank;
import io.lanrara.crm.rank.domain.CustomerRankHistory;
import io.lanrara.crm.rank.domain.CustomerRankRewardHistory;
import io.lanrara.crm.rank.domain.CustomerRankRuleXref;

import java.time.LocalDateTime;
import java.util.List;

public interface CustomerRankDao extends CachedDateDao {
    CustomerRank findCustomerRankById(Long id);

    List<CustomerRank> getAllCustomerRanks();

    String getLatestVersion();

    List<CustomerRankHistory> getCustomerRankHistories(Long customerId, LocalDateTime rankDate);

    CustomerRank findCustomerRankByAlias(String alias);

    CustomerRankHistory saveHistory(CustomerRankHistory history);

    CustomerRankHistory createCustomerRankHistory();

    List<CustomerRankRuleXref> getCustomerRankRuleXrefs(Long customerRankId);

    CustomerRankRewardHistory createCustomerRankRewardHistory();

    CustomerRank findDefaultRegisterRank(Long siteId);


    /**
     * Pages by id: pass the largest id of the previous page as lastId to get the next page.
     */
    List<CustomerRankHistory> getAllCustomerRankHistories(CustomerRank newCustomerRank, Integer pageSize, Long lastId);

    /**
     * The flag decides whether the delete is written to the database at once or left for a later
     * flush.
     */
    void deleteCustomerRankHistories(CustomerRankHistory customerRankHistory, boolean flush);

    void flush();
}

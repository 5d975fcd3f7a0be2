/*
 * Service contract for customer ranks: looking ranks up by customer, id or name set, reading rank
 * histories, granting and deleting ranks for one or many customers, and caching or clearing a
 * customer's current rank. The reward service uses it to create a reward history per queued reward
 * and then save the rank history once. Only deleteCustomerRankOnCustomers is marked transactional
 * on the interface.
 */
package io.lanrara.crm.rank.service;

import io.lanrara.crm.rank.domain.CustomerRank;
import io.lanrara.crm.rank.domain.CustomerRankHistory;
import io.lanrara.crm.rank.domain.CustomerRankRewardHistory;
import io.lanrara.crm.rank.domain.CustomerRankRuleXref;
import io.lanrara.crm.rank.service.exception.CustomerRankException;
import io.lanrara.profile.core.service.dto.CustomerRankDTO;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Set;

import org.dalnovan.profile.core.domain.Customer;
import org.springframework.transaction.annotation.Transactional;

public interface CustomerRankService {

  CustomerRankDTO getCachedCustomerRank(Long customerId);

  CustomerRank findCustomerRankById(Long id);

  CustomerRank getCustomerRank(Customer customer, LocalDateTime checkAt);

  CustomerRank getCustomerRank(Long customerId, LocalDateTime checkAt);

  List<CustomerRankHistory> getCustomerRankHistories(Long customerId, LocalDateTime now);

  CustomerRankHistory getCustomerRankHistory(Long customerId, LocalDateTime now);

  List<CustomerRank> getAllCustomerRanks();

  String getLatestVersion();

  CustomerRank getCustomerRank(Set<String> customerRanks);

  void clearCustomerRank(Long customerId);

  void clearCustomerRank(CustomerRankHistory customerRankHistory);

  /**
   * Declared transactional here, so the deletes for the whole id list run in one transaction when
   * the implementation is called through the proxy.
   */
  @Transactional("rcmTransactionManager")
  void deleteCustomerRankOnCustomers(List<Long> customerIds);

  void deleteCustomerRankOnCustomer(Long customerId, boolean flush);

  /**
   * Grants a rank for an explicit start and end time and may throw the rank exception.
   */
  void grantCustomerRankUsingAvailableDateTime(Long customerId, Long customerRankId, LocalDateTime targetStartTime, LocalDateTime targetEndTime) throws CustomerRankException;

  void grantCustomerRankUsingConfiguredPeriod(Customer customer, CustomerRank customerRank, LocalDateTime targetStartTime);

  List<CustomerRankRuleXref> getCustomerRankRuleXrefs(Long customerRankId);

  /**
   * The reward service fills in the reward id and the JSON result on each returned history and
   * adds it to the rank history itself.
   */
  CustomerRankRewardHistory createCustomerRankRewardHistory(CustomerRankHistory customerRankHistory);

  /**
   * Returns the saved history, which may not be the same instance that was passed in.
   */
  CustomerRankHistory save(CustomerRankHistory customerRankHistory);

  CustomerRank findDefaultRegisterRank(Long siteId);

  List<CustomerRankHistory> getAllCustomerRankHistories(CustomerRank customerRank, Integer chunkSize, Long startId);

  void grantCustomerRankOnCustomers(List<Long> customerIds, CustomerRank rank, LocalDateTime nowDateTime, boolean flush);

}

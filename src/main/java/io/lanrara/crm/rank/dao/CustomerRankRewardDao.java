/*
 * Declares a lookup of rank history records for a given customer and customer rank.
 */
package io.lanrara.crm.rank.dao;

import io.lanrara.crm.rank.domain.CustomerRank;
import io.lanrara.crm.rank.domain.CustomerRankHistory;

import java.util.List;

import org.dalnovan.profile.core.domain.Customer;

public interface CustomerRankRewardDao {
    List<CustomerRankHistory> getCustomerRankHistories(Customer customer, CustomerRank customerRank);
}

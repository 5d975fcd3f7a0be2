/*
 * Records that a customer held a given rank, adding customer, rank and reward history entries to
 * the fields of its historical and available-datetime traits.
 */
package io.lanrara.crm.rank.domain;

import io.lanrara.common.jpa.domain.template.AvailableDatetime;
import io.lanrara.common.jpa.domain.template.Historical;

import java.util.List;

import org.dalnovan.profile.core.domain.Customer;

public interface CustomerRankHistory extends Historical, AvailableDatetime {

    Customer getCustomer();

    void setCustomer(Customer customer);

    CustomerRank getCustomerRank();

    void setCustomerRank(CustomerRank customerRank);

    List<CustomerRankRewardHistory> getCustomerRankRewardHistories();

    void setCustomerRankRewardHistories(List<CustomerRankRewardHistory> customerRankRewardHistories);
}

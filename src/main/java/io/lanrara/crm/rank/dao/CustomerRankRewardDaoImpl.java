/*
 * Registers a Spring repository bean named rcmCustomerRankRewardDao that implements this history
 * lookup; the class holds no entity manager or other state.
 */
package io.lanrara.crm.rank.dao;

import io.lanrara.crm.rank.domain.CustomerRank;
import io.lanrara.crm.rank.domain.CustomerRankHistory;

import java.util.List;

import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Repository;

@Repository("rcmCustomerRankRewardDao")
public class CustomerRankRewardDaoImpl implements CustomerRankRewardDao {

    @Override
    public List<CustomerRankHistory> getCustomerRankHistories(Customer customer, CustomerRank customerRank) {
        return null;
    }
}

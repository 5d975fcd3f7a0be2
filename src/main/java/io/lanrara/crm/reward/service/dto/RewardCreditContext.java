/*
 * Holds the inputs for crediting one reward to one customer: the reward, the customer, the amount,
 * the currency, an optional entity of type T and a string-keyed attribute map. Callers build it
 * with the constructor, chain withEntity, withAttributes or addAttribute onto the same instance,
 * and call validate to check it. loggingDetailMessage writes out the four core fields.
 */
package io.lanrara.crm.reward.service.dto;

import io.lanrara.crm.reward.domain.Reward;
import io.lanrara.crm.reward.service.exception.RewardCreditErrorType;
import io.lanrara.crm.reward.service.exception.RewardCreditException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalnovan.common.currency.domain.BroadleafCurrency;
import org.dalnovan.common.money.Money;
import org.dalnovan.profile.core.domain.Customer;

public class RewardCreditContext<T> implements Serializable {

    /**
     * Static, so the logger belongs to the class and is not part of the serialized state.
     */
    private final static Log LOG = LogFactory.getLog(RewardCreditContext.class);

    private Reward reward;
    private Customer customer;
    private T entity;
    private Money rewardAmount;
    private BroadleafCurrency currency;
    private Boolean rewardProcessed;
    private Map<String, Object> attributes = new HashMap<>();

    public RewardCreditContext(Reward reward, Customer customer, Money rewardAmount, BroadleafCurrency currency) {
        this.reward = reward;
        this.customer = customer;
        this.rewardAmount = rewardAmount;
        this.currency = currency;
        // Every new context starts with this flag false.
        this.rewardProcessed = false;
    }

    public RewardCreditContext<T> withEntity(T entity) {
        this.entity = entity;
        return this;
    }

    /**
     * Stores the given map itself, so later addAttribute calls write into the caller's map; a null
     * map is tolerated because addAttribute recreates it.
     */
    public RewardCreditContext<T> withAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
        return this;
    }

    public RewardCreditContext<T> addAttribute(String key, Object value) {
        if (this.attributes == null) this.attributes = new HashMap<>();
        this.attributes.put(key, value);
        return this;
    }

    /**
     * Checks run in a fixed order and the first failure is thrown: a missing or inactive customer
     * gives NO_CUSTOMER even when the reward is also null. An amount of zero or below fails, so
     * Money.ZERO gives NO_REWARD_AMOUNT. Currency and entity are not checked.
     */
    public void validate() throws RewardCreditException {
        if (customer == null || !customer.isActiveUser()) {
            throw new RewardCreditException(RewardCreditErrorType.NO_CUSTOMER);
        }
        if (reward == null) throw new RewardCreditException(RewardCreditErrorType.NO_REWARD);
        if (rewardAmount == null || rewardAmount.lessThanOrEqual(Money.ZERO)) {
            throw new RewardCreditException(RewardCreditErrorType.NO_REWARD_AMOUNT);
        }
    }

    /**
     * Writes one error-level line per field and names null fields explicitly, so it can be called
     * on an invalid context; entity and attributes are not logged.
     */
    public void loggingDetailMessage() {
        if (reward == null) {
            LOG.error("Reward is null");
        } else {
            LOG.error("Reward is " + reward.getAlias());
        }
        if (customer == null) {
            LOG.error("Customer is null");
        } else {
            LOG.error("Customer is " + customer.getId());
        }
        if (currency == null) {
            LOG.error("Currency is null");
        } else {
            LOG.error("Currency is " + currency.getCurrencyCode());
        }
        if (rewardAmount == null) {
            LOG.error("RewardAmount is null");
        } else {
            LOG.error("RewardAmount is " + rewardAmount.getAmount());
        }
    }
    public Reward getReward() {
        return reward;
    }

    public Customer getCustomer() {
        return customer;
    }

    public T getEntity() {
        return entity;
    }

    public Money getRewardAmount() {
        return rewardAmount;
    }

    public BroadleafCurrency getCurrency() {
        return currency;
    }

    public Boolean getRewardProcessed() {
        return rewardProcessed;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }
}

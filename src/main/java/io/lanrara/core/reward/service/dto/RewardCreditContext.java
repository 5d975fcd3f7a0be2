/*
 * Carries the inputs of one reward credit (reward, customer, amount and currency) plus an optional
 * typed entity and a free-form attribute map, built with the constructor and then the chainable
 * withEntity, withAttributes and addAttribute calls. validate() checks those inputs before a
 * credit goes ahead and throws RewardCreditException with the first failing error type.
 * loggingDetailMessage() writes the same inputs at error level for diagnosis.
 * RewardCreditExtensionHandler methods receive the context wrapped in an ExtensionResultHolder.
 */
package io.lanrara.core.reward.service.dto;

import io.lanrara.crm.reward.domain.Reward;
import io.lanrara.crm.reward.service.exception.RewardCreditErrorType;
import io.lanrara.core.reward.service.exception.RewardCreditException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalnovan.common.currency.domain.BroadleafCurrency;
import org.dalnovan.common.money.Money;
import org.dalnovan.profile.core.domain.Customer;

/**
 * T is the type of whatever withEntity stores; this class only hands it back through getEntity.
 */
public class RewardCreditContext<T> implements Serializable {

    private static final Log LOG = LogFactory.getLog(RewardCreditContext.class);

    private Reward reward;

    private Customer customer;

    private T entity;

    private Money rewardAmount;

    private BroadleafCurrency currency;

    /**
     * Set to false by the constructor; no method in this class changes it.
     */
    private Boolean rewardProcessed;

    /**
     * Starts as an empty map but becomes null after withAttributes(null); addAttribute handles
     * that case, while getAttributes returns whatever is held.
     */
    private Map<String, Object> attributes = new HashMap<>();

    public RewardCreditContext(Reward reward, Customer customer, Money rewardAmount, BroadleafCurrency currency) {
        this.reward = reward;
        this.customer = customer;
        this.rewardAmount = rewardAmount;
        this.currency = currency;
        this.rewardProcessed = false;
    }

    public RewardCreditContext<T> withEntity(T object) {
        this.entity = object;
        return this;
    }

    /**
     * Stores the given map itself, not a copy, so later addAttribute calls write into the caller's
     * map and any attributes added before are dropped.
     */
    public RewardCreditContext<T> withAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
        return this;
    }

    public RewardCreditContext<T> addAttribute(String key, Object value) {
        // Recreates the map when withAttributes was handed null, so adding never fails on a null
        // map.
        if (this.attributes == null) { this.attributes = new HashMap<>(); }
        this.attributes.put(key, value);
        return this;
    }

    /**
     * Checks run in a fixed order and only the first failure is thrown: a customer that is null or
     * not an active user fails before the reward is looked at. Currency and entity are not
     * checked.
     */
    public void validate() throws RewardCreditException {
        if (customer == null || !customer.isActiveUser()) {
            throw new RewardCreditException(RewardCreditErrorType.NO_CUSTOMER);
        }

        if (reward == null) {
            throw new RewardCreditException(RewardCreditErrorType.NO_REWARD);
        }

        // A zero or negative amount fails just like a missing one; an amount of 0 gives
        // NO_REWARD_AMOUNT, while 0.01 passes.
        if (rewardAmount == null || rewardAmount.lessThanOrEqual(Money.ZERO)) {
            throw new RewardCreditException(RewardCreditErrorType.NO_REWARD_AMOUNT);
        }
    }

    /**
     * Writes each of the four core inputs at error level and logs null ones by name instead of
     * dereferencing them; entity and attributes are left out.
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
        return this.reward;
    }

    public Customer getCustomer() {
        return this.customer;
    }

    public T getEntity() {
        return this.entity;
    }

    public Money getRewardAmount() {
        return this.rewardAmount;
    }

    public BroadleafCurrency getCurrency() {
        return this.currency;
    }

    public Boolean getRewardProcessed() {
        return this.rewardProcessed;
    }

    public Map<String, Object> getAttributes() {
        return this.attributes;
    }
}

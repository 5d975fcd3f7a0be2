package io.lanrara.crm.reward.domain;

import io.lanrara.common.jpa.domain.template.AvailableDatetime;
import io.lanrara.common.jpa.domain.template.Historical;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.crm.reward.service.type.RewardDerivedType;
import io.lanrara.crm.reward.service.type.RewardType;

import java.time.LocalDateTime;

import org.dalnovan.common.money.Money;
import org.dalnovan.profile.core.domain.Customer;

/**
 * A reward waiting to be given to a customer at its scheduled time (a credit or an offer code),
 * with the entity that caused it and the period the given reward is valid in. Once given it is
 * marked rewarded.
 */
public interface RewardQueue extends Historical, AvailableDatetime {

    Long getId();

    Customer getCustomer();

    void setCustomer(Customer customer);

    /**
     * When the reward is to be given.
     */
    LocalDateTime getScheduleDate();

    /**
     * An entry becomes eligible for the batch once this is on or before the DAO's cached now. A
     * null date never matches, so such an entry is never picked up.
     */
    void setScheduleDate(LocalDateTime scheduleDate);

    /**
     * The batch selects only rows equal to false, so a null flag is never picked up; immediate
     * entries are stored as true.
     */
    Boolean getRewarded();

    void setRewarded(Boolean rewarded);

    RewardDerivedType getRewardDerivedType();

    void setRewardDerivedType(RewardDerivedType rewardDerivedType);

    String getMarketingMessage();

    void setMarketingMessage(String marketingMessage);

    /**
     * Id of the reward definition this entry was made from, if any.
     */
    Long getRewardId();

    void setRewardId(Long rewardId);

    /**
     * How many times the reward pipeline runs; after a partial run it is lowered by the number
     * already granted.
     */
    Integer getQuantity();

    void setQuantity(Integer quantity);

    RewardType getRewardType();

    void setRewardType(RewardType rewardType);

    String getRewardSourceAlias();

    void setRewardSourceAlias(String rewardSourceAlias);

    CreditType getCreditType();

    void setCreditType(CreditType creditType);

    Money getCreditAmount();

    void setCreditAmount(Money creditAmount);

    /**
     * Class name of the entity that caused the reward.
     */
    String getCauseEntity();

    void setCauseEntity(String causeEntity);

    String getCauseEntityId();

    void setCauseEntityId(String causeEntityId);

    /**
     * Whether the entity that caused the reward is known (both its class name and its id).
     */
    default boolean hasCause() {
        // Strings of only whitespace count as missing.
        return getCauseEntity() != null && !getCauseEntity().trim().isEmpty()
                && getCauseEntityId() != null && !getCauseEntityId().trim().isEmpty();
    }

}

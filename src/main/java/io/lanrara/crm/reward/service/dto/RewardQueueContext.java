/*
 * Describes one reward waiting to be queued: the reward id and type, source alias, marketing text,
 * timing window, quantity, the entity that caused it and, for credit rewards, the credit type and
 * amount. Instances come only from the static factories, because the constructor and setters are
 * private. createRewardQueueContext picks a factory from the reward's type, stamps the shared
 * cause and immediacy fields, and appends the result to the caller's list. After creation, only
 * the with* methods and addAttribute change the state. getImmediately and getQuantity derive their
 * values instead of returning the field as stored.
 */
package io.lanrara.crm.reward.service.dto;

import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.crm.reward.domain.Reward;
import io.lanrara.crm.reward.service.type.RewardType;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.common.money.Money;

public class RewardQueueContext implements Serializable {

    /**
     * Raw flag as given; read it through getImmediately, which also applies the schedule check.
     */
    protected Boolean immediately;
    protected Long rewardId;
    protected String marketingMessage;
    protected RewardType rewardType;
    protected String rewardSourceAlias;
    protected LocalDateTime scheduleDate;
    /**
     * availableAt and availableUntil bound when the reward can be used; rewardCredit fills
     * availableAt from its availableFrom argument.
     */
    protected LocalDateTime availableAt;
    protected LocalDateTime availableUntil;

    /**
     * creditType and creditAmount are set only by rewardCredit, so they stay null for offer
     * rewards.
     */
    protected CreditType creditType;
    protected Money creditAmount;
    protected Integer quantity;
    protected String causeEntity;
    protected String causeEntityId;
    /**
     * Starts empty and non-null, and addAttribute writes into it without a null check.
     */
    protected Map<String, String> attributes = new HashMap<>();

    /**
     * Builds an OFFER_CODE context. Apart from the type, it sets the same fields as
     * rewardAssignOffer and leaves immediately, the cause fields and the credit fields null.
     */
    public static RewardQueueContext rewardOfferCode(Long rewardId, String rewardSourceAlias, String marketingMessage,
                                                     LocalDateTime scheduleDate,
                                                     LocalDateTime availableAt,
                                                     LocalDateTime availableUntil,
                                                     Integer quantity) {
        RewardQueueContext context = new RewardQueueContext();
        context.setRewardType(RewardType.OFFER_CODE);
        context.setMarketingMessage(marketingMessage);
        context.setRewardId(rewardId);
        context.setRewardSourceAlias(rewardSourceAlias);
        context.setScheduleDate(scheduleDate);
        context.setAvailableAt(availableAt);
        context.setAvailableUntil(availableUntil);
        context.setQuantity(quantity);
        return context;
    }

    /**
     * Sets the same fields as rewardOfferCode, with the type ASSIGN_OFFER.
     */
    public static RewardQueueContext rewardAssignOffer(Long rewardId, String rewardSourceAlias, String marketingMessage,
                                                       LocalDateTime scheduleDate,
                                                       LocalDateTime availableAt,
                                                       LocalDateTime availableUntil,
                                                       Integer quantity) {
        RewardQueueContext context = new RewardQueueContext();
        context.setRewardType(RewardType.ASSIGN_OFFER);
        context.setMarketingMessage(marketingMessage);
        context.setRewardId(rewardId);
        context.setRewardSourceAlias(rewardSourceAlias);
        context.setScheduleDate(scheduleDate);
        context.setAvailableAt(availableAt);
        context.setAvailableUntil(availableUntil);
        context.setQuantity(quantity);
        return context;
    }

    /**
     * The credit variant also records the credit type and amount; createRewardQueueContext reads
     * both from the reward itself.
     */
    public static RewardQueueContext rewardCredit(Long rewardId, String rewardSourceAlias, String marketingMessage, CreditType creditType,
                                                  Money creditAmount, LocalDateTime scheduleDate,
                                                  LocalDateTime availableFrom,
                                                  LocalDateTime availableUntil, Integer quantity) {
        RewardQueueContext context = new RewardQueueContext();
        context.setRewardType(RewardType.ASSIGN_CREDIT);
        context.setRewardSourceAlias(rewardSourceAlias);
        context.setMarketingMessage(marketingMessage);
        context.setRewardId(rewardId);
        context.setCreditType(creditType);
        context.setCreditAmount(creditAmount);
        context.setScheduleDate(scheduleDate);
        context.setAvailableAt(availableFrom);
        context.setAvailableUntil(availableUntil);
        context.setQuantity(quantity);
        return context;
    }

    /**
     * Mutates and returns the same list it is given, so that list must accept add. The reward and
     * its type must not be null, since getRewardType is called on the reward and equals is called
     * on the type. A reward whose type is none of the three handled ones adds nothing, and the
     * list is returned unchanged.
     */
    public static List<RewardQueueContext> createRewardQueueContext(List<RewardQueueContext> contexts,
                                                                    LocalDateTime scheduleDate,
                                                                    String alias,
                                                                    Reward reward,
                                                                    LocalDateTime availableAt,
                                                                    LocalDateTime availableUntil,
                                                                    String marketingMessage,
                                                                    Integer quantity,
                                                                    String causeEntity,
                                                                    String causeEntityId,
                                                                    Boolean rewardImmediately) {
        RewardQueueContext context = null;
        if (reward.getRewardType().equals(RewardType.ASSIGN_OFFER)) {
            context = RewardQueueContext.rewardAssignOffer(reward.getId(),
                    alias, marketingMessage,
                    scheduleDate, availableAt, availableUntil, quantity);
        } else if (reward.getRewardType().equals(RewardType.OFFER_CODE)) {
            context = RewardQueueContext.rewardOfferCode(reward.getId(),
                    alias, marketingMessage,
                    scheduleDate, availableAt, availableUntil, quantity);
        } else if (reward.getRewardType().equals(RewardType.ASSIGN_CREDIT)) {
            // Credit rewards take their type and amount from the reward, not from the method's
            // arguments.
            CreditType creditType = reward.getCreditType();
            Money creditAmount = reward.getCreditAmount();
            context = RewardQueueContext.rewardCredit(reward.getId(), alias, marketingMessage,
                    creditType, creditAmount,
                    scheduleDate,
                    availableAt, availableUntil, quantity);
        }
        // Cause and immediacy are applied only after a factory has run, because the factories do
        // not take them as arguments.
        if (context != null) {
            context.setImmediately(rewardImmediately);
            context.setCauseEntity(causeEntity);
            context.setCauseEntityId(causeEntityId);
            contexts.add(context);
        }
        return contexts;
    }

    /**
     * Private, so every instance is created through one of the factories above.
     */
    private RewardQueueContext() {
    }
    public RewardQueueContext withImmediately(Boolean immediately) {
        this.immediately = immediately;
        return this;
    }

    public Boolean getImmediately() {
        // True only when LocalDateTimeUtil.isBetween accepts the scheduleDate and availableUntil
        // pair and the stored flag is true. BooleanUtils.toBoolean turns a null flag into false,
        // and when isBetween fails the flag is not read at all, so a stored true can still read as
        // false.
        return LocalDateTimeUtil.isBetween(scheduleDate, availableUntil) && BooleanUtils.toBoolean(immediately);
    }

    public Integer getQuantity() {
        // A missing quantity reads as one: a context built with null reports 1, while a stored 0
        // is returned as 0.
        return (this.quantity == null) ? 1 : this.quantity;
    }

    public RewardQueueContext addAttribute(String key, String value) {
        this.attributes.put(key, value);
        return this;
    }

    public RewardQueueContext withCauseEntity(String causeEntity) {
        this.causeEntity = causeEntity;
        return this;
    }

    public RewardQueueContext withCauseEntityId(String causeEntityId) {
        this.causeEntityId = causeEntityId;
        return this;
    }

    public RewardQueueContext withMarketingMessage(String marketingMessage) {
        this.marketingMessage = marketingMessage;
        return this;
    }

    public RewardQueueContext withAvailableUntil(LocalDateTime availableUntil) {
        this.availableUntil = availableUntil;
        return this;
    }
    public Long getRewardId() {
        return rewardId;
    }

    public String getMarketingMessage() {
        return marketingMessage;
    }

    public RewardType getRewardType() {
        return rewardType;
    }

    public String getRewardSourceAlias() {
        return rewardSourceAlias;
    }

    public LocalDateTime getScheduleDate() {
        return scheduleDate;
    }

    public LocalDateTime getAvailableAt() {
        return availableAt;
    }

    public LocalDateTime getAvailableUntil() {
        return availableUntil;
    }

    public CreditType getCreditType() {
        return creditType;
    }

    public Money getCreditAmount() {
        return creditAmount;
    }

    public String getCauseEntity() {
        return causeEntity;
    }

    public String getCauseEntityId() {
        return causeEntityId;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    /**
     * These private setters keep field writes inside the class; outside code changes the state
     * through withImmediately and the other with* methods.
     */
    private void setImmediately(final Boolean immediately) {
        this.immediately = immediately;
    }

    private void setRewardId(final Long rewardId) {
        this.rewardId = rewardId;
    }

    private void setMarketingMessage(final String marketingMessage) {
        this.marketingMessage = marketingMessage;
    }

    private void setRewardType(final RewardType rewardType) {
        this.rewardType = rewardType;
    }

    private void setRewardSourceAlias(final String rewardSourceAlias) {
        this.rewardSourceAlias = rewardSourceAlias;
    }

    private void setScheduleDate(final LocalDateTime scheduleDate) {
        this.scheduleDate = scheduleDate;
    }

    private void setAvailableAt(final LocalDateTime availableAt) {
        this.availableAt = availableAt;
    }

    private void setAvailableUntil(final LocalDateTime availableUntil) {
        this.availableUntil = availableUntil;
    }

    private void setCreditType(final CreditType creditType) {
        this.creditType = creditType;
    }

    private void setCreditAmount(final Money creditAmount) {
        this.creditAmount = creditAmount;
    }

    private void setQuantity(final Integer quantity) {
        this.quantity = quantity;
    }

    private void setCauseEntity(final String causeEntity) {
        this.causeEntity = causeEntity;
    }

    private void setCauseEntityId(final String causeEntityId) {
        this.causeEntityId = causeEntityId;
    }

    private void setAttributes(final Map<String, String> attributes) {
        this.attributes = attributes;
    }
}

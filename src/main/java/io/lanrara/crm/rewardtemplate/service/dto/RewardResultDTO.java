/*
 * Base reward result shared by the offer and credit variants: an id, a reward type kept as a
 * string, an optional name, a source alias, marketing text and an availability window. The type
 * parameter only appears in the declared return type of withName, which still returns the base
 * type. Equality uses id and reward type and requires the same concrete class, so an offer and a
 * credit with equal id and type are not equal.
 */
package io.lanrara.crm.rewardtemplate.service.dto;

import io.lanrara.crm.reward.service.type.RewardType;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Objects;

public class RewardResultDTO<T> implements Serializable {
    protected Long id;

    protected String rewardType;

    protected String name;
    protected String rewardSourceAlias;
    protected String marketingMessage;

    protected LocalDateTime availableAt;
    protected LocalDateTime availableUntil;

    public RewardResultDTO(Long id, RewardType rewardType, String rewardSourceAlias, String marketingMessage,
                           LocalDateTime availableAt, LocalDateTime availableUntil) {
        this.id = id;
        // RewardType is reduced to its getType string here, so a null rewardType fails at
        // construction, and equals later compares those strings.
        this.rewardType = rewardType.getType();
        this.availableAt = availableAt;
        this.availableUntil = availableUntil;

        this.rewardSourceAlias = rewardSourceAlias;
        this.marketingMessage = marketingMessage;
    }

    /**
     * Keeps only the date part of availableAt, so the field must be set before this is called.
     */
    public LocalDate getAvailableAtDate() {
        return LocalDate.from(availableAt);
    }

    /**
     * Same date-only view for availableUntil, which likewise must be set.
     */
    public LocalDate getAvailableUntilDate() {
        return LocalDate.from(availableUntil);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RewardResultDTO that = (RewardResultDTO) o;
        // Objects.equals treats two null ids as equal, so two results without ids are equal when
        // their class and type match.
        return Objects.equals(id, that.id) &&
                Objects.equals(rewardType, that.rewardType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, rewardType);
    }

    /**
     * Chaining form of setName, used after construction.
     */
    public RewardResultDTO<T> withName(String name) {
        this.name = name;
        return this;
    }

    public Long getId() {
        return id;
    }

    public String getRewardType() {
        return rewardType;
    }

    public String getName() {
        return name;
    }

    public String getRewardSourceAlias() {
        return rewardSourceAlias;
    }

    public String getMarketingMessage() {
        return marketingMessage;
    }

    public LocalDateTime getAvailableAt() {
        return availableAt;
    }

    public LocalDateTime getAvailableUntil() {
        return availableUntil;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setRewardSourceAlias(final String rewardSourceAlias) {
        this.rewardSourceAlias = rewardSourceAlias;
    }

    public void setMarketingMessage(final String marketingMessage) {
        this.marketingMessage = marketingMessage;
    }

    public void setAvailableAt(final LocalDateTime availableAt) {
        this.availableAt = availableAt;
    }

    public void setAvailableUntil(final LocalDateTime availableUntil) {
        this.availableUntil = availableUntil;
    }
}

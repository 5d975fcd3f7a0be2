/*
 * Copies the readable fields of one credit transaction into a serializable, read-only object for
 * display. There are no setters, so later changes to the entity do not show up in it.
 */
package io.lanrara.core.credit.domain.dto;

import io.lanrara.core.credit.domain.CreditTransaction;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * View of one credit transaction for the customer's credit history.
 */
public class CreditTransactionDTO implements Serializable {

    /**
     * The fields stay as the constructor set them, and each getter returns its field as is.
     */
    protected Long id;
    protected String creditProcessType;
    protected BigDecimal amount;
    protected Boolean confirmed;
    protected String cause;
    protected String description;
    protected LocalDateTime availableAt;
    protected LocalDateTime availableUntil;

    /**
     * Expects a non-null transaction, because each line dereferences it. The confirmed value may
     * still be null, taken from the entity as is.
     */
    public CreditTransactionDTO(CreditTransaction transaction) {
        this.id = transaction.getId();
        this.creditProcessType = transaction.getCreditProcessType();
        this.amount = transaction.getAmount();
        this.confirmed = transaction.isConfirmed();
        this.cause = transaction.getCause();
        this.description = transaction.getDescription();
        // The two availability times are read through the CreditTransaction interface, not from a
        // stored column of this class.
        this.availableAt = transaction.getAvailableAt();
        this.availableUntil = transaction.getAvailableUntil();
    }

    public Long getId() {
        return id;
    }

    public String getCreditProcessType() {
        return creditProcessType;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public Boolean getConfirmed() {
        return confirmed;
    }

    public String getCause() {
        return cause;
    }

    public String getDescription() {
        return description;
    }

    public LocalDateTime getAvailableAt() {
        return availableAt;
    }

    public LocalDateTime getAvailableUntil() {
        return availableUntil;
    }
}

package io.lanrara.core.credit.domain;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Links a credit transaction to an earlier transaction of the same credit that it draws on, with
 * the portion of its amount applied against that earlier one (for example a subtract consuming
 * earlier deposits).
 */
public interface CreditTransactionXref extends Serializable {

    Long getId();

    void setId(Long id);

    /**
     * The earlier transaction that this one draws on.
     */
    CreditTransaction getParentCreditTransaction();

    void setParentCreditTransaction(CreditTransaction parentCreditTransaction);

    /**
     * The transaction that owns this link.
     */
    CreditTransaction getCreditTransaction();

    /**
     * Set this to the transaction whose xref list holds the link; this side owns the join column.
     */
    void setCreditTransaction(CreditTransaction creditTransaction);

    /**
     * The same precision and scale as the transaction amount, so portions add up exactly.
     */
    BigDecimal getAmount();

    void setAmount(BigDecimal amount);

}

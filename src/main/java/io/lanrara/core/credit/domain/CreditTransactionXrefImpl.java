/*
 * Persists a link between a credit transaction and an earlier transaction it draws on, with the
 * amount applied against that earlier one. The row is reached and cascaded from the owning
 * transaction's link list.
 */
package io.lanrara.core.credit.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import java.math.BigDecimal;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * JPA mapping of {@link CreditTransactionXref}: a row per earlier transaction a credit transaction
 * draws on, saved with its owning transaction.
 */
@Getter
@Setter
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CREDIT_TRANSACTION_XREF")
public class CreditTransactionXrefImpl implements CreditTransactionXref {

    /**
     * The id comes from the "CreditTransactionXref" generator, which is given the XREF_ID column.
     */
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "CreditTransactionXref", columnName = "XREF_ID")
    protected Long id;

    /**
     * Required, with only REFRESH cascaded, so the earlier transaction must already exist. Saving
     * a link never saves its parent.
     */
    @ManyToOne(targetEntity = CreditTransactionImpl.class, optional = false, cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "PARENT_TRANSACTION_ID")
    @IndexField
    @Description(name = "차감 대상 거래", comment = "이 거래가 금액을 가져간 이전 거래")
    protected CreditTransaction parentCreditTransaction;

    /**
     * This side holds the join column that the owner's link list is mapped by. If it is left
     * unset, the required column stays empty and the insert fails.
     */
    @ManyToOne(targetEntity = CreditTransactionImpl.class, optional = false, cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "CREDIT_TRANSACTION_ID")
    @IndexField
    @Description(name = "거래", comment = "이 연결을 가진 거래")
    protected CreditTransaction creditTransaction;

    /**
     * Uses the same precision and scale as the transaction amount, so an applied portion can match
     * it exactly.
     */
    @Column(name = "AMOUNT", precision = 19, scale = 5)
    @Description(name = "금액", comment = "이전 거래에 대해 적용된 금액")
    protected BigDecimal amount;

}

/*
 * Maps a fee to T_SKU_FEE, keeping the amount as a BigDecimal and the fee type as its type code,
 * so both columns stay plain values. The getters and setters convert between those columns and the
 * Money and SkuFeeType objects the interface exposes, passing null through in both directions.
 */
package org.dalnovan.core.catalog.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.util.EnumTypeUtil;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.catalog.service.type.SkuFeeType;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Entity of a SKU fee (table T_SKU_FEE).
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_SKU_FEE")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blProducts")
public class SkuFeeImpl implements SkuFee {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "SkuFeeId", columnName = "SKU_FEE_ID")
    protected Long id;

    @Column(name = "NAME")
    protected String name;

    @Column(name = "DESCRIPTION")
    protected String description;

    /**
     * Five decimals; converted to and from Money in getAmount and setAmount.
     */
    @Column(name = "AMOUNT", precision = 19, scale = 5)
    protected BigDecimal amount;

    /**
     * The SkuFeeType's type code, written by setFeeType and read back through EnumTypeUtil in
     * getFeeType.
     */
    @Column(name = "FEE_TYPE")
    protected String feeType;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public Money getAmount() {
        // Builds a new Money from the column on each call; a null column stays null.
        return amount == null ? null : new Money(amount);
    }

    @Override
    public void setAmount(Money amount) {
        this.amount = amount == null ? null : amount.getAmount();
    }

    @Override
    public SkuFeeType getFeeType() {
        return EnumTypeUtil.getEnumType(SkuFeeType.class, feeType);
    }

    @Override
    public void setFeeType(SkuFeeType feeType) {
        // Stores only the type code; the SkuFeeType instance itself is not kept.
        this.feeType = feeType == null ? null : feeType.getType();
    }
}

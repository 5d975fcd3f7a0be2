/*
 * Persists one movement of a credit account: which credit it belongs to, the process type and
 * cause codes, the amount, a confirmation flag and a free-text description. Lombok generates the
 * getters and setters. The class writes isConfirmed by hand because Lombok names the getter of a
 * Boolean wrapper getConfirmed. Each transaction owns a list of link rows that point at earlier
 * transactions. Those rows are saved and deleted through this transaction's cascade.
 */
package io.lanrara.core.credit.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import org.dalnovan.common.presentation.client.ModifiableType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationCollection;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * JPA mapping of {@link CreditTransaction}: one ADD or SUBTRACT row of T_CREDIT_TRANSACTION. The
 * credit's balance formulas sum the AMOUNT column by PROCESS_TYPE, so the amount is always stored
 * positive.
 */
@Getter
@Setter
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CREDIT_TRANSACTION")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blCustomerElements")
@AdminPresentationClass(friendlyName = "CreditTransactionImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE)
public class CreditTransactionImpl implements CreditTransaction {

    /**
     * The id comes from the named "CreditTransaction" generator, not from a database identity
     * column.
     */
    @Id
    @Column(name = "CREDIT_TRANSACTION_ID")
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator("CreditTransaction")
    protected Long id;

    /**
     * Required, and only REFRESH cascades, so the credit must already be persisted before a
     * transaction that refers to it is saved.
     */
    @ManyToOne(targetEntity = CreditImpl.class, optional = false, cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "CREDIT_ID")
    @IndexField
    @AdminPresentation(friendlyName = "CreditTransactionImpl_Credit", order = 100, modifiableType = ModifiableType.ADD_ONLY)
    @AdminPresentationToOneLookup(lookupDisplayProperty = "accountNumber")
    protected Credit credit;

    /**
     * ADD or SUBTRACT, the type code of a CreditProcessType.
     */
    @Column(name = "PROCESS_TYPE")
    @IndexField
    @AdminPresentation(friendlyName = "CreditTransactionImpl_CreditProcessType", order = 200, prominent = true, gridOrder = 200,
            broadleafEnumeration = "io.lanrara.core.credit.domain.type.CreditProcessType", fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
            modifiableType = ModifiableType.ADD_ONLY)
    protected String creditProcessType;

    /**
     * Precision 19 with scale 5 allows up to 14 integer digits and 5 fractional digits, for
     * example 12345678901234.12345.
     */
    @Column(name = "AMOUNT", precision = 19, scale = 5)
    @AdminPresentation(friendlyName = "CreditTransactionImpl_Amount", order = 300, prominent = true, gridOrder = 300,
            fieldType = SupportedFieldType.MONEY, modifiableType = ModifiableType.ADD_ONLY)
    protected BigDecimal amount;

    /**
     * This is a nullable Boolean, so a row can be neither confirmed nor unconfirmed. Readers have
     * to handle null.
     */
    @Column(name = "IS_CONFIRMED")
    @AdminPresentation(friendlyName = "CreditTransactionImpl_Confirmed", order = 400)
    protected Boolean confirmed;

    /**
     * The type code of the CreditAddType or CreditSubtractType that caused the movement.
     */
    @Column(name = "CAUSE")
    @AdminPresentation(friendlyName = "CreditTransactionImpl_Cause", order = 500, prominent = true, gridOrder = 500,
            modifiableType = ModifiableType.ADD_ONLY)
    protected String cause;

    /**
     * Free text shown in the admin grid. It is not used in any logic here.
     */
    @Column(name = "DESCRIPTION")
    @AdminPresentation(friendlyName = "CreditTransactionImpl_Description", order = 600, prominent = true, gridOrder = 600)
    protected String description;

    /**
     * The xref's creditTransaction field holds the join column. With ALL and orphanRemoval, saving
     * this transaction saves its links, and removing a link from the list deletes its row.
     * BatchSize lets Hibernate load the lists of up to 20 transactions in one query.
     */
    @OneToMany(mappedBy = "creditTransaction", targetEntity = CreditTransactionXrefImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @BatchSize(size = 20)
    @AdminPresentationCollection(friendlyName = "CreditTransactionImpl_CreditTransactionXrefs", order = 700)
    protected List<CreditTransactionXref> creditTransactionXrefs = new ArrayList<>();

    /**
     * Returns the raw wrapper, so callers get null when the flag was never set. Unboxing that null
     * into a boolean throws.
     */
    @Override
    public Boolean isConfirmed() {
        return confirmed;
    }

    /**
     * Only appends to the list. The link's own setCreditTransaction must point back here, since
     * JPA writes the CREDIT_TRANSACTION_ID column from that side.
     */
    @Override
    public void addCreditTransactionXref(CreditTransactionXref creditTransactionXref) {
        // The Lombok setter can replace the list with null, so the list is created again before
        // the add.
        if (creditTransactionXrefs == null) {
            creditTransactionXrefs = new ArrayList<>();
        }
        creditTransactionXrefs.add(creditTransactionXref);
    }

}

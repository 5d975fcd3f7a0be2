/*
 * Serializable view of a credit account, filled either from a Credit entity through its
 * constructors or field by field through the Lombok builder and the chaining with-methods. Each
 * with-method changes this object and returns it. The entity constructors copy the scalar fields
 * first, and only when asked do they convert the entity's transactions into CreditTransactionDTO
 * objects. An attached CreditOperationError decides isError, while paging and additional
 * attributes are carried along for the response.
 */
package io.lanrara.core.credit.domain.dto;

import io.lanrara.common.web.response.Paging;
import io.lanrara.core.credit.domain.Credit;
import io.lanrara.core.credit.domain.CreditTransaction;
import io.lanrara.core.credit.domain.type.CreditType;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.experimental.FieldDefaults;
import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.currency.domain.BroadleafCurrency;
import org.dalnovan.common.money.Money;

@Getter
@EqualsAndHashCode
@FieldDefaults(level = AccessLevel.PRIVATE)
@AllArgsConstructor
@Builder
public class CreditDTO implements Serializable {

    Long customerId;
    String accountNumber;
    String externalId;
    CreditType creditType;
    Money amount;
    BroadleafCurrency currency;
    Money minimumLimitAmount;
    LocalDateTime readBalanceDate;

    CreditOperationError error;
    Paging paging;


    /**
     * Builder.Default makes builder-built objects start with an empty list and map unless these
     * are set. Lombok does not apply these initializers in the hand-written constructors.
     */
    @Builder.Default
    List<CreditTransactionDTO> creditTransactions = new ArrayList<>();
    @Builder.Default
    Map<String, String> additionalAttributes = new HashMap<>();


    public CreditDTO(Credit credit) {
        this(credit, false);
    }


    /**
     * Both collections are created here because the field initializers do not run for this
     * constructor. includeTransaction must not be null, since unboxing it would throw.
     */
    public CreditDTO(Credit credit, Boolean includeTransaction) {
        this.creditTransactions = new ArrayList<>();
        this.additionalAttributes = new HashMap<>();
        setProperties(credit);
        if (includeTransaction) {
            this.withCreditTransactions(credit.getCreditTransactions());
        }
    }

    /**
     * A missing error object counts as success; otherwise the error's own status decides.
     */
    public boolean isError() {
        return error == null ? false : error.isError();
    }

    public CreditDTO withCustomerId(Long customerId) {
        this.customerId = customerId;
        return this;
    }

    public CreditDTO withAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
        return this;
    }

    public CreditDTO withExternalId(String externalId) {
        this.externalId = externalId;
        return this;
    }

    public CreditDTO withCreditType(CreditType creditType) {
        this.creditType = creditType;
        return this;
    }

    public CreditDTO withAmount(Money amount) {
        this.amount = amount;
        return this;
    }

    public CreditDTO withCurrency(BroadleafCurrency currency) {
        this.currency = currency;
        return this;
    }

    public CreditDTO withError(CreditOperationError error) {
        this.error = error;
        return this;
    }

    public CreditDTO withPaging(Paging paging) {
        this.paging = paging;
        return this;
    }

    /**
     * Converts each transaction in order and replaces any previous list rather than appending to
     * it. A null list yields an empty one.
     */
    public CreditDTO withCreditTransactions(List<CreditTransaction> transactions) {
        List<CreditTransactionDTO> transactionDTOS = new ArrayList<>();
        for (CreditTransaction transaction : CollectionUtils.emptyIfNull(transactions)) {
            transactionDTOS.add(new CreditTransactionDTO(transaction));
        }

        this.creditTransactions = transactionDTOS;
        return this;
    }

    /**
     * Stores the given map reference itself, so a null argument leaves the field null.
     */
    public CreditDTO withAdditionalAttributes(Map<String, String> additionalAttributes) {
        this.additionalAttributes = additionalAttributes;
        return this;
    }

    /**
     * Copies the scalar fields from the entity and leaves readBalanceDate, error and paging
     * untouched. credit.getCreditType() must be non-null, and getCustomer() is only read when the
     * type assigns a customer.
     */
    private void setProperties(Credit credit) {
        this.accountNumber = credit.getAccountNumber();
        // the customer id is only exposed for credit types that are bound to a customer
        this.customerId = credit.getCreditType().isAssignCustomer() ? credit.getCustomer().getId() : null;
        this.externalId = credit.getExternalId();
        this.amount = credit.getAmount();
        this.creditType = credit.getCreditType();
        this.currency = credit.getCurrency();
        this.minimumLimitAmount = credit.getMinimumLimitAmount();
    }

    public CreditDTO withReadBalanceDate(LocalDateTime readBalanceDate) {
        this.readBalanceDate = readBalanceDate;
        return this;
    }

}

/*
 * Describes a stored credit account held for a customer: an account number, currency, current
 * amount, lower limit and its list of transactions, soft-deletable, site-scoped and carrying an
 * external id. Constants name the admin sections and search criteria for the three credit kinds
 * (customer credit, gift card, mileage) and the cache regions for entities and queries.
 */
package io.lanrara.core.credit.domain;

import io.lanrara.common.jpa.domain.template.ExternalId;
import io.lanrara.common.jpa.domain.template.SiteMarker;
import io.lanrara.common.jpa.domain.template.SoftDelete;
import io.lanrara.core.credit.domain.type.CreditType;

import java.io.Serializable;
import java.util.List;

import org.dalnovan.common.currency.domain.BroadleafCurrency;
import org.dalnovan.common.money.Money;
import org.dalnovan.profile.core.domain.Customer;

public interface Credit extends Serializable, SoftDelete, SiteMarker, ExternalId {

    String ADMIN_SECTION_URL_CUSTOMER_CREDIT = "customer-credit";
    String ADMIN_SECTION_URL_GIFT_CARD = "gift-card";
    String ADMIN_SECTION_URL_MILEAGE = "mileage";

    String ADMIN_CRITERIA_CUSTOMER_CREDIT = "CRITERIA_CUSTOMER_CREDIT";
    String ADMIN_CRITERIA_GIFT_CARD = "CRITERIA_GIFT_CARD";
    String ADMIN_CRITERIA_MILEAGE = "CRITERIA_MILEAGE";

    String CACHE_REGION_NAME = "rcmCreditElements";
    String CACHE_QUERY_REGION_NAME = "blCreditQueryElements";

    Long getId();

    void setId(Long id);

    String getAccountNumber();

    void setAccountNumber(String accountNumber);

    BroadleafCurrency getCurrency();

    void setCurrency(BroadleafCurrency currency);

    CreditType getCreditType();

    /**
     * Takes a String although getCreditType returns a CreditType, so implementations must convert
     * the key into the type.
     */
    void setCreditType(String creditType);

    Money getAmount();

    Money getMinimumLimitAmount();

    void setMinimumLimitAmount(Money minimumLimitAmount);

    Customer getCustomer();

    void setCustomer(Customer customer);

    List<CreditTransaction> getCreditTransactions();

    void setCreditTransactions(List<CreditTransaction> creditTransactions);

}

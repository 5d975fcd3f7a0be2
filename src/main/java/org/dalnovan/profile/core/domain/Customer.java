package org.dalnovan.profile.core.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;
import io.lanrara.common.jpa.domain.template.ExternalId;
import io.lanrara.common.jpa.domain.template.SiteAware;
import io.lanrara.common.jpa.domain.template.User;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.profile.core.domain.AccumulatedOrder;
import io.lanrara.profile.core.domain.AccumulatedOrderConfirm;
import io.lanrara.profile.core.domain.CustomerAgreement;
import io.lanrara.profile.core.domain.CustomerReceiveAgreement;
import io.lanrara.profile.core.service.dto.CustomerDTO;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Map;
import java.util.Set;

/**
 * A shopper account: sign-in name, personal details, consent flags, the order totals aggregated
 * for it and its free-form attributes. A customer that has not signed up yet (a visitor) is
 * anonymous; one that has signed up is registered.
 */
public interface Customer extends Serializable, SiteAware, AuditCreated, ExternalId, User {

    /**
     * Null until the customer is first saved; while it is null, isNullCustomer is true.
     */
    Long getId();

    void setId(Long id);

    /**
     * The id of the site the customer belongs to, or null.
     */
    default Long getSiteDiscriminator() {
        // Null when no site is set, so the discriminator can be missing.
        return getSite() == null ? null : getSite().getId();
    }

    String getUsername();

    void setUsername(String username);

    /**
     * The encoded password of the account (null for a customer who has none).
     */
    String getPassword();

    /**
     * Stored as given; the value is not encoded here.
     */
    void setPassword(String password);

    String getEmailAddress();

    void setEmailAddress(String emailAddress);

    String getFirstName();

    void setFirstName(String firstName);

    String getLastName();

    void setLastName(String lastName);

    /**
     * The last name followed by the first name, without a blank between them when both are
     * given (the way the names are written in the shop's locale); null when neither is set.
     */
    String getFullName();

    /**
     * The phone lookup compares exactly, so the stored formatting must match the searched one.
     */
    String getPhoneNumber();

    void setPhoneNumber(String phoneNumber);

    String getGender();

    void setGender(String gender);

    String getBirthDay();

    void setBirthDay(String birthDay);

    boolean isReceiveEmail();

    void setReceiveEmail(boolean receiveEmail);

    boolean isReceiveSms();

    void setReceiveSms(boolean receiveSms);

    /**
     * Whether the customer has signed up (a visitor or a guest has not).
     */
    boolean isRegistered();

    void setRegistered(boolean registered);

    /**
     * Whether this is a visitor made for the current session, not a signed-in account. Never
     * stored.
     */
    boolean isAnonymous();

    /**
     * Per request only; an anonymous customer is never logged in, even when registered.
     */
    void setAnonymous(boolean anonymous);

    /**
     * Whether the account is not deactivated.
     */
    boolean isActive();

    /**
     * Deactivates the account (withdrawal) or makes it active again.
     */
    void setDeactivated(boolean deactivated);

    /**
     * A signed-up member in use: registered, not anonymous and not deactivated.
     */
    boolean isActiveUser();

    /**
     * Whether the customer is registered and not anonymous, i.e. the visitor is signed in as it.
     */
    boolean isLoggedIn();

    /**
     * A placeholder customer that stands for no account (it has no id).
     */
    boolean isNullCustomer();

    /**
     * Whether dynamic prices and discounts apply to this customer; null counts as true.
     */
    Boolean getDiscountable();

    /**
     * Null may be set and reads back as true.
     */
    void setDiscountable(Boolean discountable);

    /**
     * The device of the request that this customer is being served in; never stored.
     */
    DeviceType getCurrentDevice();

    void setCurrentDevice(DeviceType currentDevice);

    /**
     * Keyed by attribute name; on reload the map is rebuilt from each attribute's name, whatever
     * key it was put under.
     */
    Map<String, CustomerAttribute> getCustomerAttributes();

    /**
     * The implementation refills its existing map with these entries rather than keeping this map.
     */
    void setCustomerAttributes(Map<String, CustomerAttribute> customerAttributes);

    /**
     * The customer's answers to the site's agreements, by agreement alias.
     */
    Map<String, CustomerAgreement> getCustomerAgreements();

    void setCustomerAgreements(Map<String, CustomerAgreement> customerAgreements);

    /**
     * Whether the customer agrees to receive messages, by notification type (EMAIL, SMS).
     */
    Map<String, CustomerReceiveAgreement> getCustomerReceiveAgreements();

    void setCustomerReceiveAgreements(Map<String, CustomerReceiveAgreement> customerReceiveAgreements);

    /**
     * Ids of the ranks resolved for the customer in the current request; never stored.
     */
    Set<String> getCustomerRanks();

    void setCustomerRanks(Set<String> customerRanks);

    /**
     * Adds to the request-only rank set, creating the set if it is absent.
     */
    void addCustomerRank(String customerRank);

    /**
     * Codes of the segments resolved for the customer in the current request; never stored.
     */
    Set<String> getCustomerSegments();

    void setCustomerSegments(Set<String> customerSegments);

    void addCustomerSegment(String customerSegment);

    /**
     * Fulfilled order statistics per period, keyed by the period type's code.
     */
    Map<String, AccumulatedOrder> getAccumulatedOrders();

    void setAccumulatedOrders(Map<String, AccumulatedOrder> accumulatedOrders);

    /**
     * Completed (confirmed) order statistics per period, keyed by the period type's code.
     */
    Map<String, AccumulatedOrderConfirm> getAccumulatedOrderConfirms();

    void setAccumulatedOrderConfirms(Map<String, AccumulatedOrderConfirm> accumulatedOrderConfirms);

    /**
     * The accumulated totals and counts are null until set; there is no zero default.
     */
    BigDecimal getAccumulatedOrderTotal();

    void setAccumulatedOrderTotal(BigDecimal accumulatedOrderTotal);

    Integer getAccumulatedOrderCount();

    void setAccumulatedOrderCount(Integer accumulatedOrderCount);

    Integer getAccumulatedOrderItemCount();

    void setAccumulatedOrderItemCount(Integer accumulatedOrderItemCount);

    BigDecimal getAccumulatedOrderConfirmTotal();

    void setAccumulatedOrderConfirmTotal(BigDecimal accumulatedOrderConfirmTotal);

    Integer getAccumulatedOrderConfirmCount();

    void setAccumulatedOrderConfirmCount(Integer accumulatedOrderConfirmCount);

    Integer getAccumulatedOrderConfirmItemCount();

    void setAccumulatedOrderConfirmItemCount(Integer accumulatedOrderConfirmItemCount);

    /**
     * The version code of the order data that the confirmed totals were last aggregated from.
     */
    String getAccumulatedOrderVersionCode();

    void setAccumulatedOrderVersionCode(String accumulatedOrderVersionCode);

    /**
     * When the totals were last aggregated; null until set.
     */
    LocalDateTime getLastAggregatedAt();

    void setLastAggregatedAt(LocalDateTime lastAggregatedAt);

    /**
     * A detached copy of this customer for views and messages.
     */
    CustomerDTO transform();
}

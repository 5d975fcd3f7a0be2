/*
 * Maps a customer account row and five child collections, each held as a map keyed by a field of
 * the child: attributes by name, agreements by alias, receive agreements by type, and accumulated
 * order rows by period type. Boolean columns are read through getters that turn null into a fixed
 * answer. The login state comes from the registered column together with the request-only
 * anonymous flag. The child map setters refill the stored map in place; only the attributes setter
 * adopts the given map, and only when none is stored. Equality goes by id, falling back to the
 * user name for customers without an id.
 */
package org.dalnovan.profile.core.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.profile.core.domain.AccumulatedOrder;
import io.lanrara.profile.core.domain.AccumulatedOrderConfirm;
import io.lanrara.profile.core.domain.AccumulatedOrderConfirmImpl;
import io.lanrara.profile.core.domain.AccumulatedOrderImpl;
import io.lanrara.profile.core.domain.CustomerAgreement;
import io.lanrara.profile.core.domain.CustomerAgreementImpl;
import io.lanrara.profile.core.domain.CustomerReceiveAgreement;
import io.lanrara.profile.core.domain.CustomerReceiveAgreementImpl;
import io.lanrara.profile.core.service.dto.CustomerDTO;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.MapKey;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

/**
 * Entity of a customer account (table T_CUSTOMER). The anonymous flag, the device of the current
 * request and the ranks and segments resolved for the request are kept on the instance only. The
 * attributes and agreements are loaded with the customer, since the customer of a request is used
 * after the read that loaded it has ended.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CUSTOMER")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blCustomerElements")
@Description(name = "고객 정보", comment = "회원과 비회원 고객의 계정 정보를 관리한다.")
public class CustomerImpl implements Customer {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "CustomerId", columnName = "CUSTOMER_ID")
    protected Long id;

    @Column(name = "USER_NAME")
    @IndexField
    protected String username;

    @Column(name = "PASSWORD")
    @Description(name = "비밀번호", comment = "인코딩된 비밀번호")
    protected String password;

    @Column(name = "EMAIL_ADDRESS")
    @IndexField
    protected String emailAddress;

    @Column(name = "FIRST_NAME")
    protected String firstName;

    @Column(name = "LAST_NAME")
    protected String lastName;

    @Column(name = "PHONE_NUMBER")
    protected String phoneNumber;

    @Column(name = "GENDER")
    protected String gender;

    @Column(name = "BIRTH_DAY")
    protected String birthDay;

    /**
     * New instances start opted out, and isReceiveEmail also reads a null column as false, so rows
     * loaded with null behave the same.
     */
    @Column(name = "RECEIVE_EMAIL")
    protected Boolean receiveEmail = Boolean.FALSE;

    @Column(name = "RECEIVE_SMS")
    protected Boolean receiveSms = Boolean.FALSE;

    /**
     * False for a new customer until set; together with the transient anonymous flag it decides
     * isLoggedIn.
     */
    @Column(name = "IS_REGISTERED")
    protected Boolean registered = Boolean.FALSE;

    /**
     * Stored inverted: the column marks deactivation and isActive negates it, so both false and
     * null count as active.
     */
    @Column(name = "DEACTIVATED")
    protected Boolean deactivated = Boolean.FALSE;

    /**
     * Defaults to true, and getDiscountable also answers TRUE when the column is null; only an
     * explicit FALSE turns discounts off.
     */
    @Column(name = "IS_DISCOUNTABLE")
    protected Boolean discountable = Boolean.TRUE;

    /**
     * The device type code of the request the customer signed up in (see the sign-up statistics).
     */
    @Column(name = "REGISTERED_DEVICE_TYPE")
    protected String registeredDeviceType;

    /**
     * The accumulated totals and counts have no default and stay null until set, so readers must
     * allow for null; the totals hold 19 digits, five of them after the point.
     */
    @Column(name = "ACCUMULATED_ORDER_TOTAL", precision = 19, scale = 5)
    protected BigDecimal accumulatedOrderTotal;

    @Column(name = "ACCUMULATED_ORDER_COUNT")
    protected Integer accumulatedOrderCount;

    @Column(name = "ACCUMULATED_ORDER_ITEM_COUNT")
    protected Integer accumulatedOrderItemCount;

    @Column(name = "ACCUMULATED_ORDER_CONFIRM_TOTAL", precision = 19, scale = 5)
    protected BigDecimal accumulatedOrderConfirmTotal;

    @Column(name = "ACCUMULATED_ORDER_CONFIRM_COUNT")
    protected Integer accumulatedOrderConfirmCount;

    @Column(name = "ACCUMULATED_ORDER_CONFIRM_ITEM_COUNT")
    protected Integer accumulatedOrderConfirmItemCount;

    @Column(name = "ACCUMULATED_ORDER_VERSION_CODE")
    protected String accumulatedOrderVersionCode;

    @Column(name = "LAST_AGGREGATED_AT")
    protected LocalDateTime lastAggregatedAt;

    /**
     * Keyed by the attribute's name field. Loaded eagerly with separate selects, covering up to 50
     * customers' attributes per batch. An attribute dropped from the map is deleted as an orphan
     * when the customer is saved.
     */
    @OneToMany(mappedBy = "customer", targetEntity = CustomerAttributeImpl.class, cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER)
    @Fetch(FetchMode.SELECT)
    @MapKey(name = "name")
    @BatchSize(size = 50)
    protected Map<String, CustomerAttribute> customerAttributes = new HashMap<>();

    /**
     * Keyed by each row's accumulated period type and, unlike the attributes and agreements, not
     * marked eager, so it uses the lazy default of one-to-many and is fetched on first access.
     */
    @OneToMany(mappedBy = "customer", targetEntity = AccumulatedOrderImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @MapKey(name = "accumulatedPeriodType")
    @BatchSize(size = 50)
    protected Map<String, AccumulatedOrder> accumulatedOrders = new HashMap<>();

    /**
     * Same keying, cascading and lazy loading as the accumulated orders, for the confirmed
     * figures.
     */
    @OneToMany(mappedBy = "customer", targetEntity = AccumulatedOrderConfirmImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @MapKey(name = "accumulatedPeriodType")
    @BatchSize(size = 50)
    protected Map<String, AccumulatedOrderConfirm> accumulatedOrderConfirms = new HashMap<>();

    /**
     * Keyed by agreement alias and loaded eagerly in batches, like the attributes.
     */
    @OneToMany(mappedBy = "customer", targetEntity = CustomerAgreementImpl.class, cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER)
    @Fetch(FetchMode.SELECT)
    @MapKey(name = "agreementAlias")
    @BatchSize(size = 50)
    protected Map<String, CustomerAgreement> customerAgreements = new HashMap<>();

    /**
     * Keyed by receive type, eager and batched as well.
     */
    @OneToMany(mappedBy = "customer", targetEntity = CustomerReceiveAgreementImpl.class, cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER)
    @Fetch(FetchMode.SELECT)
    @MapKey(name = "receiveType")
    @BatchSize(size = 50)
    protected Map<String, CustomerReceiveAgreement> customerReceiveAgreements = new HashMap<>();

    /**
     * Request-only state that is never written to the table, so a copy made by merging starts
     * without it; the service's saveCustomer carries these four fields over.
     */
    @Transient
    protected boolean anonymous;

    @Transient
    protected DeviceType currentDevice;

    /**
     * Ranks and segments can be set to null through their setters; their getters then recreate an
     * empty set.
     */
    @Transient
    protected Set<String> customerRanks = new HashSet<>();

    @Transient
    protected Set<String> customerSegments = new HashSet<>();

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getUsername() {
        return username;
    }

    @Override
    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String getEmailAddress() {
        return emailAddress;
    }

    @Override
    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    @Override
    public String getFirstName() {
        return firstName;
    }

    @Override
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    @Override
    public String getLastName() {
        return lastName;
    }

    @Override
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * The last name comes first and the two are joined with no separator, and a missing part
     * counts as empty. For example, last "Doe" and first "Jan" give "DoeJan", and only the first
     * name "Jan" gives "Jan". Null is returned only when both are null.
     */
    @Override
    public String getFullName() {
        if (lastName == null && firstName == null) {
            return null;
        }
        return StringUtils.defaultString(lastName) + StringUtils.defaultString(firstName);
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String getGender() {
        return gender;
    }

    @Override
    public void setGender(String gender) {
        this.gender = gender;
    }

    @Override
    public String getBirthDay() {
        return birthDay;
    }

    @Override
    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    @Override
    public boolean isReceiveEmail() {
        return Boolean.TRUE.equals(receiveEmail);
    }

    @Override
    public void setReceiveEmail(boolean receiveEmail) {
        // Stored boxed, so the column is not null after this setter has run.
        this.receiveEmail = receiveEmail;
    }

    @Override
    public boolean isReceiveSms() {
        return Boolean.TRUE.equals(receiveSms);
    }

    @Override
    public void setReceiveSms(boolean receiveSms) {
        this.receiveSms = receiveSms;
    }

    @Override
    public boolean isRegistered() {
        return Boolean.TRUE.equals(registered);
    }

    @Override
    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    /**
     * Not persisted: it describes the current request and is false again when the customer is
     * loaded anew.
     */
    @Override
    public boolean isAnonymous() {
        return anonymous;
    }

    @Override
    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    @Override
    public boolean isActive() {
        return !Boolean.TRUE.equals(deactivated);
    }

    @Override
    public void setDeactivated(boolean deactivated) {
        this.deactivated = deactivated;
    }

    /**
     * True only for a registered, not anonymous and not deactivated customer.
     */
    @Override
    public boolean isActiveUser() {
        return isLoggedIn() && isActive();
    }

    @Override
    public boolean isLoggedIn() {
        // Both conditions are needed: an unregistered customer is not logged in, and neither is a
        // registered one flagged anonymous for the request.
        return isRegistered() && !isAnonymous();
    }

    @Override
    public boolean isNullCustomer() {
        // True for an instance without an id, such as a new one that has not been saved.
        return id == null;
    }

    @Override
    public Boolean getDiscountable() {
        return discountable == null ? Boolean.TRUE : discountable;
    }

    @Override
    public void setDiscountable(Boolean discountable) {
        this.discountable = discountable;
    }

    @Override
    public DeviceType getCurrentDevice() {
        return currentDevice;
    }

    @Override
    public void setCurrentDevice(DeviceType currentDevice) {
        this.currentDevice = currentDevice;
    }

    @Override
    public Map<String, CustomerAttribute> getCustomerAttributes() {
        return customerAttributes;
    }

    @Override
    public void setCustomerAttributes(Map<String, CustomerAttribute> customerAttributes) {
        // When no map is stored yet, or the stored one is passed back, the argument is adopted as
        // is, null included. The service's addCustomerAttribute relies on this to install a new
        // map.
        if (this.customerAttributes == null || this.customerAttributes == customerAttributes) {
            this.customerAttributes = customerAttributes;
            return;
        }
        // Otherwise the stored map is kept and refilled, so entries missing from the argument
        // leave it and are deleted as orphans when the customer is saved; a null argument just
        // empties it.
        this.customerAttributes.clear();
        if (customerAttributes != null) {
            this.customerAttributes.putAll(customerAttributes);
        }
    }

    @Override
    public Map<String, CustomerAgreement> getCustomerAgreements() {
        return customerAgreements;
    }

    /**
     * Replaces the content of the stored map (the map itself stays, as the persistence layer
     * tracks it).
     */
    @Override
    public void setCustomerAgreements(Map<String, CustomerAgreement> customerAgreements) {
        // Without this identity check, passing back the stored map would clear it first and then
        // copy nothing into it, losing every entry.
        if (this.customerAgreements == customerAgreements) {
            return;
        }
        this.customerAgreements.clear();
        if (customerAgreements != null) {
            this.customerAgreements.putAll(customerAgreements);
        }
    }

    @Override
    public Map<String, CustomerReceiveAgreement> getCustomerReceiveAgreements() {
        return customerReceiveAgreements;
    }

    /**
     * Replaces the content of the stored map (the map itself stays, as the persistence layer
     * tracks it).
     */
    @Override
    public void setCustomerReceiveAgreements(Map<String, CustomerReceiveAgreement> customerReceiveAgreements) {
        // Same identity check as for agreements: clearing the map before copying from itself would
        // empty it.
        if (this.customerReceiveAgreements == customerReceiveAgreements) {
            return;
        }
        this.customerReceiveAgreements.clear();
        if (customerReceiveAgreements != null) {
            this.customerReceiveAgreements.putAll(customerReceiveAgreements);
        }
    }

    @Override
    public Set<String> getCustomerRanks() {
        // The setter accepts null, so the set is recreated here; addCustomerRank goes through this
        // getter and so never adds to null.
        if (customerRanks == null) {
            customerRanks = new HashSet<>();
        }
        return customerRanks;
    }

    @Override
    public void setCustomerRanks(Set<String> customerRanks) {
        // Stores the given set itself, not a copy; saveCustomer hands this same set to the saved
        // instance, so both instances then share it.
        this.customerRanks = customerRanks;
    }

    @Override
    public void addCustomerRank(String customerRank) {
        getCustomerRanks().add(customerRank);
    }

    @Override
    public Set<String> getCustomerSegments() {
        // Recreated when null for the same reason as the ranks.
        if (customerSegments == null) {
            customerSegments = new HashSet<>();
        }
        return customerSegments;
    }

    @Override
    public void setCustomerSegments(Set<String> customerSegments) {
        this.customerSegments = customerSegments;
    }

    @Override
    public void addCustomerSegment(String customerSegment) {
        getCustomerSegments().add(customerSegment);
    }

    @Override
    public Map<String, AccumulatedOrder> getAccumulatedOrders() {
        return accumulatedOrders;
    }

    /**
     * Keeps the map that the customer's rows are loaded into (orphan removal tracks it) and puts
     * the given entries in it; the accumulated order statistics hand over a new map when the
     * customer had none.
     */
    @Override
    public void setAccumulatedOrders(Map<String, AccumulatedOrder> accumulatedOrders) {
        // A call with the stored map itself is skipped. Otherwise, keys missing from the argument
        // leave the map and their rows are removed as orphans when the customer is saved.
        if (accumulatedOrders != this.accumulatedOrders) {
            this.accumulatedOrders.clear();
            if (accumulatedOrders != null) {
                this.accumulatedOrders.putAll(accumulatedOrders);
            }
        }
    }

    @Override
    public Map<String, AccumulatedOrderConfirm> getAccumulatedOrderConfirms() {
        return accumulatedOrderConfirms;
    }

    /**
     * Keeps the loaded map, as {@link #setAccumulatedOrders(Map)} does.
     */
    @Override
    public void setAccumulatedOrderConfirms(Map<String, AccumulatedOrderConfirm> accumulatedOrderConfirms) {
        if (accumulatedOrderConfirms != this.accumulatedOrderConfirms) {
            this.accumulatedOrderConfirms.clear();
            if (accumulatedOrderConfirms != null) {
                this.accumulatedOrderConfirms.putAll(accumulatedOrderConfirms);
            }
        }
    }

    @Override
    public BigDecimal getAccumulatedOrderTotal() {
        return accumulatedOrderTotal;
    }

    @Override
    public void setAccumulatedOrderTotal(BigDecimal accumulatedOrderTotal) {
        this.accumulatedOrderTotal = accumulatedOrderTotal;
    }

    @Override
    public Integer getAccumulatedOrderCount() {
        return accumulatedOrderCount;
    }

    @Override
    public void setAccumulatedOrderCount(Integer accumulatedOrderCount) {
        this.accumulatedOrderCount = accumulatedOrderCount;
    }

    @Override
    public Integer getAccumulatedOrderItemCount() {
        return accumulatedOrderItemCount;
    }

    @Override
    public void setAccumulatedOrderItemCount(Integer accumulatedOrderItemCount) {
        this.accumulatedOrderItemCount = accumulatedOrderItemCount;
    }

    @Override
    public BigDecimal getAccumulatedOrderConfirmTotal() {
        return accumulatedOrderConfirmTotal;
    }

    @Override
    public void setAccumulatedOrderConfirmTotal(BigDecimal accumulatedOrderConfirmTotal) {
        this.accumulatedOrderConfirmTotal = accumulatedOrderConfirmTotal;
    }

    @Override
    public Integer getAccumulatedOrderConfirmCount() {
        return accumulatedOrderConfirmCount;
    }

    @Override
    public void setAccumulatedOrderConfirmCount(Integer accumulatedOrderConfirmCount) {
        this.accumulatedOrderConfirmCount = accumulatedOrderConfirmCount;
    }

    @Override
    public Integer getAccumulatedOrderConfirmItemCount() {
        return accumulatedOrderConfirmItemCount;
    }

    @Override
    public void setAccumulatedOrderConfirmItemCount(Integer accumulatedOrderConfirmItemCount) {
        this.accumulatedOrderConfirmItemCount = accumulatedOrderConfirmItemCount;
    }

    @Override
    public String getAccumulatedOrderVersionCode() {
        return accumulatedOrderVersionCode;
    }

    @Override
    public void setAccumulatedOrderVersionCode(String accumulatedOrderVersionCode) {
        this.accumulatedOrderVersionCode = accumulatedOrderVersionCode;
    }

    @Override
    public LocalDateTime getLastAggregatedAt() {
        return lastAggregatedAt;
    }

    @Override
    public void setLastAggregatedAt(LocalDateTime lastAggregatedAt) {
        this.lastAggregatedAt = lastAggregatedAt;
    }

    @Override
    public CustomerDTO transform() {
        // A new CustomerDTO per call, built from this customer by its constructor.
        return new CustomerDTO(this);
    }

    /**
     * Two customers are equal when they are the same account: the same id (or, both without an
     * id, the same user name).
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Any Customer implementation can compare equal, not only this class.
        if (!(o instanceof Customer)) {
            return false;
        }
        Customer other = (Customer) o;
        // When both have ids, only the ids count, even if the user names differ.
        if (getId() != null && other.getId() != null) {
            return getId().equals(other.getId());
        }
        // Otherwise both must lack an id and share the user name. A saved customer and an unsaved
        // one with the same user name are not equal, while two unsaved ones with null user names
        // are.
        return getId() == null && other.getId() == null && Objects.equals(getUsername(), other.getUsername());
    }

    @Override
    public int hashCode() {
        // Matches equals: equal ids give equal hashes, and unsaved customers with the same user
        // name hash alike (a null user name hashes to 0).
        return getId() != null ? getId().hashCode() : Objects.hashCode(getUsername());
    }
}

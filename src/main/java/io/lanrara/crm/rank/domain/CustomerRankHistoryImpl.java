/*
 * Persists one rank history record as a JPA entity in its own table, linking a customer to a rank
 * and owning a list of reward history rows. The class annotations set joined-table inheritance for
 * subclasses, a read-write second-level cache in the rank cache region, and admin grid settings
 * that show availableAt and availableUntil prominently after the rank column. The accessors only
 * read and write fields. The reward side holds the foreign key, so each reward row must point back
 * to this record.
 */
package io.lanrara.crm.rank.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationCollection;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.domain.CustomerImpl;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CUSTOMER_RANK_HISTORY")
@Description(name = "CustomerRankHistory")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = CustomerRank.CACHE_REGION_NAME)
@AdminPresentationMergeOverrides(
        {
                // Grid orders 500 and 600 place these two columns after the rank column, which
                // sits at 200.
                @AdminPresentationMergeOverride(name = "availableAt", mergeEntries =
                {
                        @AdminPresentationMergeEntry(propertyType = "prominent", booleanOverrideValue = true),
                        @AdminPresentationMergeEntry(propertyType = "gridOrder", intOverrideValue = 500)
                }),
                @AdminPresentationMergeOverride(name = "availableUntil", mergeEntries =
                {
                        @AdminPresentationMergeEntry(propertyType = "prominent", booleanOverrideValue = true),
                        @AdminPresentationMergeEntry(propertyType = "gridOrder", intOverrideValue = 600)
                })
        })
public class CustomerRankHistoryImpl implements CustomerRankHistory {

    // The key comes from the generator named CustomerRankHistory and is stored in HISTORY_ID.
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "CustomerRankHistory", columnName = "HISTORY_ID")
    protected Long id;

    // The REFRESH cascade only reloads the customer when this record is refreshed; saving or
    // deleting the history does not save or delete the customer.
    @ManyToOne(targetEntity = CustomerImpl.class, cascade = CascadeType.REFRESH)
    @JoinColumn(name = "CUSTOMER_ID")
    @IndexField
    @AdminPresentation(friendlyName = "CustomerRankHistoryImpl_Customer", order = 100)
    @AdminPresentationToOneLookup(lookupDisplayProperty = "firstName")
    protected Customer customer;

    // The rank is the history grid's prominent column at order 200. As with the customer, only
    // refresh cascades to it.
    @ManyToOne(targetEntity = CustomerRankImpl.class, cascade = CascadeType.REFRESH)
    @JoinColumn(name = "RANK_ID")
    @IndexField
    @AdminPresentation(friendlyName = "CustomerRankHistoryImpl_CustomerRank", order = 200, prominent = true, gridOrder = 200)
    @AdminPresentationToOneLookup(lookupDisplayProperty = "name")
    protected CustomerRank customerRank;

    // mappedBy makes each reward row own the link, so adding a row to this list without setting
    // its customerRankHistory stores no link. ALL cascades persist and removal to the rows. Lazy
    // loading with batch size 10 fetches the lists of up to ten histories in one query. The list
    // starts empty, so a new record returns an empty list rather than null.
    @OneToMany(mappedBy = "customerRankHistory", targetEntity = CustomerRankRewardHistoryImpl.class, cascade = CascadeType.ALL, fetch = FetchType.LAZY)
    @BatchSize(size = 10)
    @AdminPresentationCollection(friendlyName = "CustomerRankHistoryImpl_CustomerRankRewardHistories")
    protected List<CustomerRankRewardHistory> customerRankRewardHistories = new ArrayList<>();

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public Customer getCustomer() {
        return customer;
    }

    @Override
    public CustomerRank getCustomerRank() {
        return customerRank;
    }

    @Override
    public List<CustomerRankRewardHistory> getCustomerRankRewardHistories() {
        return customerRankRewardHistories;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setCustomer(final Customer customer) {
        this.customer = customer;
    }

    @Override
    public void setCustomerRank(final CustomerRank customerRank) {
        this.customerRank = customerRank;
    }

    @Override
    public void setCustomerRankRewardHistories(final List<CustomerRankRewardHistory> customerRankRewardHistories) {
        // Replaces the whole list reference instead of copying its entries.
        this.customerRankRewardHistories = customerRankRewardHistories;
    }
}

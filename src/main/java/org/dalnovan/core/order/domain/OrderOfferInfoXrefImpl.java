/*
 * Persists which offer was applied to an order by linking the order to an OfferInfo record, along
 * with the offer code used and the discount amount. The amount is held as a BigDecimal column and
 * wrapped as Money at the edge, so getAmount never returns null. There are two copy paths: clone()
 * builds a new unsaved instance with the same order, offer, amount and code, while
 * createOrRetrieveCopyInstance fills the copy handed out by the multi-tenant copy context and
 * returns early if the context has already filled it.
 */
package org.dalnovan.core.order.domain;

import io.lanrara.common.jpa.domain.annotation.DefaultValue;
import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.annotation.Unique;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.copy.CreateResponse;
import org.dalnovan.common.copy.MultiTenantCopyContext;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.dalnovan.core.offer.domain.OfferInfo;
import org.dalnovan.core.offer.domain.OfferInfoImpl;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Joined inheritance means subclasses keep their extra columns in their own tables keyed to this
 * one; rows are cached in the shared order-elements region.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_ORDER_OFFER_INFO")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blOrderElements")
@Description(name = "주문 적용 오퍼", comment = "어떤 오퍼가 주문에 적용됐는지 관리한다. 단, 클레임 처리 시점에 Offer를 다시 계산하기 위해 주문이 생성된 시점의 Offer 를 백업한 OfferInfo 와의 매핑관계를 관리한다.")

@AdminPresentationClass(populateToOneFields = PopulateToOneFieldsEnum.TRUE, friendlyName = "OrderOfferInfoXrefImpl")
@AdminPresentationMergeOverrides({
        @AdminPresentationMergeOverride(name = "", mergeEntries = @AdminPresentationMergeEntry(propertyType = "readOnly", booleanOverrideValue = true))
})
public class OrderOfferInfoXrefImpl implements OrderOfferInfoXref {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator("OrderOfferInfoXref")
    protected Long id;

    // The unique constraint spans ORDER_ID and OFFER_INFO_ID, so a given offer record can be
    // linked to one order at most once.
    @ManyToOne(targetEntity = OrderImpl.class)
    @JoinColumn(name = "ORDER_ID")
    @AdminPresentation(excluded = true, friendlyName = "OrderImpl")
    @Unique(columnList = "ORDER_ID, OFFER_INFO_ID")
    protected Order order;

    @ManyToOne(targetEntity = OfferInfoImpl.class)
    @JoinColumn(name = "OFFER_INFO_ID")
    @AdminPresentation(excluded = true, friendlyName = "OrderOfferInfoXrefImpl_OfferInfo", order = 100, prominent = true, gridOrder = 100)
    protected OfferInfo offerInfo;

    // Indexed so that links can be looked up by the code that was entered.
    @Column(name = "USED_OFFER_CODE")
    @Description(name = "오퍼 코드", comment = "사용자가 입력한 오퍼코드. 오퍼코드를 입력하지 않고 자동 오퍼가 적용됐다면 공백(not null)")
    @IndexField
    @DefaultValue("")
    @AdminPresentation(friendlyName = "OrderOfferInfoXrefImpl_UsedOfferCode", order = 200, gridOrder = 200, prominent = true)
    protected String usedOfferCode;

    @Column(name = "OFFER_AMOUNT")
    @AdminPresentation(friendlyName = "OrderOfferInfoXrefImpl_Amount", fieldType = SupportedFieldType.MONEY, order = 300, gridOrder = 300, prominent = true)
    protected BigDecimal amount;

    @Override
    public Money getAmount() {
        // A null column reads as Money.ZERO, so callers can add amounts without null checks; as a
        // result, a null amount passed through clone() comes out as zero, not null.
        return amount == null ? Money.ZERO : new Money(amount);
    }

    @Override
    public void setAmount(Money amount) {
        // Null clears the column; otherwise only the BigDecimal from getAmount() is stored.
        if (amount == null) {
            this.amount = null;
        } else {
            this.amount = amount.getAmount();
        }
    }

    @Override
    public OrderOfferInfoXref clone() {
        // The copy leaves id unset, so saving it inserts a new row, and it shares the same Order
        // and OfferInfo references rather than copies of them.
        OrderOfferInfoXref clone = new OrderOfferInfoXrefImpl();
        clone.setOrder(getOrder());
        clone.setOfferInfo(getOfferInfo());
        clone.setAmount(getAmount());
        clone.setUsedOfferCode(getUsedOfferCode());
        return clone;
    }

    @Override
    public <G extends OrderOfferInfoXref> CreateResponse<G> createOrRetrieveCopyInstance(MultiTenantCopyContext context)
            throws CloneNotSupportedException {
        // The context either creates a fresh instance for this object or returns one it made
        // earlier; the check below stops an already filled copy from being filled again.
        CreateResponse<G> createResponse = context.createOrRetrieveCopyInstance(this);
        if (createResponse.isAlreadyPopulated()) {
            return createResponse;
        }
        OrderOfferInfoXref cloned = (OrderOfferInfoXref)createResponse.getClone();
        // The copy gets no id, so it becomes a new row when saved, and does not copy usedOfferCode.
        // This differs from clone(), which keeps the code.
        cloned.setId(null);
        cloned.setAmount(getAmount());
        cloned.setOfferInfo(getOfferInfo());
        cloned.setOrder(getOrder());
        return createResponse;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public Order getOrder() {
        return order;
    }

    @Override
    public OfferInfo getOfferInfo() {
        return offerInfo;
    }

    @Override
    public String getUsedOfferCode() {
        return usedOfferCode;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setOrder(final Order order) {
        this.order = order;
    }

    @Override
    public void setOfferInfo(final OfferInfo offerInfo) {
        this.offerInfo = offerInfo;
    }

    @Override
    public void setUsedOfferCode(final String usedOfferCode) {
        this.usedOfferCode = usedOfferCode;
    }

}

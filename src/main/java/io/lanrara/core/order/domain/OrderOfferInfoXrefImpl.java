/*
 * Persists which offer snapshot (OfferInfo) was applied to an order, together with the discount
 * amount, the offer code used, and optional ids for the original offer, a customer offer and a
 * target order item. The amount is kept as a BigDecimal column and converted to and from Money in
 * its accessors. There are two copy paths. clone() builds a detached instance directly.
 * createOrRetrieveCopyInstance() goes through a multi-tenant copy context, which may return an
 * instance it has already filled.
 */
package io.lanrara.core.order.domain;

import com.google.common.base.MoreObjects;

import io.lanrara.common.jpa.domain.annotation.DefaultValue;
import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.annotation.Unique;
import io.lanrara.common.util.StringUtil;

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
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderImpl;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * With JOINED inheritance, a subclass keeps its own table, joined to T_ORDER_OFFER_INFO by primary
 * key. Rows are cached in the shared blOrderElements region with non-strict read-write, so a
 * concurrent update can briefly leave a stale cached copy.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_ORDER_OFFER_INFO")
@Description(name = "주문 적용 오퍼", comment = "어떤 오퍼가 주문에 적용됐는지 관리한다. 단, 클레임 처리 시점에 Offer를 다시 계산하기 위해 주문이 생성된 시점의 Offer 를 백업한 OfferInfo 와의 매핑관계를 관리한다.")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blOrderElements")
@AdminPresentationMergeOverrides(value = @AdminPresentationMergeOverride(name = "", mergeEntries = @AdminPresentationMergeEntry(propertyType = "readOnly", booleanOverrideValue = true)))
@AdminPresentationClass(populateToOneFields = PopulateToOneFieldsEnum.TRUE, friendlyName = "OrderOfferInfoXrefImpl")
public class OrderOfferInfoXrefImpl implements OrderOfferInfoXref {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator("OrderOfferInfoXref")
    protected Long id;

    // The unique constraint covers the (ORDER_ID, OFFER_INFO_ID) pair. One order can therefore
    // reference a given OfferInfo snapshot at most once, while different orders can still share
    // it.
    @ManyToOne(targetEntity = OrderImpl.class)
    @Description(name = "주문 아이디", comment = "매핑된 주문 아이디")
    @JoinColumn(name = "ORDER_ID")
    @AdminPresentation(excluded = true, friendlyName = "OrderImpl")
    @Unique(columnList = "ORDER_ID, OFFER_INFO_ID")
    protected Order order;


    @ManyToOne(targetEntity = OfferInfoImpl.class)
    @Description(name = "오퍼 인포 ID",  comment = "이 할인 혜택과 매핑된 오퍼의 최신 정보")
    @JoinColumn(name = "OFFER_INFO_ID")
    @AdminPresentation(excluded = true, friendlyName = "OrderOfferInfoXrefImpl_OfferInfo", order = 100, prominent = true, gridOrder = 100
    )
    protected OfferInfo offerInfo;

    // This is a plain column rather than a relation, so it stays readable even when the OfferInfo
    // row cannot be loaded. It is only ever set through its setter.
    @Column(name = "ORIGIN_OFFER_ID")
    @Description(name = "연결된 오퍼 아이디", comment = "오퍼의 최신 정보를 확인하려면 OFFER_INFO_ID 값을 통해 OFFER_INFO 를 확인해야 하지만, 데이터 오류로 OFFER_INFO에 접근할 수 없을 때 사용하기 위해 원 OFFER 의 ID 를 별도로 저장한다.")
    protected Long originOfferId;

	@Column(name = "USED_OFFER_CODE")
    @Description(name = "오퍼 코드", comment = "사용자가 입력한 오퍼코드. 오퍼코드를 입력하지 않고 자동 오퍼가 적용됐다면 공백(not null)")
    @IndexField
	@DefaultValue("")
	@AdminPresentation(friendlyName = "OrderOfferInfoXrefImpl_UsedOfferCode"
			, order = 200
			, gridOrder = 200
			, prominent = true)
	protected String usedOfferCode;

    @Column(name = "USED_CUSTOMER_OFFER_ID")
    @Description(name = "사용된 CustomerOfferId", comment = "주문서에서 다운로드한 CustomerOffer 가 사용된 경우 해당 CustomerOffer 의 ID")
    @AdminPresentation(friendlyName = "OrderOfferInfoXrefImpl_UsedOfferCode", order = 300)
    protected Long customerOfferId;

    @Column(name = "ORDER_ITEM_ID")
    @Description(name = "지정된 OrderItemId", comment = "사용된 CustomerOffer 가 특정 주문 상품에 지정된 경우라면 해당 주문상품의 id를 저장한다.")
    protected Long orderItemId;

    // The column is nullable; the getter and setter below decide how null maps to Money.
    @Column(name = "OFFER_AMOUNT")
    @AdminPresentation(friendlyName = "OrderOfferInfoXrefImpl_Amount", fieldType = SupportedFieldType.MONEY
            , order = 300, gridOrder = 300, prominent = true
    )
    @Description(name = "할인된 금액", comment = "이 오퍼를 적용해 할인된 금액")
    protected BigDecimal amount;


    @Override
    public Money getAmount() {
        // A null column reads as Money.ZERO, so callers cannot tell an unset amount from a zero
        // discount.
        return amount == null ? Money.ZERO : new Money(amount);
    }
    
    @Override
    public void setAmount(Money amount) {
        // Only a null argument stores null; any Money, including ZERO, stores its BigDecimal. For
        // example, if the source's column is null, clone() passes getAmount(), which is ZERO, so
        // the copy ends up storing 0 instead of null.
        if (amount == null) {
            this.amount = null;
        } else {
            this.amount = amount.getAmount();
        }
    }


    @Override
    public OrderOfferInfoXref clone() {
        // The new instance has a null id, so saving it inserts a new row. Only order, offerInfo,
        // amount and usedOfferCode are copied. originOfferId, customerOfferId and orderItemId stay
        // unset.
        OrderOfferInfoXref xref = new OrderOfferInfoXrefImpl();
        xref.setOrder(getOrder());
        xref.setOfferInfo(getOfferInfo());
        xref.setAmount(getAmount());
        xref.setUsedOfferCode(getUsedOfferCode());
        return xref;
    }

    @Override
    public <G extends OrderOfferInfoXref> CreateResponse<G> createOrRetrieveCopyInstance(MultiTenantCopyContext context) throws CloneNotSupportedException {
        // The context either creates a new instance or returns the one it made earlier for this
        // same source. If that instance is already populated, it is returned untouched, so an
        // object reached more than once during a copy is filled only once.
        CreateResponse<G> createResponse = context.createOrRetrieveCopyInstance(this);
        if (createResponse.isAlreadyPopulated()) {
            return createResponse;
        }
        OrderOfferInfoXref cloned = (OrderOfferInfoXref)createResponse.getClone();
        // Like clone(), the copy gets no id, so it becomes a new row when saved. It carries only
        // amount, offerInfo and order; usedOfferCode and the three id fields stay unset.
        cloned.setId(null);
        cloned.setAmount(getAmount());
        cloned.setOfferInfo(getOfferInfo());
        cloned.setOrder(getOrder());
        return createResponse;
    }

    @Override
    public String toString() {
        // The two relations are written through StringUtil.getIdValueFromEntity rather than
        // through the related entities' own toString.
        return MoreObjects.toStringHelper(this)
                .add("id", id)
                .add("order", StringUtil.getIdValueFromEntity(order))
                .add("offerInfo", StringUtil.getIdValueFromEntity(offerInfo))
                .add("originOfferId", originOfferId)
                .add("usedOfferCode", usedOfferCode)
                .add("customerOfferId", customerOfferId)
                .add("amount", amount)
                .toString();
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
    public Long getOriginOfferId() {
        return originOfferId;
    }

    @Override
    public String getUsedOfferCode() {
        return usedOfferCode;
    }

    @Override
    public Long getCustomerOfferId() {
        return customerOfferId;
    }

    @Override
    public Long getOrderItemId() {
        return orderItemId;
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
    public void setOriginOfferId(final Long originOfferId) {
        this.originOfferId = originOfferId;
    }

    @Override
    public void setUsedOfferCode(final String usedOfferCode) {
        this.usedOfferCode = usedOfferCode;
    }

    @Override
    public void setCustomerOfferId(final Long customerOfferId) {
        this.customerOfferId = customerOfferId;
    }

    @Override
    public void setOrderItemId(final Long orderItemId) {
        this.orderItemId = orderItemId;
    }
}

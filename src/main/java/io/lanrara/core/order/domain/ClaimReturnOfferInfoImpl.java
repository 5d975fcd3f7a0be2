/*
 * JPA entity for T_CLAIM_RETURN_OFFER_INFO that records an offer applied to a ClaimReturn. Offers
 * and customer offers are kept as plain id columns, not entity links, so loading a row never loads
 * those entities. The two discount amounts are stored as BigDecimal columns, and MoneyUtil
 * converts them in the accessors, so Money appears only at the interface. clone copies the offer
 * data but leaves id and claimReturn unset. The copy therefore has to be given a ClaimReturn
 * through setClaimReturn and is saved as a new row.
 */
package io.lanrara.core.order.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.MoneyUtil;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CLAIM_RETURN_OFFER_INFO")
@Description(name = "클레임에 적용된 오퍼 정보", comment = "클레임에 배송비 관련 오퍼가 적용됐다면 해당 정보를 저장한다. "
        + "환불액 계산 시점에 Imputed Fee 와 Fulfillment Fee 를 계산할 때 사용한다.")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blOrderElements")
@AdminPresentationClass(friendlyName = "ClaimReturnOfferInfoImpl")
public class ClaimReturnOfferInfoImpl implements ClaimReturnOfferInfo {

    /**
     * The database generates this key in INFO_ID, so it is null before insert, and clone does not
     * copy it.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "INFO_ID")
    @Description(name = "ID", comment = "시퀀스 ID")
    protected Long id;

    /**
     * Several offer rows may point at the same claim through CLAIM_ID. The field is hidden from
     * the admin UI and marked with IndexField.
     */
    @ManyToOne(targetEntity = ClaimReturnImpl.class)
    @JoinColumn(name = "CLAIM_ID")
    @Description(name = "클레임", comment = "매핑된 클레임 정보")
    @IndexField
    @AdminPresentation(excluded = true)
    protected ClaimReturn claimReturn;

    @Column(name = "OFFER_ID")
    @IndexField
    @Description(name = "오퍼 ID", comment = "매핑된 오퍼 아이디. 엔티티를 매핑하지 않고 ID 만 관리한다. 단, 오퍼 사용 횟수 체크를 위해 Index 를 적용한다.")
    protected Long offerId;

    @Column(name = "OFFER_CODE")
    @Description(name = "오퍼 코드", comment = "반품/교환 신청하면서 입력한 오퍼코드. 유효하게 적용된 오퍼코드만 저장된다.")
    protected String offerCode;

    @Column(name = "CUSTOMER_OFFER_ID")
    @Description(name = "CustomerOffer ID", comment = "매핑된 CustomerOffer 아이디. 엔티티를 매핑하지 않고 ID 만 관리한다.")
    protected Long customerOfferId;

    /**
     * Stored with precision 19 and scale 5, so amounts keep up to five decimal places. The
     * accessors below read and write it only as Money.
     */
    @Column(name = "RETURN_OFFER_AMOUNT", precision = 19, scale = 5)
    @Description(name = "반품 배송비로 할인된 금액", comment = "이 오퍼가 적용되어 할인된 금액")
    protected BigDecimal returnOfferAmount;

    @Column(name = "EXCHANGE_OFFER_AMOUNT", precision = 19, scale = 5)
    @Description(name = "교환 신규 배송비로 할인된 금액", comment = "이 오퍼가 적용되어 할인된 금액")
    protected BigDecimal exchangeOfferAmount;

    @Column(name = "IS_AUTO")
    @Description(name = "자동 적용 여부", comment = "자동 적용된 오퍼인지, 고객이 직접 입력한 오퍼인지 확인한다.")
    protected Boolean automaticallyAdded;

    /**
     * Wraps the stored BigDecimal with MoneyUtil.getMoney. The exchange amount getter does the
     * same for its own column.
     */
    @Override
    public Money getReturnOfferAmount() {
        return MoneyUtil.getMoney(returnOfferAmount);
    }

    @Override
    public void setReturnOfferAmount(Money returnOfferAmount) {
        // Unwraps the Money to its BigDecimal with MoneyUtil.getAmount before storing.
        // setExchangeOfferAmount does the same for the exchange column.
        this.returnOfferAmount = MoneyUtil.getAmount(returnOfferAmount);
    }

    @Override
    public Money getExchangeOfferAmount() {
        return MoneyUtil.getMoney(exchangeOfferAmount);
    }

    @Override
    public void setExchangeOfferAmount(Money exchangeOfferAmount) {
        this.exchangeOfferAmount = MoneyUtil.getAmount(exchangeOfferAmount);
    }

    @Override
    public ClaimReturnOfferInfo clone() {
        // A new instance, so id and claimReturn stay null. The copy is unsaved and unlinked until
        // setClaimReturn is called.
        ClaimReturnOfferInfo cloned = new ClaimReturnOfferInfoImpl();
        cloned.setOfferId(getOfferId());
        cloned.setOfferCode(getOfferCode());
        cloned.setCustomerOfferId(getCustomerOfferId());
        // Amounts are not assigned field to field. They pass through getter and setter, BigDecimal
        // to Money and back through MoneyUtil, like any newly set value.
        cloned.setReturnOfferAmount(getReturnOfferAmount());
        cloned.setAutomaticallyAdded(getAutomaticallyAdded());
        cloned.setExchangeOfferAmount(getExchangeOfferAmount());
        return cloned;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public ClaimReturn getClaimReturn() {
        return claimReturn;
    }

    @Override
    public Long getOfferId() {
        return offerId;
    }

    @Override
    public String getOfferCode() {
        return offerCode;
    }

    @Override
    public Long getCustomerOfferId() {
        return customerOfferId;
    }

    @Override
    public Boolean getAutomaticallyAdded() {
        return automaticallyAdded;
    }

    /**
     * The IDENTITY generator normally fills id when the row is inserted.
     */
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setClaimReturn(final ClaimReturn claimReturn) {
        this.claimReturn = claimReturn;
    }

    @Override
    public void setOfferId(final Long offerId) {
        this.offerId = offerId;
    }

    @Override
    public void setOfferCode(final String offerCode) {
        this.offerCode = offerCode;
    }

    @Override
    public void setCustomerOfferId(final Long customerOfferId) {
        this.customerOfferId = customerOfferId;
    }

    @Override
    public void setAutomaticallyAdded(final Boolean automaticallyAdded) {
        this.automaticallyAdded = automaticallyAdded;
    }
}

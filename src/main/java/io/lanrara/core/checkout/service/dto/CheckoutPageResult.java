package io.lanrara.core.checkout.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.payment.service.dto.PaymentConfigDTO;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.web.response.ResponseHolder;
import io.lanrara.core.checkout.service.type.CheckoutPageType;
import io.lanrara.core.credit.domain.dto.CreditDTO;
import io.lanrara.core.offer.domain.dto.CandidateOfferContext;
import io.lanrara.core.offer.domain.dto.CandidateOfferDTO;
import io.lanrara.core.order.service.dto.OfferInfoDTO;
import io.lanrara.core.order.service.dto.cart.CartDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.BooleanUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.service.type.OfferType;

/**
 * Assembles what a checkout page shows: the order as a cart, the submitted form, payment
 * configurations, applied payments, credits and offers. The page and next page are worked out from
 * the embedded CheckoutForm, not stored on their own. Grouping and counting helpers derive their
 * answers from the lists on each call.
 */
public class CheckoutPageResult implements ResponseHolder {

    /**
     * Must stay non-null, because getNextPage calls isError() on it.
     */
    protected ErrorDTO                                    error = new ErrorDTO();
    protected Long                                        orderId;
    protected CheckoutPageType                            page;
    protected CheckoutPageType                            nextPage;
    protected CartDTO                                     checkoutOrder;
    protected CheckoutForm                                checkoutForm = new CheckoutForm();
    protected Map<String, List<PaymentConfigDTO>>         finalPaymentConfigs = new HashMap<>();
    protected Map<String, List<PaymentConfigDTO>>         extraPaymentConfigs = new HashMap<>();
    protected Map<String, PaymentForm>                    appliedPayments = new HashMap<>();
    protected Map<String, CreditDTO>                      customerCredits = new HashMap<>();
    protected List<OfferInfoDTO>                          appliedOffers = new ArrayList<>();
    protected Map<String, OfferInfoDTO>                   appliedOfferCodes = new HashMap<>();
    /**
     * When set, supplies the usable offer count in place of the deprecated candidateOffers list.
     */
    protected CandidateOfferContext                       candidateOfferContext;
    @Deprecated
    protected List<CandidateOfferDTO>                     candidateOffers = new ArrayList<>();
    protected Boolean                                     onePageCheckout = false;
    protected Boolean                                     discountable = true;
    /**
     * Starts at zero rather than null.
     */
    protected Money                                         totalAfterAppliedPayments = Money.ZERO;

    /**
     * Delegates to the context when present. Otherwise it counts candidate offers not yet chosen:
     * three offers with one chosen gives 2. A null list counts as 0.
     */
    public int getUsableCandidateOfferCount() {
        if (candidateOfferContext != null)
            return candidateOfferContext.getUsableCandidateOfferCount();

        int usableCount = 0;
        for (CandidateOfferDTO candidateOffer : CollectionUtils.emptyIfNull(candidateOffers)) {
            if (!candidateOffer.isChosen())
                usableCount ++;
        }
        return usableCount;
    }

    /**
     * Turns a null flag into false.
     */
    public Boolean getOnePageCheckout() {
        return BooleanUtils.toBoolean(onePageCheckout);
    }

    /**
     * Returns null when no form is attached.
     */
    public CheckoutPageType getPage() {
        return checkoutForm == null ? null : checkoutForm.getPage();
    }

    /**
     * On error the current page is repeated. Otherwise it returns the successor, or the current
     * page when there is none, unlike CheckoutForm.setNextPage, which falls back to ORDER_REVIEW.
     * This branch needs a non-null form and page.
     */
    public CheckoutPageType getNextPage() {
        return error.isError() ? getPage() : checkoutForm.getPage().isHasNext() ? checkoutForm.getPage().getNext() : checkoutForm.getPage();
    }

    /**
     * Groups applied offers by offer type in list order into a fresh map; a null list yields an
     * empty map.
     */
    public Map<OfferType, List<OfferInfoDTO>> getAppliedOfferMap() {
        Map<OfferType, List<OfferInfoDTO>> appliedOfferMap = new HashMap<>();
        for (OfferInfoDTO offerInfoDTO : CollectionUtils.emptyIfNull(appliedOffers)) {
            OfferType offerType = offerInfoDTO.getOfferType();
            if (appliedOfferMap.containsKey(offerType))
                appliedOfferMap.get(offerType).add(offerInfoDTO);
            else
                appliedOfferMap.put(offerType, CollectionUtil.list(offerInfoDTO));
        }
        return appliedOfferMap;
    }

    public ErrorDTO getError() {
        return error;
    }

    public Long getOrderId() {
        return orderId;
    }

    public CartDTO getCheckoutOrder() {
        return checkoutOrder;
    }

    public CheckoutForm getCheckoutForm() {
        return checkoutForm;
    }

    public Map<String, List<PaymentConfigDTO>> getFinalPaymentConfigs() {
        return finalPaymentConfigs;
    }

    public Map<String, List<PaymentConfigDTO>> getExtraPaymentConfigs() {
        return extraPaymentConfigs;
    }

    public Map<String, PaymentForm> getAppliedPayments() {
        return appliedPayments;
    }

    public Map<String, CreditDTO> getCustomerCredits() {
        return customerCredits;
    }

    public List<OfferInfoDTO> getAppliedOffers() {
        return appliedOffers;
    }

    public Map<String, OfferInfoDTO> getAppliedOfferCodes() {
        return appliedOfferCodes;
    }

    public CandidateOfferContext getCandidateOfferContext() {
        return candidateOfferContext;
    }

    @Deprecated
    public List<CandidateOfferDTO> getCandidateOffers() {
        return candidateOffers;
    }

    public Boolean getDiscountable() {
        return discountable;
    }

    public Money getTotalAfterAppliedPayments() {
        return totalAfterAppliedPayments;
    }

    public void setError(final ErrorDTO error) {
        this.error = error;
    }

    public void setOrderId(final Long orderId) {
        this.orderId = orderId;
    }

    public void setCheckoutOrder(final CartDTO checkoutOrder) {
        this.checkoutOrder = checkoutOrder;
    }

    public void setCheckoutForm(final CheckoutForm checkoutForm) {
        this.checkoutForm = checkoutForm;
    }

    public void setFinalPaymentConfigs(final Map<String, List<PaymentConfigDTO>> finalPaymentConfigs) {
        this.finalPaymentConfigs = finalPaymentConfigs;
    }

    public void setExtraPaymentConfigs(final Map<String, List<PaymentConfigDTO>> extraPaymentConfigs) {
        this.extraPaymentConfigs = extraPaymentConfigs;
    }

    public void setAppliedPayments(final Map<String, PaymentForm> appliedPayments) {
        this.appliedPayments = appliedPayments;
    }

    public void setCustomerCredits(final Map<String, CreditDTO> customerCredits) {
        this.customerCredits = customerCredits;
    }

    public void setAppliedOffers(final List<OfferInfoDTO> appliedOffers) {
        this.appliedOffers = appliedOffers;
    }

    public void setAppliedOfferCodes(final Map<String, OfferInfoDTO> appliedOfferCodes) {
        this.appliedOfferCodes = appliedOfferCodes;
    }

    public void setCandidateOfferContext(final CandidateOfferContext candidateOfferContext) {
        this.candidateOfferContext = candidateOfferContext;
    }

    @Deprecated
    public void setCandidateOffers(final List<CandidateOfferDTO> candidateOffers) {
        this.candidateOffers = candidateOffers;
    }

    public void setOnePageCheckout(final Boolean onePageCheckout) {
        this.onePageCheckout = onePageCheckout;
    }

    public void setDiscountable(final Boolean discountable) {
        this.discountable = discountable;
    }

    public void setTotalAfterAppliedPayments(final Money totalAfterAppliedPayments) {
        this.totalAfterAppliedPayments = totalAfterAppliedPayments;
    }
}

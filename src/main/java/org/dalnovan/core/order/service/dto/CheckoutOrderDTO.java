/*
 * Collects an order as shown at checkout: buyer contact details, order number, status and submit
 * time, payment breakdowns, claims, applied offers, money totals, device type and any error. Each
 * with-method replaces one field and returns this. Each add-method appends to a collection, first
 * creating it if an earlier with-call left it null. Lombok's @ToString here prints only the fields
 * declared in this class, not those inherited from OrderDTO.
 */
package org.dalnovan.core.order.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.core.order.service.dto.OfferInfoDTO;
import io.lanrara.core.order.service.dto.OrderDTO;
import io.lanrara.core.order.service.dto.PaymentDTO;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.ToString;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.profile.core.domain.Customer;
import io.lanrara.profile.core.service.dto.CustomerDTO;

@ToString
@Getter
public class CheckoutOrderDTO extends OrderDTO<CheckoutOrderDTO> {

    protected CustomerDTO customer;
    protected String name;
    protected String emailAddress;
    protected String phoneNumber;
    protected String orderNumber;
    protected LocalDateTime submitDate;
    protected OrderStatusType status;
    /**
     * Collections start empty rather than null. The with-setters can still store null, which is
     * why every add-method checks before adding.
     */
    protected List<PaymentDTO> paymentDetails = new ArrayList<>();
    /**
     * Both payment maps hold one amount per PaymentType. Putting the same type again replaces the
     * earlier amount: adding 5,000 and then 3,000 for one type leaves 3,000.
     */
    protected Map<PaymentType, Money> originPayments = new HashMap<>();
    protected Map<PaymentType, Money> remainPayments = new HashMap<>();
    protected List<ClaimOrderDTO> claims = new ArrayList<>();
    protected List<OfferInfoDTO> offers = new ArrayList<>();
    /**
     * All money totals start at Money.ZERO, so a total that was never set reads as zero, not null.
     */
    protected Money subTotal = Money.ZERO;
    protected Money totalAdjustment = Money.ZERO;
    protected Money totalShipping = Money.ZERO;
    protected Money totalPayment = Money.ZERO;
    protected Money remainPayment = Money.ZERO;
    protected DeviceType deviceType;
    protected ErrorDTO error;

    /**
     * True only when an error is attached and that error reports isError. A null error, or one
     * whose isError is false, counts as no error.
     */
    public boolean isError(){
        return error != null && error.isError();
    }

    public CheckoutOrderDTO withError(ErrorDTO error){
        this.error = error;
        return this;
    }

    /**
     * Converts through the CustomerDTO constructor, so the field holds a DTO and not the domain
     * Customer that was passed in.
     */
    public CheckoutOrderDTO withCustomer(Customer customer) {
        this.customer = new CustomerDTO(customer);
        return this;
    }

    public CheckoutOrderDTO withStatus(OrderStatusType status) {
        this.status = status;
        return this;
    }

    public CheckoutOrderDTO withOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
        return this;
    }

    public CheckoutOrderDTO withSubmitDate(LocalDateTime submitDate) {
        this.submitDate = submitDate;
        return this;
    }

    public CheckoutOrderDTO withName(String name) {
        this.name = name;
        return this;
    }

    public CheckoutOrderDTO withEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
        return this;
    }

    public CheckoutOrderDTO withPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    /**
     * Keeps the given list itself, so later addOffer calls add into that same list.
     */
    public CheckoutOrderDTO withOffers(List<OfferInfoDTO> offers) {
        this.offers = offers;
        return this;
    }

    public CheckoutOrderDTO addOffer(OfferInfoDTO offer) {
        if(this.offers == null){
            this.offers = new ArrayList<>();
        }
        this.offers.add(offer);
        return this;
    }
    public CheckoutOrderDTO withClaims(List<ClaimOrderDTO> claims) {
        this.claims = claims;
        return this;
    }

    public CheckoutOrderDTO addClaim(@NotNull ClaimOrderDTO claim){
        if(claims == null){
            claims = new ArrayList<>();
        }
        claims.add(claim);
        return this;
    }

    public CheckoutOrderDTO withOriginPayments(Map<PaymentType, Money> payments) {
        this.originPayments = payments;
        return this;
    }

    public CheckoutOrderDTO withRemainPayments(Map<PaymentType, Money> remainPayments) {
        this.remainPayments = remainPayments;
        return this;
    }

    /**
     * Creates the map if withOriginPayments set it to null, then records the amount for this
     * payment type, replacing any earlier amount.
     */
    public CheckoutOrderDTO addOriginPayment(PaymentType paymentType, Money amount) {
        if(this.originPayments == null){
            this.originPayments = new HashMap<>();
        }
        this.originPayments.put(paymentType, amount);
        return this;
    }

    public CheckoutOrderDTO addRemainPayment(PaymentType paymentType, Money amount) {
        if(this.remainPayments == null){
            this.remainPayments = new HashMap<>();
        }
        this.remainPayments.put(paymentType, amount);
        return this;
    }

    /**
     * Overrides OrderDTO's withTotal and writes the total field inherited from it, so chaining
     * keeps the CheckoutOrderDTO type.
     */
    @Override
    public CheckoutOrderDTO withTotal(Money total) {
        this.total = total;
        return this;
    }

    public CheckoutOrderDTO withSubTotal(Money subTotal) {
        this.subTotal = subTotal;
        return this;
    }

    public CheckoutOrderDTO withTotalAdjustment(Money totalAdjustment) {
        this.totalAdjustment = totalAdjustment;
        return this;
    }

    public CheckoutOrderDTO withTotalShipping(Money totalShipping) {
        this.totalShipping = totalShipping;
        return this;
    }

    public CheckoutOrderDTO withTotalPayment(Money totalPayment) {
        this.totalPayment = totalPayment;
        return this;
    }

    public CheckoutOrderDTO withPaymentDetails(List<PaymentDTO> paymentDetails){
        this.paymentDetails = paymentDetails;
        return this;
    }

    public CheckoutOrderDTO addPaymentDetail(PaymentDTO paymentDTO){
        if(this.paymentDetails == null){
            this.paymentDetails = new ArrayList<>();
        }
        this.paymentDetails.add(paymentDTO);
        return this;
    }

    public CheckoutOrderDTO withDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    /**
     * This single amount is separate from the per-type remainPayments map. Nothing in this class
     * keeps the two consistent, so callers must set both.
     */
    public CheckoutOrderDTO withRemainPayment(Money remainPayment) {
        this.remainPayment = remainPayment;
        return this;
    }
}

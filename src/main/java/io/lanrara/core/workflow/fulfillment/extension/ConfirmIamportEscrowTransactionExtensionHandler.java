/*
 * Fulfillment extension handler that confirms Iamport escrow transactions once a fulfillment group
 * is fulfilled. For the FULFILL workflow it collects the order's payments, using the parent
 * checkout order for a claimed order. It keeps only active, unconfirmed Iamport escrow payments.
 * For each of these it builds a confirmation record, calls the gateway when a shipping invoice
 * exists, and saves the record. It returns NOT_HANDLED in every case.
 */
package io.lanrara.core.workflow.fulfillment.extension;

import org.dalnovan.common.workflow.ProcessContext;
import io.lanrara.core.fulfillment.service.exception.FulfillmentException;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.workflow.fulfillment.FulfillmentSeed;
import io.lanrara.core.workflow.fulfillment.type.FulfillmentWorkflowType;

import java.time.LocalDateTime;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.extension.RegisterExtensionHandler;
import org.dalnovan.common.payment.PaymentGatewayType;
import org.dalnovan.common.payment.PaymentTransactionConfirmType;
import org.dalnovan.common.payment.dto.AddressDTO;
import org.dalnovan.common.payment.service.PaymentGatewayTransactionConfirmationService;
import org.dalnovan.core.order.domain.ClaimedOrder;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.payment.domain.OrderPayment;
import io.lanrara.core.payment.domain.PaymentTransactionConfirm;
import org.dalnovan.core.payment.service.OrderPaymentService;
import org.dalnovan.core.payment.service.gateway.iamport.dto.IamportEscrowRequestDTO;
import org.dalnovan.core.payment.service.gateway.iamport.dto.IamportEscrowResponseDTO;
import org.dalnovan.common.address.domain.Address;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * <h2>아임포트 에스크로 거래승인 처리</h2>
 * <ul>
 *     <li>FulfillmentWorkflowType#FULFILL 시점에 에스크로 거래승인을 처리합니다.</li>
 * </ul>
 * */
@RegisterExtensionHandler(manager = "rcmFulfillmentExtensionManager", priority = 100)
public class ConfirmIamportEscrowTransactionExtensionHandler implements FulfillmentExtensionHandler {

    // 택배사 코드, 기본값은 기타(ETC)
    @Value("${platform.config.core.payment.vendor.iamport.logis.code:ETC}")
    protected String logisCode;

    /**
     * Specific bean name. The cast in completeFulfillmentProcess expects this service to return an
     * IamportEscrowResponseDTO.
     */
    @Resource(name = "blIamportPaymentGatewayTransactionConfirmationService")
    protected PaymentGatewayTransactionConfirmationService transactionConfirmationService;

    @Autowired
    protected OrderPaymentService orderPaymentService;

    @Override
    public ExtensionResultStatusType completeFulfillmentProcess(FulfillmentWorkflowType workflowType, ProcessContext<FulfillmentSeed> context) throws FulfillmentException {
        // Any workflow type other than FULFILL skips all work and falls through to the NOT_HANDLED
        // return.
        if (workflowType.equals(FulfillmentWorkflowType.FULFILL)) {
            FulfillmentGroup fulfillmentGroup = context.getSeedData().getFulfillmentGroup();
            // The seed's reference number is used as the shipping invoice sent to the gateway.
            String invoice = context.getSeedData().getReferenceNumber();
            // get payments from orders
            List<OrderPayment> orderPayments = getOrderPayments(fulfillmentGroup.getOrder());
            // make a escrow confirm operation
            for (OrderPayment orderPayment : CollectionUtils.emptyIfNull(orderPayments)) {
                // A payment must pass every check in isValidTarget, otherwise it gets no
                // confirmation record at all.
                if (isValidTarget(orderPayment)) {
                    // make a transaction confirmed object
                    PaymentTransactionConfirm transactionConfirm = initPaymentTransactionConfirm(orderPayment);
                    // When the invoice is blank, no gateway call is made. The record is still
                    // saved, keeping the success flag false set in initPaymentTransactionConfirm.
                    if (StringUtils.isNotBlank(invoice)) {
                        // confirm escrow transaction
                        IamportEscrowResponseDTO responseDTO = (IamportEscrowResponseDTO) this.transactionConfirmationService.confirmEscrowTransaction(getIamportEscrowRequestDTO(fulfillmentGroup, orderPayment, invoice));
                        // Success comes straight from the gateway response. The raw response is
                        // kept alongside it.
                        transactionConfirm.setSuccess(responseDTO.isSuccessful());
                        transactionConfirm.setRawResponse(responseDTO.getRawResponse());
                    } else {
                        // 택배사의 운송장 정보가 없을 수 있음.
                        transactionConfirm.setRawResponse("Invoice is not founded");
                    }
                    // persist confirmation result
                    this.orderPaymentService.save(transactionConfirm);
                }
            }
        }
        // Also returned after confirmations have been made, so the result never signals that this
        // handler acted.
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * check escrow payment.
     * */
    private boolean isValidTarget(OrderPayment orderPayment) {
        // All four conditions must hold. For example, an active Iamport escrow payment that
        // already has an ESCROW confirmation is skipped.
        return orderPayment.isActive()
                && orderPayment.getGatewayType().equals(PaymentGatewayType.IAMPORT)
                && orderPayment.isEscrow()
                && !orderPayment.isTransactionConfirmed(PaymentTransactionConfirmType.ESCROW)
                ;
    }

    /**
     * make a iamport escrow request
     * */
    private IamportEscrowRequestDTO getIamportEscrowRequestDTO(FulfillmentGroup fulfillmentGroup, OrderPayment orderPayment, String invoice) {
        // Builds the request with the invoice, the configured courier code (ETC by default), and
        // the current local time as the send time.
        IamportEscrowRequestDTO requestDTO = new IamportEscrowRequestDTO()
                .withInvoice(invoice)
                .withLogisCode(this.getLogisCode())
                .withSentAt(LocalDateTime.now())
                ;
        requestDTO.withReferenceNumber(orderPayment.getReferenceNumber());
        requestDTO.setPaymentType(orderPayment.getType());
        // The recipient comes from the fulfillment group's address. The sender comes from the
        // group's location.
        requestDTO.setShipTo(getShipToAddressDTO(fulfillmentGroup));
        requestDTO.setSendTo(getSendToAddressDTO(fulfillmentGroup.getLocation()));
        return requestDTO;
    }

    private PaymentTransactionConfirm initPaymentTransactionConfirm(OrderPayment orderPayment) {
        // A fresh record from the service. It is persisted only by the save in
        // completeFulfillmentProcess.
        PaymentTransactionConfirm transactionConfirm = this.orderPaymentService.createTransactionConfirm();
        transactionConfirm.setOrderPayment(orderPayment);
        transactionConfirm.setType(PaymentTransactionConfirmType.ESCROW);
        // Starts as failed. Only a successful gateway response flips it to true.
        transactionConfirm.setSuccess(false);
        return transactionConfirm;
    }

    private List<OrderPayment> getOrderPayments(Order order) {
        // A claimed order is swapped for its parent checkout order, so escrow confirmation runs
        // against the original purchase's payments.
        if (order instanceof ClaimedOrder) {
            ClaimedOrder claimedOrder = (ClaimedOrder)order;
            order = claimedOrder.getParentOrder();
        }
        return order.getPayments();
    }

    private AddressDTO getShipToAddressDTO(FulfillmentGroup fulfillmentGroup) {
        // Expects the group to have an address with a primary phone. No null handling is done
        // here, unlike getSendToAddressDTO.
        Address address = fulfillmentGroup.getAddress();
        AddressDTO addressDTO = new AddressDTO()
                .withAddressFullName(address.getFullName())
                .withAddressLine1(address.getAddressLine1())
                .withAddressLine2(address.getAddressLine2())
                .withAddressPostalCode(address.getPostalCode())
                .withAddressPhone1(address.getPhonePrimary().getPhoneNumber());
        return addressDTO;
    }

    private AddressDTO getSendToAddressDTO(Location location) {
        // Fully qualified because a different Address type is imported for the ship-to side.
        io.lanrara.common.jpa.domain.embedded.Address address = location.getAddress();
        // A null location address or null name/phone each become empty strings, so the DTO never
        // carries null for these fields.
        AddressDTO addressDTO = new AddressDTO()
                .withAddressFullName(StringUtils.defaultString(location.getName()))
                .withAddressLine1(address != null ? address.getAddress1() : "")
                .withAddressLine2(address != null ? address.getAddress2() : "")
                .withAddressPostalCode(address != null ? address.getPostalCode() : "")
                .withAddressPhone1(StringUtils.defaultString(location.getPhoneNumber()));
        return addressDTO;
    }

    public String getLogisCode() {
        return logisCode;
    }

    @Override
    public boolean isEnabled() {
        // Always on. There is no configuration switch for this handler.
        return true;
    }
}

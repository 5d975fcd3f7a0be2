/*
 * Confirms escrow contracts with external payment gateways during the fulfill process, where it is
 * registered at priority 3700. It takes the order's payments, or the parent order's for a
 * ReplacedOrder, and keeps each one that is active, external, escrow and not yet escrow-confirmed.
 * For each of these it creates a PaymentTransactionConfirm record that starts as unsuccessful. If
 * the seed has a reference number, that number is sent as the invoice to the payment's gateway,
 * and the response's outcome and raw text are copied onto the record. Otherwise a note is stored
 * instead. Each eligible payment gets one saved record either way.
 */
package io.lanrara.core.workflow.fulfillment.general;

import io.lanrara.common.address.domain.dto.AddressDTO;
import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.order.domain.ReplacedOrder;
import io.lanrara.core.payment.domain.PaymentTransactionConfirm;
import io.lanrara.core.workflow.fulfillment.BaseFulfillmentActivity;
import io.lanrara.core.workflow.fulfillment.FulfillmentSeed;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.address.domain.Address;
import org.dalnovan.common.payment.PaymentTransactionConfirmType;
import org.dalnovan.common.payment.dto.PaymentRequestDTO;
import org.dalnovan.common.payment.dto.PaymentResponseDTO;
import org.dalnovan.common.payment.service.PaymentGatewayConfigurationService;
import org.dalnovan.common.payment.service.PaymentGatewayConfigurationServiceProvider;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.core.payment.service.OrderPaymentService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

@RegisterActivity(value = "confirmEscrowTransactionActivity",
  activities = {
    @RegisterActivity.Activity(processor = "fulfillmentFulfill", priority = 3700)
  }
)
public class ConfirmEscrowTransactionActivity extends BaseFulfillmentActivity {

  // Injected only if such a bean exists (required = false). It is used only on the path where an
  // eligible payment has a non-blank invoice.
  @Autowired(required = false)
  @Qualifier("blPaymentGatewayConfigurationServiceProvider")
  protected PaymentGatewayConfigurationServiceProvider paymentConfigurationServiceProvider;


  @Resource(name = "blOrderPaymentService")
  protected OrderPaymentService orderPaymentService;

  @Override
  public ProcessContext<FulfillmentSeed> execute(ProcessContext<FulfillmentSeed> context) throws Exception {

    FulfillmentGroup fulfillmentGroup = context.getSeedData().getFulfillmentGroup();
    // The seed's reference number is the escrow invoice. If it is blank, no gateway is called.
    String invoice = context.getSeedData().getReferenceNumber();

    List<OrderPayment> orderPayments = getOrderPayments(fulfillmentGroup.getOrder());

    // emptyIfNull makes a null payment list loop zero times.
    for (OrderPayment orderPayment : CollectionUtils.emptyIfNull(orderPayments)) {

      if (isValidTarget(orderPayment)) {

        // The record starts unsuccessful, so it stays failed unless a gateway response reports
        // success.
        PaymentTransactionConfirm transactionConfirm = initPaymentTransactionConfirm(orderPayment);

        if (StringUtils.isNotBlank(invoice)) {

          // 외부 결제에 대한 escrow contract를 confirm
          PaymentGatewayConfigurationService cfg = paymentConfigurationServiceProvider.getGatewayConfigurationService(orderPayment.getGatewayType());
          // The gateway configuration is chosen by the payment's gateway type. The request carries
          // payment identifiers, the invoice, and the ship-to and send-to addresses.
          PaymentResponseDTO responseDTO = cfg.getTransactionConfirmationService().confirmEscrowTransaction(getEscrowRequestDTO(fulfillmentGroup, orderPayment, invoice));

          transactionConfirm.setSuccess(responseDTO.isSuccessful());
          transactionConfirm.setRawResponse(responseDTO.getRawResponse());

        } else {
          // No gateway call is made here. The record is saved unsuccessful, with this note as its
          // raw response.
          transactionConfirm.setRawResponse("ReferenceNumber(Invoice) is not founded");
        }

        // Saved for both outcomes, one record per eligible payment per run.
        orderPaymentService.save(transactionConfirm);
      }

    }

    return context;
  }

  // All four conditions must hold. A payment for which isTransactionConfirmed(ESCROW) already
  // reports true is skipped.
  private boolean isValidTarget(OrderPayment orderPayment) {
    return orderPayment.isActive()
      && orderPayment.getGatewayType().isExternalPaymentGateway()
      && orderPayment.isEscrow()
      && !orderPayment.isTransactionConfirmed(PaymentTransactionConfirmType.ESCROW);
  }

  // For a ReplacedOrder, payments come from its parent order, one level up only. Any other order
  // supplies its own payments.
  private List<OrderPayment> getOrderPayments(Order order) {
    if (order instanceof ReplacedOrder) {
      ReplacedOrder replacedOrder = (ReplacedOrder) order;
      order = replacedOrder.getParentOrder();
    }

    return order.getPayments();
  }

  // Creates the record through the service, links it to the payment, types it ESCROW and marks it
  // unsuccessful as the default.
  private PaymentTransactionConfirm initPaymentTransactionConfirm(OrderPayment orderPayment) {
    PaymentTransactionConfirm transactionConfirm = orderPaymentService.createTransactionConfirm();
    transactionConfirm.setOrderPayment(orderPayment);
    transactionConfirm.setType(PaymentTransactionConfirmType.ESCROW);
    transactionConfirm.setSuccess(false);
    return transactionConfirm;
  }

  // Combines the payment's reference number, payment type and config alias with the invoice and
  // the two addresses.
  private PaymentRequestDTO getEscrowRequestDTO(FulfillmentGroup fulfillmentGroup, OrderPayment orderPayment, String invoice) {
    PaymentRequestDTO requestDTO = new PaymentRequestDTO();
    requestDTO.withReferenceNumber(orderPayment.getReferenceNumber());
    requestDTO.withInvoice(invoice);
    requestDTO.setPaymentType(orderPayment.getType());

    requestDTO.setShipTo(getShipToAddressDTO(fulfillmentGroup));
    requestDTO.setSendTo(getSendToAddressDTO(fulfillmentGroup.getLocation()));

    requestDTO.setPaymentConfigAlias(orderPayment.getPaymentConfigAlias());
    return requestDTO;
  }

  // The group's address and that address's primary phone are read directly, so both must be
  // present.
  private AddressDTO getShipToAddressDTO(FulfillmentGroup fulfillmentGroup) {
    Address address = fulfillmentGroup.getAddress();
    AddressDTO addressDTO = new AddressDTO()
      .withFullName(address.getFullName())
      .withAddressLine1(address.getAddressLine1())
      .withAddressLine2(address.getAddressLine2())
      .withPostalCode(address.getPostalCode())
      .withPhonePrimary(address.getPhonePrimary().getPhoneNumber());

    return addressDTO;
  }

  // The location must be non-null, but its parts may be missing. A null address gives empty
  // address lines and postal code, and a null name or phone becomes an empty string.
  private AddressDTO getSendToAddressDTO(Location location) {
    io.lanrara.common.jpa.domain.embedded.Address address = location.getAddress();
    AddressDTO addressDTO = new AddressDTO()
      .withFullName(StringUtils.defaultString(location.getName()))
      .withAddressLine1(address != null ? address.getAddress1() : "")
      .withAddressLine2(address != null ? address.getAddress2() : "")
      .withPostalCode(address != null ? address.getPostalCode() : "")
      .withPhonePrimary(StringUtils.defaultString(location.getPhoneNumber()));

    return addressDTO;
  }

}

/*
 * Builds and processes the payment-information step of checkout. When the page is populated, it
 * loads the site's two payment-config maps, greys out methods the order does not allow, and fills
 * the page result with the order's active payments, offers and the customer's credits. When the
 * page is submitted, each posted payment form goes through the checkout process service until one
 * of them leaves a binding error. inspectNextPage keeps the customer on this page while the order
 * still has an unpaid remainder. Reading the order, recalculating offers and removing payments are
 * all done through the injected services; the processor keeps no per-request state of its own.
 */
package io.lanrara.core.checkout.service.processor;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.payment.service.PaymentConfigService;
import io.lanrara.common.payment.service.dto.PaymentConfigDTO;
import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.core.checkout.exception.CheckoutOperationException;
import io.lanrara.core.checkout.exception.type.CheckoutErrorType;
import io.lanrara.core.checkout.service.CheckoutPageService;
import io.lanrara.core.checkout.service.CheckoutProcessService;
import io.lanrara.core.checkout.service.dto.CheckoutForm;
import io.lanrara.core.checkout.service.dto.CheckoutPageResult;
import io.lanrara.core.checkout.service.dto.PaymentForm;
import io.lanrara.core.checkout.service.type.CheckoutPageType;
import io.lanrara.core.credit.domain.Credit;
import io.lanrara.core.credit.domain.dto.CreditDTO;
import io.lanrara.core.credit.exception.CreditOperationException;
import io.lanrara.core.credit.service.CreditService;
import io.lanrara.core.offer.domain.dto.CandidateOfferContext;
import io.lanrara.core.offer.domain.dto.CandidateOfferDTO;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.dto.OfferInfoDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentGatewayType;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.domain.OfferCode;
import org.dalnovan.core.offer.domain.OfferInfo;
import org.dalnovan.core.offer.service.OfferService;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.core.payment.service.OrderPaymentService;
import org.dalnovan.profile.core.domain.Customer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.validation.BindingResult;

/**
 * Registers with the same checkout processor manager that the shipping processor joins at priority
 * 20.
 */
@RegisterExtensionHandler(manager = "rcmCheckoutProcessor", priority = 40)
public class PaymentFormProcessor extends AbstractCheckoutPageProcessProvider {

  private static final Logger log = LoggerFactory.getLogger(PaymentFormProcessor.class);

  @Resource(name = "rcmPaymentConfigService")
  protected PaymentConfigService paymentConfigService;

  @Resource(name = "rcmCheckoutPageService")
  protected CheckoutPageService checkoutPageService;

  @Resource(name = "rcmCheckoutProcessService")
  protected CheckoutProcessService checkoutProcessService;

  @Resource(name = "blOrderPaymentService")
  protected OrderPaymentService orderPaymentService;

  @Resource(name = "blOrderService")
  protected OrderService orderService;

  @Resource(name = "blOfferService")
  protected OfferService offerService;

  @Resource(name = "rcmCreditService")
  protected CreditService creditService;

  @Override protected ExtensionResultStatusType populateCheckoutFormInternal(
      HttpServletRequest request, CheckoutPageResult result, BindingResult bindingResult) {

    // The posted payments are cleared only when binding succeeded, so a form rejected by
    // validation keeps what the user entered when it is shown again.
    if (!bindingResult.hasErrors()) {
      result.getCheckoutForm().setPayments(new HashMap<>());
    }

    // Both maps are fetched for the current site; they differ only in the boolean flag and are
    // stored as the final and extra configs.
    Map<String, List<PaymentConfigDTO>> finalPaymentConfigs = paymentConfigService.getSitePaymentConfigs(
        BroadleafRequestContext.getBroadleafRequestContext().getCurrentSiteId(), true);
    Map<String, List<PaymentConfigDTO>> extraPaymentConfigs = paymentConfigService.getSitePaymentConfigs(
        BroadleafRequestContext.getBroadleafRequestContext().getCurrentSiteId(), false);

    PlacedOrder order = getPlacedOrder(result.getOrderId());

    // Each map is adjusted in place, so the restriction must be applied before the maps are put on
    // the result.
    checkRestrictPaymentMethods(finalPaymentConfigs, order.getRestrictPaymentTypes());
    checkRestrictPaymentMethods(extraPaymentConfigs, order.getRestrictPaymentTypes());

    result.setFinalPaymentConfigs(finalPaymentConfigs);
    result.setExtraPaymentConfigs(extraPaymentConfigs);

    // The three inspections each fill their own part of the result from the same order; offer
    // inspection catches its own exceptions, so a failure there does not stop the credit lookup.
    inspectAppliedPayments(result, order);
    inspectAppliedOffers(result, order);
    inspectCustomerCredits(result, order);

    return ExtensionResultStatusType.HANDLED;
  }

  private void inspectCustomerCredits(CheckoutPageResult result, PlacedOrder order) {
    Customer customer = order.getCustomer();
    // Guests get no credits, and the result's credit map is left unset when the customer has none.
    if (customer.isActiveUser()) {
      List<Credit> credits = creditService.getCustomerCredits(customer);
      if (CollectionUtils.isNotEmpty(credits)) {
        Map<String, CreditDTO> map = new HashMap<>();
        for (Credit credit : credits) {
          // Keyed by credit type, so if two credits share a type the later one replaces the
          // earlier.
          map.put(credit.getCreditType().getType(), new CreditDTO(credit));
        }

        result.setCustomerCredits(map);
      }
    }
  }

  protected void inspectAppliedOffers(CheckoutPageResult result, PlacedOrder order) {

    try {
      // Any exception in this method is caught at the end and only printed, so the page still
      // renders, possibly with only some offer fields set.
      CandidateOfferContext candidateOfferContext = offerService.getCandidateOfferContext(order);

      log.debug("OrderId is " + order.getId());
      log.debug("CandidateOfferContext is below..");
      log.debug(StringUtil.toJson(candidateOfferContext));

      if (candidateOfferContext.isHasCandidateOffer()) {
        log.debug("Save candidate offers to order");
        // The order is replaced by the recalculated one so that the applied-offer reads below see
        // the candidate offers just saved.
        order = orderService.calculateCandidateOffers(order, candidateOfferContext);
        log.debug("Save candidate offers to order :: success");
      }

      List<CandidateOfferDTO> candidateOffers = candidateOfferContext.getAllCandidateOffers();
      result.setCandidateOffers(candidateOffers);

      List<OfferInfo> appliedOffers = offerService.getOrderService()
          .getOfferInfoFromOrder(order.getId());
      log.debug("Applied offers count is " + CollectionUtils.size(appliedOffers));

      List<OfferInfoDTO> offerInfoDTOs = new ArrayList<>();
      // A null list from the order service is treated as empty, leaving an empty applied-offer
      // list on the result.
      for (OfferInfo offerInfo : CollectionUtils.emptyIfNull(appliedOffers)) {
        OfferInfoDTO offerInfoDTO = offerService.getOfferInfoDTOByOrderId(offerInfo, order.getId());
        log.debug("Add offerInfo to result - offerInfo.id is " + offerInfo.getId());

        offerInfoDTOs.add(offerInfoDTO);
      }

      if (CollectionUtils.isNotEmpty(offerInfoDTOs) && offerInfoDTOs.size() > 1) {
        // Sorted by OfferInfoDTO's natural ordering.
        Collections.sort(offerInfoDTOs);
      }

      result.setAppliedOffers(offerInfoDTOs);

      Map<Offer, OfferCode> appliedOfferCodes = offerService.getOffersRetrievedFromCodes(order);
      Map<String, OfferInfoDTO> appliedOfferCodeMap = new HashMap<>();
      if (MapUtils.isNotEmpty(appliedOfferCodes)) {

        for (Map.Entry<Offer, OfferCode> entry : appliedOfferCodes.entrySet()) {
          // Keyed by the code string the customer entered, with the value built from the offer
          // that code unlocked.
          appliedOfferCodeMap.put(entry.getValue().getOfferCode(),
              new OfferInfoDTO(entry.getKey()));
        }
      }
      result.setAppliedOfferCodes(appliedOfferCodeMap);
    } catch (Exception e) {
      ExceptionUtil.printStackTrace(e);
    }
  }

  /**
   * 적용된 결제수단을 조회한다. 복합구매일때 적용된 결제수단이 보이도록 한다.
   */
  protected void inspectAppliedPayments(CheckoutPageResult result, PlacedOrder order) {
    // Keyed by payment type, so two active payments of the same type leave only the one that is
    // visited last.
    Map<String, PaymentForm> appliedPayments = new HashMap<>();
    List<Long> removalOrderPayments = new ArrayList<>();
    // Inactive payments are skipped entirely and never reach the result or the removal list.
    for (OrderPayment payment : CollectionUtils.emptyIfNull(order.getPayments())) {
      boolean active = payment.isActive();
      if (active) {

        // 활성화된 레코드만
        PaymentGatewayType paymentGatewayType = payment.getGatewayType();
        PaymentType paymentType = payment.getType();
        Money amount = payment.getAmount();

        PaymentForm paymentForm = new PaymentForm();
        paymentForm.setAmount(amount);
        paymentForm.setPaymentType(paymentType);
        paymentForm.setPaymentGatewayType(paymentGatewayType);

        // Customer 결제수단일시
        if (order.getCustomer().isActiveUser() && paymentType.isInternalCredit()) {
          try {
            // A balance lookup is done only for an active user's internal-credit payment; if it
            // fails, the payment is dropped from the page and queued for removal.
            Money balance = checkoutProcessService.getBalance(paymentType, order.getCustomer());
            paymentForm.setBalance(balance);
          } catch (CreditOperationException e) {
            ExceptionUtil.printStackTrace(e);

            // Removal is collected here and done in one call after the loop, not while
            // order.getPayments() is being iterated.
            removalOrderPayments.add(payment.getId());
            active = false;
          }
        }

        if (active) {
          appliedPayments.put(paymentType.getType(), paymentForm);
        }
      }
    }
    result.setAppliedPayments(appliedPayments);

    // The service call is made only when at least one credit payment failed its balance lookup.
    if (removalOrderPayments.size() > 0) {
      checkoutProcessService.removeRedundantPayments(order, removalOrderPayments);
    }
  }

  protected void checkRestrictPaymentMethods(Map<String, List<PaymentConfigDTO>> paymentMap,
      List<PaymentType> restrictPaymentTypes) {
    // A null or empty restriction list means every method stays usable; nothing is removed from
    // the lists, entries are only flagged.
    if (CollectionUtils.isNotEmpty(restrictPaymentTypes) && MapUtils.isNotEmpty(paymentMap)) {
      for (List<PaymentConfigDTO> values : paymentMap.values()) {
        Iterator<PaymentConfigDTO> iterators = values.iterator();
        while (iterators.hasNext()) {
          PaymentConfigDTO dto = iterators.next();
          // Example: restrictions {CARD} leave a CARD config usable and mark a BANK_TRANSFER
          // config unusable.
          if (!restrictPaymentTypes.contains(dto.getPaymentType())) {
            dto.setUsable(false);
          }
        }
      }
    }
  }

  @Override protected ExtensionResultStatusType processInternal(HttpServletRequest request, CheckoutPageResult result,
      BindingResult bindingResult) throws CheckoutOperationException {

    Map<String, List<PaymentConfigDTO>> extraPaymentConfigs = paymentConfigService.getSitePaymentConfigs(
        BroadleafRequestContext.getBroadleafRequestContext().getCurrentSiteId(), false);
    // With no extra payment configs for the site, or no posted payments, the step declines and
    // leaves the binding result untouched.
    if (MapUtils.isEmpty(extraPaymentConfigs)) {
      return ExtensionResultStatusType.NOT_HANDLED;
    }

    Map<String, PaymentForm> payments = result.getCheckoutForm().getPayments();
    if (MapUtils.isEmpty(payments)) {
      return ExtensionResultStatusType.NOT_HANDLED;
    }

    for (Map.Entry<String, PaymentForm> entry : payments.entrySet()) {
      PaymentForm form = entry.getValue();
      // A null form is rejected with an exception even when earlier entries already produced
      // binding errors.
      if (form == null) {
        throw new CheckoutOperationException(CheckoutErrorType.PAYMENT_TYPE_REQUIRED);
      }

      // 오류가 있을시에는 건너뛴다
      if (bindingResult.hasErrors()) {
        // Once any error exists, later entries are still checked for null but are not sent to the
        // service.
        continue;
      }

      // The service returns the binding result to use from here on; the first entry that leaves
      // errors ends the loop.
      bindingResult = checkoutProcessService.processUnconfirmedPayment(result.getOrderId(), form, bindingResult);
      if (bindingResult.hasErrors()) {
        break;
      }
    }

    // Returns HANDLED even when a payment produced binding errors; the caller sees the errors
    // through the binding result.
    return ExtensionResultStatusType.HANDLED;
  }

  @Override protected boolean canHandleProcess(HttpServletRequest request, CheckoutPageResult result) {

    CheckoutForm checkoutForm = result.getCheckoutForm();

    // Submission is handled only on the payment-information page itself.
    return checkoutForm.getPage().equals(CheckoutPageType.PAYMENT_INFO);
  }

  @Override protected boolean canHandlePopulate(HttpServletRequest request, CheckoutPageResult result,
      BindingResult bindingResult) {
    CheckoutForm checkoutForm = result.getCheckoutForm();

    // Population happens on the payment page and on any page ranked after it; an earlier page is
    // populated only if the order already holds an active payment.
    boolean shouldPopulate = checkoutForm.getPage().equals(CheckoutPageType.PAYMENT_INFO)
        || checkoutForm.getPage().getOrder() > CheckoutPageType.PAYMENT_INFO.getOrder();

    if (!shouldPopulate) {
      // 적용된 결제수단이 있을때
      PlacedOrder order = getPlacedOrder(result.getOrderId());
      for (OrderPayment payment : CollectionUtils.emptyIfNull(order.getPayments())) {
        if (payment.isActive()) {
          return true;
        }
      }
    }

    return shouldPopulate;
  }

  @Override public ExtensionResultStatusType inspectNextPage(CheckoutPageResult result, PlacedOrder checkout,
      ExtensionResultHolder<CheckoutPageType> erh) {

    CheckoutForm checkoutForm = result.getCheckoutForm();

    // 결제정보 - 확장결제수단들 (required = false)
    if (checkoutForm.getPage().equals(CheckoutPageType.PAYMENT_INFO)) {

      Money remainAmount = checkout.getTotalAfterAppliedPayments();
      // Example: a 10000 total with 7000 applied leaves 3000, so the next page stays PAYMENT_INFO;
      // a null or zero remainder lets other handlers choose.
      if (remainAmount != null && remainAmount.greaterThan(Money.ZERO)) {

        erh.setResult(CheckoutPageType.PAYMENT_INFO);

        return ExtensionResultStatusType.HANDLED_STOP;
      }
    }

    // Pages other than PAYMENT_INFO are always left to other handlers.
    return ExtensionResultStatusType.NOT_HANDLED;
  }
}

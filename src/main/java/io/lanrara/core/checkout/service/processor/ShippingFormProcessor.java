/*
 * Prepares and saves the shipping step of checkout for each physically shipped fulfillment group
 * of an order. Population builds one ShippingForm per such group, copying the group's settled
 * address, message and option, or else, for an active user, prefilling the address from the last
 * checkout order or the default customer address. Submission checks multi-ship requests, runs each
 * form through the refineries and the validator, and only if no binding error exists writes
 * address, message, attributes and option back to the groups and saves the order. A form flagged
 * save-as-default can also create a new default customer address.
 */
package io.lanrara.core.checkout.service.processor;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.checkout.exception.CheckoutOperationException;
import io.lanrara.core.checkout.exception.type.CheckoutErrorType;
import io.lanrara.core.checkout.service.dto.CheckoutForm;
import io.lanrara.core.checkout.service.dto.CheckoutPageResult;
import io.lanrara.core.checkout.service.dto.MultipleShippingRequestForm;
import io.lanrara.core.checkout.service.dto.ShippingForm;
import io.lanrara.core.checkout.service.refinery.CheckoutFormRefinery;
import io.lanrara.core.checkout.service.type.CheckoutPageType;
import io.lanrara.core.checkout.service.validator.ShippingFormValidator;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.dto.FulfillmentOptionDTO;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentOption;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.dalnovan.profile.core.domain.CustomerAddress;
import org.dalnovan.profile.core.service.CustomerAddressService;
import org.dalnovan.profile.web.core.CustomerState;
import org.springframework.validation.BindingResult;

/**
 * 배송 주소 설정.
 * 
 * <pre>
 * 상태변경:
 * 배송지의 정보(주소, 메시지)가 변경됨.
 * </pre>
 */
@RegisterExtensionHandler(manager = "rcmCheckoutProcessor", priority = 20)
public class ShippingFormProcessor extends AbstractCheckoutPageProcessProvider {

  @Resource(name = "blCustomerAddressService")
  protected CustomerAddressService customerAddressService;

  @Resource(name = "blFulfillmentGroupService")
  protected FulfillmentGroupService fulfillmentGroupService;

  @Resource(name = "rcmShippingFormValidator")
  protected ShippingFormValidator validator;

  @Override protected ExtensionResultStatusType populateCheckoutFormInternal(HttpServletRequest request,
      CheckoutPageResult result, BindingResult bindingResult) {

    // The order is read again from its id rather than taken from the result.
    PlacedOrder order = getPlacedOrder(result.getOrderId());

    List<ShippingForm> shippings = new ArrayList<>();
    // The previous message is looked up once for the customer in session state and copied into
    // every form.
    String previousFulfillmentMessage = fulfillmentGroupService.getLatestSavedFulfillmentMessage(
        CustomerState.getCustomer());

    for (FulfillmentGroup fg : order.getFulfillmentGroups()) {
      // Groups of other types, and groups with a shipping override, get no form, so the submitted
      // list lines up only with physically shipped groups.
      if (fg.getType().equals(FulfillmentType.PHYSICAL_SHIP)
          && !fg.getShippingOverride()) {

        ShippingForm form = new ShippingForm();
        form.setFulfillmentGroupId(fg.getId());

        // Shipping attributes
        form.setShippingAttributes(fg.getFulfillmentGroupAttributeValues());
        form.setPreviousFulfillmentMessage(previousFulfillmentMessage);

        // 배송방법 옵션
        List<FulfillmentOptionDTO> capableFulfillmentOptions = cartService.getCapableFulfillmentOptions(fg);
        form.setCapableFulfillmentOptions(capableFulfillmentOptions);

        // A settled group keeps its own values; prefilling is only for groups not yet settled.
        if (fg.isSettledFulfillmentInformation()) {

          form.setAddress(fg.getAddress());
          form.setFulfillmentMessage(fg.getFulfillmentMessage());

          // 배송옵션
          if (fg.getFulfillmentOption() != null) {
            // Both the option and its id are set, so a resubmitted form carries the id that
            // processInternal reads.
            form.setFulfillmentOption(fg.getFulfillmentOption());
            form.setFulfillmentOptionId(fg.getFulfillmentOption().getId());
          }

        } else {

          // Guests get no prefilled address.
          if (order.getCustomer().isActiveUser()) {

            // 주소 - 마지막 구매주문의 주소정보를 사용한다.
            Order lastPurchasedOrder = orderService.findLastCheckoutOrder(order.getCustomer());
            if (lastPurchasedOrder != null) {
              // The first group of the last order that has an address wins; later groups are not
              // looked at.
              for (FulfillmentGroup group : lastPurchasedOrder.getFulfillmentGroups()) {
                if (group.getAddress() != null) {
                  form.setAddress(group.getAddress());

                  break;
                }
              }
            }

            // 주소 - 없는경우 customer의 기본주소를 사용한다.
            if (form.getAddress() == null) {
              // The default customer address is used only when the last order gave no address.
              CustomerAddress defaultAddress = customerAddressService.findDefaultCustomerAddress(
                  order.getCustomer().getId());
              if (defaultAddress != null) {
                form.setAddress(defaultAddress.getAddress());
              }
            }
          }
        }

        shippings.add(form);
      }
    }

    result.getCheckoutForm().setShippings(shippings);

    return ExtensionResultStatusType.HANDLED;
  }

  @Override
  protected ExtensionResultStatusType processInternal(HttpServletRequest request, CheckoutPageResult result,
      BindingResult bindingResult) throws CheckoutOperationException {

    List<ShippingForm> shippings = result.getCheckoutForm().getShippings();
    if (CollectionUtils.isEmpty(shippings)) {
      // An empty or null shipping list is rejected as a whole rather than per field.
      bindingResult.reject("Address is required");

      return ExtensionResultStatusType.NOT_HANDLED;
    }

    PlacedOrder order = getPlacedOrder(result.getOrderId());

    // MultiShipping
    if (result.getCheckoutForm().getMultipleShippingRequests() != null) {
      // fieldOrder follows the list position, so a null address id on the second request is bound
      // to multipleShippingRequests[1].addressId.
      int fieldOrder = 0;
      for (MultipleShippingRequestForm sf : result.getCheckoutForm().getMultipleShippingRequests()) {

        if (sf.getOrderItemId() == null) {
          bindingResult.rejectValue("multipleShippingRequests[" + fieldOrder + "].orderItemId",
              CheckoutErrorType.MULTISHIP_ORDER_ITEM_REQUIRED.getTranslatedType());
        }

        if (sf.getAddressId() == null) {
          bindingResult.rejectValue("multipleShippingRequests[" + fieldOrder + "].addressId",
              CheckoutErrorType.MULTISHIP_ADDRESS_REQUIRED.getTranslatedType());
        }

        fieldOrder++;
      }
    }

    int formIndex = 0;
    for (ShippingForm form : shippings) {

      if (CollectionUtils.isNotEmpty(refineProviders)) {
        for (CheckoutFormRefinery refinery : refineProviders) {
          // Refineries run in list order, each receiving the form returned by the previous one.
          form = (ShippingForm) refinery.refine(result, form);
        }
      }

      // The prefix makes the validator's field errors bind to this list element, e.g. the first
      // form gets shippings[0].
      form.setFormPrefix("shippings[" + (formIndex++) + "].");

      validator.validate(form, bindingResult, result.getCheckoutForm().getOrderId());
    }

    // Nothing is written unless every form and multi-ship request passed; a single error anywhere
    // skips all saves.
    if (!bindingResult.hasErrors()) {

      boolean orderSave = false;

      for (ShippingForm form : shippings) {

        FulfillmentGroup fg = fulfillmentGroupService.findFulfillmentGroupById(form.getFulfillmentGroupId());
        // A group id that is unknown or belongs to another order aborts with an exception; groups
        // already changed in this loop are left unsaved, because the order is saved only after the
        // loop.
        if (fg == null || !fg.getOrder().equals(order)) {
          throw new CheckoutOperationException(CheckoutErrorType.NO_FULFILLMENT_GROUP);
        }

        if (fg != null) {
          orderSave = true;

          // 기본 배송지로 저장 옵션
          saveDefaultAddressIfNeeded(order, form);

          // Address
          fg.setAddress(form.getAddress());

          // Fulfillment message
          fg.setFulfillmentMessage(form.getFulfillmentMessage());
          // The save flag for the message is copied from the form.
          fg.setSaveFulfillmentMessage(form.getSaveFulfillmentMessage());

          // Shipping attribute
          if (MapUtils.isNotEmpty(form.getShippingAttributes())) {
            // Attributes are merged through the service only when the form carries some, and the
            // group it returns replaces the local reference.
            fg = fulfillmentGroupService.addAttributes(fg, form.getShippingAttributes(), false);
          }

          if (form.getFulfillmentOptionId() != null) {
            // Without an option id the group keeps whatever option it already had.
            FulfillmentOption fulfillmentOption = fulfillmentOptionService.readFulfillmentOptionById(
                form.getFulfillmentOptionId());
            fg.setFulfillmentOption(fulfillmentOption);
          }
        }
      }

      if (orderSave) {
        try {
          orderService.save(order, true);
        } catch (Exception e) {
          // A failed save is reported as a binding error instead of an exception, so the caller
          // sees it like a validation failure.
          bindingResult.reject(CheckoutErrorType.ERROR_DURING_SAVE_SHIPPING_INFO.getTranslatedType());
        }
      }
    }

    // Returns NOT_HANDLED on every path that reaches the end, whether or not the order was saved.
    return ExtensionResultStatusType.NOT_HANDLED;
  }

  protected void saveDefaultAddressIfNeeded(PlacedOrder order, ShippingForm form) {

    Boolean saveAsDefault = form.getSaveAsDefault();
    // A null flag counts as false.
    if (BooleanUtils.toBooleanDefaultIfNull(saveAsDefault, false)) {

      CustomerAddress customerAddress = customerAddressService.findDefaultCustomerAddress(order.getCustomer().getId());
      if (customerAddress != null && StringUtils.equals(customerAddress.getAddress().getAddressLine1(),
          form.getAddress().getAddressLine1()) && StringUtils.equals(customerAddress.getAddress().getAddressLine2(),
          form.getAddress().getAddressLine2())) {

        // 같음
        saveAsDefault = false;
      }
    }

    // 기본 배송지 저장
    if (BooleanUtils.isTrue(saveAsDefault)) {
      // A new customer address record is always created rather than updating the existing default.
      CustomerAddress customerAddress = customerAddressService.create();
      customerAddress.setCustomer(order.getCustomer());
      customerAddress.setAddress(form.getAddress());

      // 이름
      customerAddress.setAddressName("기본 배송지");

      customerAddress = customerAddressService.saveCustomerAddress(customerAddress);
      // The saved record's id is used because the default is set through the service by id.
      customerAddressService.makeCustomerAddressDefault(customerAddress.getId(), customerAddress.getCustomer().getId());
    }
  }

  @Override
  protected boolean canHandleProcess(HttpServletRequest request, CheckoutPageResult result) {
    // Submission is handled only on the shipping-information page itself.
    return EnumTypeUtil.equals(result.getCheckoutForm().getPage(), CheckoutPageType.SHIPPING_INFO);
  }

  @Override protected boolean canHandlePopulate(HttpServletRequest request, CheckoutPageResult result,
      BindingResult bindingResult) {

    CheckoutForm checkoutForm = result.getCheckoutForm();

    // Population happens on the shipping page and on any page ranked after it.
    boolean shouldPopulate = checkoutForm.getPage().equals(CheckoutPageType.SHIPPING_INFO)
        || checkoutForm.getPage().getOrder() > CheckoutPageType.SHIPPING_INFO.getOrder();

    if (!shouldPopulate) {

      // 이미 배송지정보가 설정되어있을때
      PlacedOrder order = getPlacedOrder(result.getOrderId());
      FulfillmentGroup shippableFulfillmentGroup = fulfillmentGroupService.getFirstShippableFulfillmentGroup(order);
      if (shippableFulfillmentGroup != null) {
        // An earlier page is populated only when the first shippable group already has an address
        // with a non-null first line; with no shippable group it stays false.
        shouldPopulate = shippableFulfillmentGroup.getAddress() != null
            && shippableFulfillmentGroup.getAddress().getAddressLine1() != null;
      }
    }

    return shouldPopulate;
  }
}

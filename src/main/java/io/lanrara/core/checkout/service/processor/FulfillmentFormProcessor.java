/*
 * Builds and saves the fulfillment part of the checkout form for the ship and pickup groups of an
 * order. On populate, getTargetFulfillmentGroupMap picks the groups and initializeFulfillmentForm
 * turns each one into a FulfillmentForm. The page may then be sent back to FULFILLMENT_INFO when a
 * group's option is not settled. On process, each submitted form is validated under an indexed
 * field prefix, then copied onto its matching group before a single order save. The canHandle
 * methods decide from the checkout page which of the two paths runs.
 */
package io.lanrara.core.checkout.service.processor;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.checkout.exception.CheckoutOperationException;
import io.lanrara.core.checkout.exception.type.CheckoutErrorType;
import io.lanrara.core.checkout.service.dto.CheckoutForm;
import io.lanrara.core.checkout.service.dto.CheckoutPageResult;
import io.lanrara.core.checkout.service.dto.FulfillmentForm;
import io.lanrara.core.checkout.service.type.CheckoutPageType;
import io.lanrara.core.checkout.service.validator.FulfillmentFormValidator;
import io.lanrara.core.location.service.LocationService;
import io.lanrara.core.location.service.dto.LocationDTO;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.dto.FulfillmentOptionDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentOption;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.order.service.FulfillmentOptionService;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.springframework.validation.BindingResult;

/**
 * Adding shipping information.
 *
 */
@RegisterExtensionHandler(manager = "rcmCheckoutProcessor", priority = 30)
public class FulfillmentFormProcessor extends AbstractCheckoutPageProcessProvider {

    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;

    /**
     * Checks the whole checkout form for the order; validate calls it once per fulfillment form
     * after setting that form's prefix, so every error collects in the shared BindingResult.
     */
    @Resource(name = "rcmFulfillmentFormValidator")
    protected FulfillmentFormValidator validator;

    @Resource(name = "blFulfillmentOptionService")
    protected FulfillmentOptionService fulfillmentOptionService;

    /**
     * Used for two lookups: parseLocationDTO for the display location when populating, and
     * findLocationById for the entity stored on the group when processing.
     */
    @Resource(name = "rcmLocationService")
    protected LocationService locationService;

    @Override
    protected ExtensionResultStatusType populateCheckoutFormInternal(HttpServletRequest request, CheckoutPageResult result, BindingResult bindingResult) {
        PlacedOrder order = getPlacedOrder(result.getOrderId());

        // Only ship and pickup groups without a shipping override get a form, and groups with no
        // type are skipped, so initializeFulfillmentForm can call getType without a null check.
        Map<Long, FulfillmentGroup> fgMap = getTargetFulfillmentGroupMap(order);


        // Values come out in HashMap order, not in the order of order.getFulfillmentGroups().
        Iterator<FulfillmentGroup> iterator = fgMap.values().iterator();
        //초기화
        while (iterator.hasNext()) {
            FulfillmentGroup fg = iterator.next();
            FulfillmentForm form = initializeFulfillmentForm(fg);
            result.getCheckoutForm().addFulfillmentForm(fg.getId(), form);
        }


        // When the page reports FULFILLMENT_INFO through getIsPrevious, any group whose option is
        // not settled moves the page back to FULFILLMENT_INFO.
        if(result.getCheckoutForm().getPage().getIsPrevious(CheckoutPageType.FULFILLMENT_INFO)) {
            // Must run after the loop above, because it reads the capable options of the forms
            // just added.
            List<Long> fgIds = inspectFulfillmentOptionNeeded(result);

            for(FulfillmentGroup fg : order.getFulfillmentGroups()) {
                // The flag tells the group whether any capable option exists for it, and a group
                // without a form yields false; one unsettled group is enough to reset the page.
                if (!fg.isSettledFulfillmentOption(fgIds.contains(fg.getId()))) {
                    result.getCheckoutForm().setPage(CheckoutPageType.FULFILLMENT_INFO);
                }
            }
        }

        return ExtensionResultStatusType.HANDLED;
    }

    /**
     * A null form list counts as empty and gives an empty id list.
     */
    private List<Long> inspectFulfillmentOptionNeeded(CheckoutPageResult result) {
        List<Long> fgIds = new ArrayList<>();
        for(FulfillmentForm ff : CollectionUtils.emptyIfNull(result.getCheckoutForm().getFulfillments())) {
            if(CollectionUtils.isNotEmpty(ff.getCapableFulfillmentOptions())) {
                fgIds.add(ff.getFulfillmentGroupId());
            }
        }

        return fgIds;
    }

    /**
     * Fills a form from the group's current state. For a pickup group with location id 5, the form
     * gets id 5 and the LocationDTO parsed from it; the designated date is copied even when null.
     */
    private FulfillmentForm initializeFulfillmentForm(FulfillmentGroup fg) {
        FulfillmentForm form = new FulfillmentForm();
        form.setFulfillmentType(fg.getType());
        form.setFulfillmentGroupId(fg.getId());

        if (fg.getType().equals(FulfillmentType.PHYSICAL_PICKUP)) {
            if(fg.getPickupLocationId() != null) {
                form.setLocationId(fg.getPickupLocationId());
                LocationDTO location = locationService.parseLocationDTO(fg.getPickupLocationId());
                form.setLocation(location);
            }
            form.setDesignatedDate(fg.getDesignatedDate());
        }

        if(fg.getFulfillmentOption() != null) {
            form.setFulfillmentOption(fg.getFulfillmentOption());
            form.setFulfillmentOptionId(form.getFulfillmentOption().getId());
            form.setEstimateAmount(fg.getFulfillmentPrice());
        }

        // Capable options are fetched even when an option is already chosen, and
        // inspectFulfillmentOptionNeeded later reads them.
        List<FulfillmentOptionDTO> capableFulfillmentOptions = cartService.getCapableFulfillmentOptions(fg);
        form.setCapableFulfillmentOptions(capableFulfillmentOptions);
        form.setFulfillmentAttributes(fg.getFulfillmentGroupAttributeValues());
        return form;
    }

    private Map<Long, FulfillmentGroup> getTargetFulfillmentGroupMap(PlacedOrder order) {
        Map<Long, FulfillmentGroup> fgMap = new HashMap<>();
        for(FulfillmentGroup fg : order.getFulfillmentGroups()) {
            if(fg.getType() == null || fg.getShippingOverride())
                continue;

            // FG Type이 배송이라면 저장
            if ((fg.getType().equals(FulfillmentType.PHYSICAL_SHIP) || fg.getType().equals(FulfillmentType.PHYSICAL_PICKUP)) && !BooleanUtils.toBoolean(fg.getShippingOverride())) {
                fgMap.put(fg.getId(), fg);
            }
        }
        return fgMap;
    }



    /**
     * Every form is validated before the order is touched, so one bad form blocks saving all
     * groups. Returns NOT_HANDLED when there are no forms or validation failed.
     */
    @Override
    protected ExtensionResultStatusType processInternal(HttpServletRequest request, CheckoutPageResult result, BindingResult bindingResult) throws CheckoutOperationException {
        CheckoutForm checkoutForm = result.getCheckoutForm();
        List<FulfillmentForm> fulfillmentForms = checkoutForm.getFulfillments();
        if(CollectionUtils.isEmpty(fulfillmentForms)) {
            return ExtensionResultStatusType.NOT_HANDLED;
        }

        // 유효성 검사
        int fieldOrder = 0;
        for(FulfillmentForm form : checkoutForm.getFulfillments()) {
            // fieldOrder runs 0, 1, 2 and so on, so the second form is validated under the prefix
            // fulfillments[1].
            validate(result, fieldOrder++, form, bindingResult);
        }

        if(!bindingResult.hasErrors()) {
            PlacedOrder order = getPlacedOrder(result.getOrderId());
            boolean orderSave = false;
            for(Iterator<FulfillmentForm> iterator = checkoutForm.getFulfillments().iterator(); iterator.hasNext(); ) {
                FulfillmentForm form = iterator.next();
                // Throws CheckoutOperationException when a form names a group id the order lacks,
                // which ends processing before any save.
                FulfillmentGroup fg = getFulfillmentGroupById(order, form.getFulfillmentGroupId());

                setFormValuesToFulfillmentGroup(form, fg);
                orderSave = true;
            }

            if(orderSave) {
                try {
                    // One save after all groups are updated; a PricingException becomes a global
                    // error instead of propagating, and the method still returns HANDLED.
                    orderService.save(order, true);
                } catch (PricingException e) {
                    bindingResult.reject(CheckoutErrorType.ERROR_DURING_SAVE_FULFILLMENT_INFO.getTranslatedType());
                }
            }

            return ExtensionResultStatusType.HANDLED;
        }

        return ExtensionResultStatusType.NOT_HANDLED;
    }



    /**
     * An explicit option id wins. Otherwise an option is chosen automatically only when exactly
     * one capable option exists; with zero or several, the group keeps its option.
     */
    protected void setFormValuesToFulfillmentGroup(FulfillmentForm form, FulfillmentGroup fg) {
        if(form.getFulfillmentOptionId() != null) {
            fg.setFulfillmentOption(
                form.getFulfillmentOptionId() != null ? fulfillmentOptionService.readFulfillmentOptionById(form.getFulfillmentOptionId()) : null
            );
        } else if (CollectionUtils.isNotEmpty(form.getCapableFulfillmentOptions()) && form.getCapableFulfillmentOptions().size() == 1) {
            FulfillmentOptionDTO dto = form.getCapableFulfillmentOptions().get(0);
            FulfillmentOption option = fulfillmentOptionService.readFulfillmentOptionById(dto.getFulfillmentOptionId());
            fg.setFulfillmentOption(option);
        }

        // Unlike the option, the pickup location is always overwritten: a form without a location
        // id clears it.
        fg.setPickupLocation(form.getLocationId() != null ? locationService.findLocationById(form.getLocationId()) : null);

        // A designated date is only ever set here and never cleared, so a null date leaves the
        // group's earlier date in place.
        if(form.getDesignatedDate() != null) {
            fg.setDesignated(true);
            fg.setDesignatedDate(form.getDesignatedDate());
        }

        if(MapUtils.isNotEmpty(form.getFulfillmentAttributes())) {
            fg = fulfillmentGroupService.addAttributes(fg, form.getFulfillmentAttributes(), false);
        }
    }

    protected FulfillmentGroup getFulfillmentGroupById(PlacedOrder order, Long fulfillmentGroupId) throws CheckoutOperationException {
        for(FulfillmentGroup fg : order.getFulfillmentGroups()) {
            if(fg.getId().equals(fulfillmentGroupId)) {
                return fg;
            }
        }
        throw (CheckoutOperationException) new CheckoutOperationException(CheckoutErrorType.NO_FULFILLMENT_GROUP).withDetailMessage("Missing fg id is " + fulfillmentGroupId);
    }

    protected void validate(CheckoutPageResult result, int fieldOrder, FulfillmentForm form, BindingResult bindingResult) {
        // The prefix makes field errors point at the list entry, for example fulfillments[0]. for
        // the first form.
        form.setFormPrefix("fulfillments[" + fieldOrder++ + "].");
        validator.validate(result.getCheckoutForm(), bindingResult, result.getOrderId());
    }

    @Override
    protected boolean canHandleProcess(HttpServletRequest request, CheckoutPageResult result) {
        return EnumTypeUtil.equals(result.getCheckoutForm().getPage(), CheckoutPageType.FULFILLMENT_INFO);
    }

    @Override
    protected boolean canHandlePopulate(HttpServletRequest request, CheckoutPageResult result, BindingResult bindingResult) {
        CheckoutForm checkoutForm = result.getCheckoutForm();

        /**
         * 해당 정책 검토필요.
         *
         * Shippable 타입만 체크?
         * Ship -> Pickup 으로 전환시 정보 제거건에 대한 정책을 어떻게 잡을 것인가
         */
        boolean shouldPopulate = checkoutForm.getPage().equals(CheckoutPageType.FULFILLMENT_INFO) || checkoutForm.getPage().getOrder() > CheckoutPageType.FULFILLMENT_INFO.getOrder();
        // Before the fulfillment page, only the first non-shippable group decides, returning true
        // if it already has an option or a pickup location. With no such group the result is
        // false.
        if(!shouldPopulate) {
            //ship to단계는 치지 않으므로, put 위하여 logic 구현
            PlacedOrder order = getPlacedOrder(result.getOrderId());
            for(FulfillmentGroup fg : order.getFulfillmentGroups()) {
                if(!fg.getType().isShippable()) {
                    return fg.getFulfillmentOption() != null || fg.getPickupLocationId() != null;
                }
            }
        }

        return shouldPopulate;
    }

    /**
     * Builds a lighter form than initializeFulfillmentForm, without group id or attributes. The
     * option id is null when there is no option, and the location id is copied only for types with
     * an explicit location.
     */
    protected FulfillmentForm populateFulfillmentForm(FulfillmentGroup fg) {
        FulfillmentForm form = new FulfillmentForm();

        List<FulfillmentOptionDTO> capableFulfillmentOptions = cartService.getCapableFulfillmentOptions(fg);
        form.setCapableFulfillmentOptions(capableFulfillmentOptions);
        form.setFulfillmentOption(fg.getFulfillmentOption());
        form.setFulfillmentOptionId(fg.getFulfillmentOption() == null ? null : fg.getFulfillmentOption().getId());
        form.setFulfillmentType(fg.getType());

        if(fg.getType().isExplicitLocation()) {
            form.setLocationId(fg.getPickupLocationId());
        }
        return form;

    }

}

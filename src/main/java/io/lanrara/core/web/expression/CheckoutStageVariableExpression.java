/*
 * Gives checkout pages stage comparisons, a merged summary of the order's cart groups, the
 * fulfillment options and summed offer discounts, exposed under the name "checkoutStage". Stage
 * names are resolved to CheckoutPageType through EnumTypeUtil. An unknown name makes the previous
 * and next checks return false rather than fail. Each enum-typed overload converts its stage back
 * to its type string and reuses the string version, so both paths follow the same rules. The
 * order's version code is fetched from the cart service and passed into the merged group.
 */
package io.lanrara.core.web.expression;

import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.checkout.service.dto.CheckoutPageResult;
import io.lanrara.core.checkout.service.type.CheckoutPageType;
import io.lanrara.core.order.service.CartService;
import io.lanrara.core.order.service.dto.OfferInfoDTO;
import io.lanrara.core.order.service.dto.cart.CartGroupDTO;
import io.lanrara.core.order.service.dto.cart.CartItemDTO;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.web.expression.BroadleafVariableExpression;
import org.dalnovan.core.order.domain.FulfillmentOption;
import org.dalnovan.core.order.service.FulfillmentOptionService;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.springframework.stereotype.Component;

@Component
public class CheckoutStageVariableExpression implements BroadleafVariableExpression {

    @Resource(name = "rcmCartService")
    protected CartService cartService;

    @Resource(name = "blFulfillmentOptionService")
    protected FulfillmentOptionService fulfillmentOptionService;


    @Override
    public String getName() {
        return "checkoutStage";
    }

    /**
     * True only when the active stage comes later than the stage being compared, judged by
     * getOrder; for example, compare order 1 and active order 3 give true, and equal orders give
     * false.
     */
    public Boolean isPreviousStage(String compareStage, String activeStage) {

        CheckoutPageType compareStageType = EnumTypeUtil.getEnumType(CheckoutPageType.class, compareStage);
        CheckoutPageType activeStageType = EnumTypeUtil.getEnumType(CheckoutPageType.class, activeStage);
        if(compareStageType != null && activeStageType != null) {
            return activeStageType.getOrder() > compareStageType.getOrder();
        }

        return false;
    }

    /**
     * Plain string equality with no enum lookup, so an unknown name can still match itself, and
     * two nulls count as equal.
     */
    public Boolean isActiveStage(String compareStage, String activeStage) {
        return StringUtils.equals(compareStage, activeStage);
    }

    /**
     * The decision is left to CheckoutPageType.getIsNext, called on the compared stage with the
     * active stage as its argument.
     */
    public Boolean isNextStage(String compareStage, String activeStage) {

        CheckoutPageType compareStageType = EnumTypeUtil.getEnumType(CheckoutPageType.class, compareStage);
        CheckoutPageType activeStageType = EnumTypeUtil.getEnumType(CheckoutPageType.class, activeStage);
        if(compareStageType != null && activeStageType != null) {
            return compareStageType.getIsNext(activeStageType);
        }
        return false;
    }

    /**
     * The active stage must be non-null, because getType is called on it before any check.
     */
    public Boolean isPreviousStage(String compareStage, CheckoutPageType activeStage) {
        return isPreviousStage(compareStage, activeStage.getType());
    }

    public Boolean isActiveStage(String compareStage, CheckoutPageType activeStage) {
        return isActiveStage(compareStage, activeStage.getType());
    }

    public Boolean isNextStage(String compareStage, CheckoutPageType activeStage) {
        return isNextStage(compareStage, activeStage.getType());
    }


    /**
     * Folds all cart groups of the checkout order into one CartGroupDTO whose money fields are the
     * sums over the groups; for example, group totals of 10 and 5 give a total amount of 15. With
     * no groups, every sum stays zero and the type stays PHYSICAL_SHIP.
     */
    public CartGroupDTO getMergedCartGroup(CheckoutPageResult result) {

        Money totalAmount = Money.ZERO;
        Money totalItemAmount = Money.ZERO;
        Money fulfillmentPrice = Money.ZERO;
        Money totalRetailPrice = Money.ZERO;

        Long fulfillmentGroupId = null;
        FulfillmentType fulfillmentType = FulfillmentType.PHYSICAL_SHIP;

        for(CartGroupDTO group : result.getCheckoutOrder().getCartGroups()) {

            for(CartItemDTO item : group.getItems()) {
                totalRetailPrice = totalRetailPrice.add(item.getRetailPrice().multiply(item.getQuantity()));
            }

            // The fulfillment group id and type come from the first group with a non-null id;
            // while the id is still null, each later group overwrites both.
            if(fulfillmentGroupId == null) {
                fulfillmentGroupId = group.getFulfillmentGroupId();
                fulfillmentType = group.getFulfillmentType();
            }

            totalAmount = totalAmount.add(group.getTotalAmount());
            totalItemAmount = totalItemAmount.add(group.getTotalItemAmount());
            fulfillmentPrice = fulfillmentPrice.add(group.getFulfillmentPrice());
        }

        // The version code is looked up by the checkout order's id and stored in the merged DTO.
        String versionCode = cartService.getCartVersionCode(result.getCheckoutOrder().getOrderId());
        CartGroupDTO dto = new CartGroupDTO(result.getCheckoutOrder(), versionCode, fulfillmentGroupId, fulfillmentType, totalAmount, totalItemAmount, fulfillmentPrice);
        return dto;
    }

    /**
     * Returns every fulfillment option the service reads, with no filtering for the current order.
     */
    public List<FulfillmentOption> getAvailableFulfillmentOptions() {
        List<FulfillmentOption> fulfillmentOptions = fulfillmentOptionService.readAllFulfillmentOptions();
        return fulfillmentOptions;
    }

    /**
     * Starts from zero so an empty list yields an offer with a zero adjusted amount rather than a
     * null one. For example, offers of 3 and 2 give 5.
     */
    public OfferInfoDTO getMergedAppliedOfferAmount(List<OfferInfoDTO> appliedOffers) {
        OfferInfoDTO result = new OfferInfoDTO();

        result.withAdjustedAmount(Money.ZERO);

        for(OfferInfoDTO offer : appliedOffers) {
            result.addAdjustedAmount(offer.getAdjustedAmount());
        }

        return result;
    }

    /**
     * Only the map's values are summed; the offer codes used as keys are ignored, and an empty map
     * yields zero.
     */
    public OfferInfoDTO getMergedAppliedOfferCodesAmount(Map<String, OfferInfoDTO> appliedOfferCodes) {
        OfferInfoDTO result = new OfferInfoDTO();

        result.withAdjustedAmount(Money.ZERO);
        appliedOfferCodes.forEach((key, value) -> {
            result.addAdjustedAmount(value.getAdjustedAmount());
        });

        return result;
    }

}

/*
 * Estimates the reward credit a customer can expect from recently submitted orders. For ALL or
 * ORDER_CONFIRM requests it searches the customer's submitted orders from the past month and keeps
 * those with remaining payment above zero. For each fulfilled or returnable item in them, it loads
 * the completed fulfillment-group item details and adds each positive reward amount to the shared
 * ExpectedCreditDTO. The credit type of each amount comes from configuration and is resolved once,
 * on first use. It is registered with the helper manager at priority 100, which continues after
 * handled results, so other helpers can also contribute.
 */
package io.lanrara.core.credit.service.extension;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.credit.domain.dto.CreditAmountDTO;
import io.lanrara.core.credit.domain.dto.ExpectedCreditDTO;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.core.credit.service.type.ExpectedCreditType;
import io.lanrara.core.fulfillment.service.FulfillmentGroupItemDetailService;
import io.lanrara.core.order.domain.FulfillmentGroupItemDetail;
import io.lanrara.core.order.service.OrderManagementService;
import io.lanrara.core.order.service.OrderTranslateService;
import io.lanrara.core.order.service.dto.ItemDTO;
import io.lanrara.core.order.service.dto.ItemGroupDTO;
import io.lanrara.core.order.service.dto.OrderItemGroupDTO;
import io.lanrara.core.order.service.dto.OrderSearchForm;
import io.lanrara.core.order.service.dto.PlacedOrderDTO;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;
import io.lanrara.core.order.service.type.ItemStatusType;
import io.lanrara.core.order.service.type.OrderType;

import java.time.LocalDateTime;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.springframework.beans.factory.annotation.Value;

@RegisterExtensionHandler(manager = "rcmCreditHelperExtensionManager", priority = 100)
public class ExpectedOrderConfirmCreditExtensionHandler implements CreditHelperExtensionHandler {

    @Resource(name="rcmOrderManagementService")
    protected OrderManagementService orderManagementService;

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Resource(name = "rcmOrderTranslateService")
    protected OrderTranslateService orderTranslateService;

    @Resource(name = "blCustomerService")
    protected CustomerService customerService;

    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;

    @Resource(name= "rcmFulfillmentGroupItemDetailService")
    protected FulfillmentGroupItemDetailService fulfillmentGroupItemDetailService;


    /**
     * When false, getExpectedCredits returns NOT_HANDLED for every request and does no lookups; it
     * defaults to true.
     */
    @Value("${platform.config.core.order.reward.enable:true}")
    protected boolean enableOrderReward;

    /**
     * Name of the CreditType used for rewards, resolved in getRewardCreditType with
     * CUSTOMER_CREDIT as the fallback.
     */
    @Value("${platform.config.core.order.reward.credit.type:CUSTOMER_CREDIT}")
    protected String creditType;

    /**
     * Cache for the resolved creditType, filled on first use.
     */
    protected CreditType rewardCreditType;

    @Override
    public ExtensionResultStatusType getExpectedCredits(Long customerId, ExpectedCreditType expectedCreditType, ExtensionResultHolder<ExpectedCreditDTO> erh) {


        // Only ALL and ORDER_CONFIRM are served; any other expected credit type skips every
        // lookup.
        if(enableOrderReward && EnumTypeUtil.contains(expectedCreditType, new EnumType[]{ExpectedCreditType.ALL, ExpectedCreditType.ORDER_CONFIRM})) {
            Customer customer = customerService.readCustomerById(customerId);

            OrderSearchForm form = new OrderSearchForm();
            // The window runs from one month ago up to now, and now() is called twice, so the two
            // bounds are taken at slightly different instants.
            form.setAvailableAt(LocalDateTime.now().minusMonths(1L));
            form.setAvailableUntil(LocalDateTime.now());
            form.setCustomer(customer);
            form.setOrderType(OrderType.SUBMITTED.getType());

            ExpectedCreditDTO result = erh.getResult();
            // Tracks whether any amount was added, so the holder is only written back when
            // something changed.
            boolean added = false;
            List<PlacedOrderDTO> orders = orderTranslateService.getTranslatedOrders(form);
            if(CollectionUtils.isNotEmpty(orders)) {
                for(PlacedOrderDTO order : orders) {
                    // An order with a null or zero remaining payment contributes nothing, whatever
                    // rewards its items carry.
                    if(order.getRemainPayment() != null && order.getRemainPayment().greaterThan(Money.ZERO)) {
                        for(ItemGroupDTO<OrderItemGroupDTO> group : order.getItemGroups()) {
                            if(CollectionUtils.isNotEmpty(group.getOrderItems())) {
                                for(ItemDTO item : group.getOrderItems()) {
                                    // Only items in FULFILLED or RETURNABLE status are counted.
                                    if(EnumTypeUtil.contains(item.getItemStatus(), new EnumType[]{ItemStatusType.FULFILLED, ItemStatusType.RETURNABLE})) {
                                        Long fgItemId = item.getFulfillmentGroupItemId();
                                        FulfillmentGroupItem fgItem = fulfillmentGroupService.findFulfillmentGroupItemById(fgItemId);
                                        // Each qualifying item costs two service calls, one for
                                        // the item and one for its COMPLETED details, so the cost
                                        // grows with the number of items.
                                        List<FulfillmentGroupItemDetail> details = fulfillmentGroupItemDetailService.getProcessingTargetFulfillmentGroupItemDetails(fgItem, FulfillmentGroupItemDetailType.COMPLETED, true);
                                        for(FulfillmentGroupItemDetail detail : CollectionUtils.emptyIfNull(details)) {
                                           Money rewardAmount = detail.getRewardAmount();
                                           // Null and non-positive rewards are skipped, and each
                                           // positive reward goes to addAmount as its own
                                           // CreditAmountDTO.
                                           if(rewardAmount != null && rewardAmount.greaterThan(Money.ZERO)) {
                                               CreditType rewardCreditType = getRewardCreditType();
                                               CreditAmountDTO amount = new CreditAmountDTO(rewardCreditType, rewardAmount);
                                               result.addAmount(amount);
                                               added = true;
                                           }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // result came from erh.getResult() and was changed in place; setResult writes it back
            // only when at least one amount was added.
            if(added) {
                erh.setResult(result);
            }
            // HANDLED_CONTINUE is returned whenever the type applies, even when no amount was
            // added.
            return ExtensionResultStatusType.HANDLED_CONTINUE;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Resolves creditType on the first call and caches it, so later changes to creditType are not
     * picked up.
     */
    public CreditType getRewardCreditType() {
        if(rewardCreditType == null) {
            rewardCreditType = EnumTypeUtil.getEnumType(CreditType.class, this.creditType, CreditType.CUSTOMER_CREDIT);
        }

        return rewardCreditType;
    }



}

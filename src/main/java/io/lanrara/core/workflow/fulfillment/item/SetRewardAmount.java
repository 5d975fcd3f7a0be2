/*
 * Computes reward amounts for details after a FULFILLED or COMPLETED update, and does nothing for
 * any other detail type. For each item that UpdateItemStatuses recorded as successful, it reads
 * the order's additional reward info once per order, the customer's rank and the item's valid SKU.
 * It then asks the order service for a reward on each FULFILLED or COMPLETED detail of the item.
 * Only positive rewards are written, and each fulfillment group holding such a detail is saved
 * once at the end. Registered at priority 3000 under the fulfillmentItemDetail processor.
 */
package io.lanrara.core.workflow.fulfillment.item;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.fulfillment.service.FulfillmentGroupItemDetailService;
import io.lanrara.core.order.domain.FulfillmentGroupItemDetail;
import io.lanrara.core.order.service.dto.AdditionalRewardInfo;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;
import io.lanrara.core.workflow.fulfillment.FulfillmentItemSeed;
import io.lanrara.core.workflow.fulfillment.item.extension.UpdateFulfillmentItemStatusExtensionManager;
import io.lanrara.crm.rank.domain.CustomerRank;
import io.lanrara.crm.rank.service.CustomerRankService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.order.service.OrderItemService;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.transaction.PlatformTransactionManager;

@RegisterActivity(value = "setRewardAmount", activities = {@RegisterActivity.Activity(processor = "fulfillmentItemDetail", priority = 3000)})
public class SetRewardAmount extends AbstractFulfillmentItemUpdateActivity {

    public static String STAGE = SetRewardAmount.class.getName();

    @Resource(name = "rcmFulfillmentGroupItemDetailService")
    protected FulfillmentGroupItemDetailService fulfillmentGroupItemDetailService;

    @Resource(name = "rcmUpdateFulfillmentItemStatusExtensionManager")
    protected UpdateFulfillmentItemStatusExtensionManager extensionManager;

    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Resource(name = "blOrderItemService")
    protected OrderItemService orderItemService;

    @Resource(name = "rcmCustomerRankService")
    protected CustomerRankService customerRankService;

    @Resource(name = "rcmTransactionManager")
    protected PlatformTransactionManager transactionManager;

    @Override
    public ProcessContext<FulfillmentItemSeed> execute(ProcessContext<FulfillmentItemSeed> context) throws Exception {

        FulfillmentItemSeed seed = context.getSeedData();

        if(EnumTypeUtil.contains(seed.getFulfillmentGroupItemDetailType(), new EnumType[]{FulfillmentGroupItemDetailType.FULFILLED,FulfillmentGroupItemDetailType.COMPLETED})){
            // Keyed by order id, so getAdditionalRewardInfo runs once per order. Three items from
            // order 10 cause one call, and the other two reuse the cached info.
            Map<Long, AdditionalRewardInfo> cached = new HashMap<>();
            // Read once before the loop, so every order in this run uses the same proportion flag.
            boolean adjustRewardProportion = orderService.isAdjustRewardProportionByPaymentType();
            List<FulfillmentGroup> saveFgs = new ArrayList<>();
            // A null success list is treated as empty, and the activity then saves nothing.
            for(FulfillmentGroupItem item : CollectionUtils.emptyIfNull(seed.getSuccessTargetItems())){
                OrderItem orderItem = item.getOrderItem();
                Sku sku = orderItemService.getValidSkuFromOrderItem(orderItem);
                Order order = orderItem.getOrder();
                AdditionalRewardInfo info = cached.get(order.getId());
                if(info == null){
                    info = orderService.getAdditionalRewardInfo(order, adjustRewardProportion);
                    cached.put(order.getId(),info);
                }
                Customer customer = order.getCustomer();
                // The rank is fetched for every item, with null as the second argument, even when
                // several items share a customer.
                CustomerRank rank = customerRankService.getCustomerRank(customer.getId(), null);
                // Every detail of the item is checked, including the ones created earlier in this
                // run. Only FULFILLED and COMPLETED details get a reward, so parent details of
                // other types are left alone.
                for(FulfillmentGroupItemDetail detail : item.getFulfillmentGroupItemDetails()){
                    if(detail.getFulfillmentGroupItemDetailType().equals(FulfillmentGroupItemDetailType.FULFILLED) || detail.getFulfillmentGroupItemDetailType().equals(FulfillmentGroupItemDetailType.COMPLETED)){
                        Money rewardAmount = orderService.getRewardAmount(customer,rank, sku, detail.getTotalItemAmount(),detail.getQuantity(), info.getPercentage());
                        // A zero or negative reward keeps the detail's current reward amount and
                        // does not mark the group for saving.
                        if(rewardAmount.greaterThan(Money.ZERO)){
                            detail.setRewardAmount(rewardAmount);
                            // Several items can share a group. This contains check, which goes by
                            // equals, lets each group be saved once.
                            if(!saveFgs.contains(item.getFulfillmentGroup())){
                                saveFgs.add(item.getFulfillmentGroup());
                            }
                        }
                    }
                }
            }
            // Saving happens only after all items are processed. An exception while computing a
            // reward therefore leaves every group in this run unsaved.
            if(saveFgs.size() > 0){
                for(FulfillmentGroup fg : saveFgs){
                    fulfillmentGroupService.save(fg);
                }
            }
        }

        return context;
    }

}

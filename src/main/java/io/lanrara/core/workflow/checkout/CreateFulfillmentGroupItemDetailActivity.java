/*
 * Checkout step at priority 9000 that builds detail rows of type ORDER_SUBMITTED for each
 * fulfillment group item, then saves each group. Each row carries a quantity, unit price, total
 * and 1-based priority. An item of quantity 1 gets one detail priced at its total taxable amount.
 * Other items get one detail per split that MoneyUtil.rounding returns for the remaining quantity.
 * Non-exchange orders rebuild their details from scratch, while exchange orders append after the
 * details they already have.
 */
package io.lanrara.core.workflow.checkout;

import io.lanrara.common.util.MoneyUtil;
import io.lanrara.common.util.dto.RoundMoneyDTO;
import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.fulfillment.service.FulfillmentGroupItemDetailService;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.order.domain.FulfillmentGroupItemDetail;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;
import io.lanrara.crm.rank.service.CustomerRankService;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.order.service.OrderItemService;
import org.dalnovan.core.order.service.OrderService;

@RegisterActivity(value = "createFulfillmentGroupItemDetailActivity", activities = {
        @RegisterActivity.Activity(processor = "checkout", priority = 9000, rollbackHandler = "rcmCreateFulfillmentGroupItemDetailRollbackHandler")
})
public class CreateFulfillmentGroupItemDetailActivity extends BaseActivity<ProcessContext<CheckoutSeed>> {

    // The stage key is this class's fully qualified name.
    public static final String STAGE = CreateFulfillmentGroupItemDetailActivity.class.getName();

    @Resource(name = "rcmFulfillmentGroupItemDetailService")
    protected FulfillmentGroupItemDetailService fulfillmentGroupItemDetailService;

    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;

    @Resource(name = "rcmCustomerRankService")
    protected CustomerRankService customerRankService;

    @Resource(name = "blOrderItemService")
    protected OrderItemService orderItemService;

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Override
    public ProcessContext<CheckoutSeed> execute(ProcessContext<CheckoutSeed> context) throws Exception {
        CheckoutSeed seed = context.getSeedData();
        Order order = seed.getOrder();
        // Each detail created below gets this same type.
        FulfillmentGroupItemDetailType type = FulfillmentGroupItemDetailType.ORDER_SUBMITTED;
        for (FulfillmentGroup fg : order.getFulfillmentGroups()) {
            for (FulfillmentGroupItem item : fg.getFulfillmentGroupItems()) {
                // Drop previously built details before rebuilding them
                if (!(order instanceof ExchangeOrder) && CollectionUtils.isNotEmpty(item.getFulfillmentGroupItemDetails())) {
                    // Existing details are cleared first for non-exchange orders, so running
                    // checkout again never duplicates rows.
                    item.getFulfillmentGroupItemDetails().clear();
                }
                // Read once per item and copied onto each of its details.
                Boolean bundleItem = item.getOrderItem().isBundleChildOrderItem();
                // Taxable total for the whole item, not per unit; for a quantity-1 item it also
                // serves as the unit price.
                Money totalItemAmount = item.getTotalItemTaxableAmount();
                // Details are numbered from priority + 1. A cleared or empty item starts at 1; an
                // exchange item already holding 2 details gets new priorities 3 and up.
                int priority = 0;

                if (order instanceof ExchangeOrder) {
                    // For exchange orders, priority starts from the current detail count. Existing
                    // details are kept for these orders.
                    priority = CollectionUtils.size(item.getFulfillmentGroupItemDetails());
                }

                // The branch is chosen on getQuantity, while the split below uses
                // getRemainQuantity, so a quantity-1 item always yields exactly one detail of
                // quantity 1.
                if (item.getQuantity() == 1) {
                    FulfillmentGroupItemDetail detail = fulfillmentGroupItemDetailService.createFulfillmentGroupItemDetail();
                    detail.setFulfillmentGroupItem(item);
                    detail.setQuantity(item.getQuantity());
                    detail.setBundleItem(bundleItem);
                    detail.setFulfillmentGroupItemDetailType(type);
                    detail.setUnitPrice(totalItemAmount);
                    detail.setTotalItemAmount(totalItemAmount);
                    detail.setPriority(++priority);
                    item.getFulfillmentGroupItemDetails().add(detail);
                } else {
                    // Multi-unit amounts are split across the remaining quantity by
                    // MoneyUtil.rounding. As in the single-unit case, two splits from a start
                    // of 0 get priorities 1 and 2.
                    List<RoundMoneyDTO> rounds = MoneyUtil.rounding(totalItemAmount, item.getRemainQuantity());
                    for (RoundMoneyDTO dto : rounds) {
                        FulfillmentGroupItemDetail detail = fulfillmentGroupItemDetailService.createFulfillmentGroupItemDetail();
                        detail.setFulfillmentGroupItem(item);
                        detail.setQuantity(dto.getQuantity());
                        detail.setBundleItem(bundleItem);
                        detail.setFulfillmentGroupItemDetailType(type);
                        detail.setUnitPrice(dto.getUnitPrice());
                        detail.setTotalItemAmount(dto.getTotalAmount());
                        detail.setPriority(++priority);
                        item.getFulfillmentGroupItemDetails().add(detail);
                    }
                }

            }
            // Saved once per group, after all of its items have their details.
            fulfillmentGroupService.save(fg);
        }
        return context;
    }
}

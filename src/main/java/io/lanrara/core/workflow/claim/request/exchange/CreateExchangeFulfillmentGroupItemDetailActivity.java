/*
 * Rebuilds the fulfillment group item details of a new exchange order. It first maps each returned
 * claim item's order item id to the claim item's id. Then, for each fulfillment group item of the
 * exchange order, it clears the existing details and adds fresh EXCHANGED details linked to the
 * return claim and to the claim item found through the order item's parent. A single-unit item
 * gets one detail; otherwise the taxable amount is split into rounded groups with one detail each.
 * Each fulfillment group is saved once its items are done.
 */
package io.lanrara.core.workflow.claim.request.exchange;

import io.lanrara.common.util.MoneyUtil;
import io.lanrara.common.util.dto.RoundMoneyDTO;
import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.fulfillment.service.FulfillmentGroupItemDetailService;
import io.lanrara.core.order.domain.ClaimItem;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.order.domain.FulfillmentGroupItemDetail;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;
import io.lanrara.core.workflow.claim.ExchangeOrderRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.FulfillmentGroupService;

@RegisterActivity(
		value = "rcmCreateExchangeFulfillmentGroupItemDetailActivity",
		activities = {
				@RegisterActivity.Activity(processor = "exchangeOrderCreate", priority = 8000, rollbackHandler = "rcmCreateExchangeFulfillmentGroupItemDetailRollbackHandler")
})
public class CreateExchangeFulfillmentGroupItemDetailActivity
	extends AbstractCreateExchangeOrderActivity {

	public static final String STAGE = CreateExchangeFulfillmentGroupItemProratePaymentActivity.class.getName();
	
	
	@Resource(name = "rcmFulfillmentGroupItemDetailService")
	protected FulfillmentGroupItemDetailService fulfillmentGroupItemDetailService;
	
	@Resource(name = "blFulfillmentGroupService")
	protected FulfillmentGroupService fulfillmentGroupService;
	
	@SuppressWarnings("unchecked")
	@Override
	public ProcessContext<ExchangeOrderRequest> execute(ProcessContext<ExchangeOrderRequest> context) throws Exception {
		// 교환 시, 기존 교환 및 반품 대상 FGI Detail은 유지가 되고, 
		// 교환 시 생성되는 FGI Detail은 새 주문임으로 clonedId와 clonedClaimId 둘 다 없어야함.
		ExchangeOrder exchangeOrder = context.getSeedData().getExchangeOrder();
		FulfillmentGroupItemDetailType type = FulfillmentGroupItemDetailType.EXCHANGED;
		
		
		
		// Keyed by the original order item id, so a later claim item with the same order item
		// overwrites the earlier entry.
		Map<Long, Long> orderItemClaimItemMappings = new HashMap<>();
		for (ClaimItem claimItem : context.getSeedData().getClaimReturn().getClaimItems()) {
			FulfillmentGroupItem fgi = claimItem.getFulfillmentGroupItem();
			OrderItem orderItem = fgi.getOrderItem();
			orderItemClaimItemMappings.put(orderItem.getId(), claimItem.getId());
		}
		
		for (FulfillmentGroup fg : exchangeOrder.getFulfillmentGroups()) {
			for (FulfillmentGroupItem item : fg.getFulfillmentGroupItems()) {
				
				// Clearing first means a rerun replaces the details instead of piling up
				// duplicates.
				if (CollectionUtils.isNotEmpty(item.getFulfillmentGroupItemDetails())) {
					item.getFulfillmentGroupItemDetails().clear();
				}
				
				OrderItem orderItem = item.getOrderItem();
				OrderItem parentOrderItem = orderItem.getParentOrderItem();
				// The lookup uses the parent order item's id, so it finds a claim item only when
				// the parent is one of the returned order items. Otherwise claimItemId is null and
				// the new details carry no claim item.
				Long claimItemId = orderItemClaimItemMappings.get(parentOrderItem.getId());
				
				Boolean bundleItem = item.getOrderItem().isBundleChildOrderItem();
				// The taxable amount is the figure spread across the details.
				Money totalItemAmount = item.getTotalItemTaxableAmount();
				
				// For quantity 1, the whole taxable amount becomes both the unit price and the
				// total, at priority 1.
				if (item.getQuantity() == 1) {
					FulfillmentGroupItemDetail detail = fulfillmentGroupItemDetailService.createFulfillmentGroupItemDetail();
					detail.setFulfillmentGroupItem(item);
					detail.setQuantity(item.getQuantity());
					detail.setBundleItem(bundleItem);
					detail.setFulfillmentGroupItemDetailType(type);
					detail.setUnitPrice(totalItemAmount);
					detail.setTotalItemAmount(totalItemAmount);
					detail.setClaimId(context.getSeedData().getClaimReturn().getId());
					detail.setClaimItemId(claimItemId);
					detail.setPriority(1);
					item.getFulfillmentGroupItemDetails().add(detail);
				} else {
					// The split uses the remaining quantity, not getQuantity(); each RoundMoneyDTO
					// brings its own quantity, unit price and total.
					List<RoundMoneyDTO> rounds = MoneyUtil.rounding(totalItemAmount, item.getRemainQuantity());
					// Priorities start at 1 and increase, as in the single-unit case, so with 2
					// groups they are 1 and 2.
					int priority = 1;
					for (RoundMoneyDTO dto : rounds) {
						FulfillmentGroupItemDetail detail =	fulfillmentGroupItemDetailService.createFulfillmentGroupItemDetail();
						detail.setFulfillmentGroupItem(item);
						detail.setQuantity(dto.getQuantity());
						detail.setBundleItem(bundleItem);
						detail.setClaimId(context.getSeedData().getClaimReturn().getId());
						detail.setClaimItemId(claimItemId);
						detail.setFulfillmentGroupItemDetailType(type);
						detail.setUnitPrice(dto.getUnitPrice());
						detail.setTotalItemAmount(dto.getTotalAmount());
						detail.setPriority(priority);
						item.getFulfillmentGroupItemDetails().add(detail);
						priority++;
					}
				}
			}
			// The group is saved only after all of its items have their new details.
			fulfillmentGroupService.save(fg);
		}
		return context;
	}

}

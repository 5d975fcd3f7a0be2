/*
 * Prunes the order's added offer codes during pricing, keeping only codes whose offer is among the
 * order's unique offers. The surviving codes are copied out first, the list is emptied, and the
 * kept codes are added back.
 */
package io.lanrara.core.workflow.pricing;

import io.lanrara.common.workflow.RegisterActivity;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.domain.OfferCode;
import org.dalnovan.core.offer.service.OfferService;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.OrderService;

@RegisterActivity(
        value = "adjustOfferCodeActivity",
        activities = @RegisterActivity.Activity(
                processor = "pricing",
                priority = 10000
        )
)
public class AdjustOfferCodeActivity extends BaseActivity<ProcessContext<Order>> {
    @Resource(name = "blOfferService")
    protected OfferService offerService;
    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Override
    public ProcessContext<Order> execute(ProcessContext<Order> context) throws Exception {
        Order order = context.getSeedData();
        List<OfferCode> addedOfferCodes = order.getAddedOfferCodes();
        Set<Offer> uniqueOffers = offerService.getUniqueOffersFromOrder(order);

        // The filtered list is built as a separate copy before the clear below; filtering lazily
        // over the same list would see it already emptied. Example: codes A (offer X) and B (offer
        // Y) with unique offers {X} keep only A.
        List<OfferCode> newAddedOfferCodes = CollectionUtils.emptyIfNull(addedOfferCodes).stream().filter(addedOfferCode -> uniqueOffers.contains(addedOfferCode.getOffer())).collect(Collectors.toList());

        order.getAddedOfferCodes().clear();

        // Kept codes go back through addOfferCode rather than straight into the list, so the
        // order's own add logic runs for each one.
        newAddedOfferCodes.forEach(order::addOfferCode);

        return context;
    }
}

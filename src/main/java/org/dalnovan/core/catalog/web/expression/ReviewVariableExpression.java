/*
 * Decides whether the current customer may review a given product. The check requires a logged-in
 * active customer and an existing product. It also requires that one of the customer's reviewable
 * order items resolves to that product.
 */
package org.dalnovan.core.catalog.web.expression;

import io.lanrara.common.web.response.Paging;

import java.util.List;

import javax.validation.constraints.NotNull;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.web.expression.BroadleafVariableExpression;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.OrderItemService;
import org.dalnovan.core.rating.service.RatingService;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerUtil;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ReviewVariableExpression implements BroadleafVariableExpression {

	@Autowired
	protected CatalogService catalogService;

	@Autowired
	protected OrderItemService orderItemService;

	@Autowired
	protected RatingService ratingService;

	@Override
	public String getName() {
		return "review";
	}

	public boolean isReviewable(@NotNull Long productId) {
		Customer customer = CustomerUtil.getCustomer();

		// 1. 로그인 되어있는지 검사
		if (customer == null || !customer.isActiveUser()) {
			// Returns false for an anonymous or inactive customer before any lookup is done.
			return false;
		}

		// 2. 상품이 존재하는지 검사
		Product product = catalogService.findProductById(productId);
		if(product == null) {
			return false;
		}

		// 3. 리뷰 가능한 주문 상품 중에 해당 상품이 있는지 검사
		List<OrderItem> allowedOrderItems = ratingService.getReviewableOrderItems(customer, new Paging().init());

		// Returns false when the rating service reports nothing reviewable, whether null or empty.
		if(CollectionUtils.isEmpty(allowedOrderItems)) {
			return false;
		}

		// The items come from a freshly initialised Paging, so which items are examined depends on
		// that paging's defaults.
		for(OrderItem oi : allowedOrderItems) {
			Product p = orderItemService.getValidProductFromOrderItem(oi);

			// Items with no valid product are skipped, and ids are compared with Long.equals.
			if(p != null && p.getId().equals(productId)) {
				return true;
			}
		}

		return false;
	}

}

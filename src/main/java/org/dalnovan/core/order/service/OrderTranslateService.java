/*
 * Declares conversions from orders and claims into DTOs: CheckoutOrder to CheckoutOrderDTO, Claim
 * to ClaimOrderDTO, and single order items to OrderItemDTO. It also declares list forms that
 * select a customer's orders or claims by date range and paging.
 */
package org.dalnovan.core.order.service;

import io.lanrara.common.web.response.Paging;

import java.time.LocalDateTime;
import java.util.List;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.domain.CheckoutOrder;
import org.dalnovan.core.order.domain.Claim;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.dto.CheckoutOrderDTO;
import org.dalnovan.core.order.service.dto.ClaimOrderDTO;
import org.dalnovan.core.order.service.dto.OrderGroupDTO;
import org.dalnovan.core.order.service.dto.OrderItemDTO;
import org.dalnovan.profile.core.domain.Customer;

public interface OrderTranslateService {

    List<CheckoutOrderDTO> getTranslatedOrders(Customer customer, LocalDateTime startDate, LocalDateTime endDate, Paging paging, boolean withAdditionalInfo);

    CheckoutOrderDTO translate(CheckoutOrder order);

    /**
     * The one-argument translate takes no withAdditionalInfo flag, while this overload lets the
     * caller choose it, as getTranslatedOrders does.
     */
    CheckoutOrderDTO translate(CheckoutOrder order, boolean withAdditionalInfo);

    OrderItemDTO<OrderGroupDTO> getOrderItemDTO(OrderItem it, Long[] productIds, Money originalAmount, String imgUrl, FulfillmentGroupItem fulfillmentGroupItem, int quantity, OrderItem bundleItem);

    ClaimOrderDTO translate(Claim origClaim);

    OrderItemDTO setSkuValues(OrderItem item, OrderItemDTO itemDTO);

    List<ClaimOrderDTO> getTranslatedClaimOrders(Customer customer, LocalDateTime startDate, LocalDateTime endDate, Paging paging);
}

/*
 * Single-object translators sit alongside list queries. getTranslatedOrders is driven by a search
 * form. getTranslatedClaimOrders filters by customer, a start and end LocalDateTime, and a Paging
 * object. The item-level builders take fulfillment groups, order items and fulfillment group items
 * directly.
 */
package io.lanrara.core.order.service;

import io.lanrara.common.web.response.Paging;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.dto.ClaimItemGroupDTO;
import io.lanrara.core.order.service.dto.OrderItemDTO;
import io.lanrara.core.order.service.dto.OrderItemGroupDTO;
import io.lanrara.core.order.service.dto.OrderSearchForm;
import io.lanrara.core.order.service.dto.PlacedOrderDTO;
import io.lanrara.core.order.service.type.ItemStatusType;

import java.time.LocalDateTime;
import java.util.List;

import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.profile.core.domain.Customer;

/**
 * 주문 정보를 클라이언트 사이드에서 활용하기 편하게 변환하는 서비스입니다.
 */
public interface OrderTranslateService {

    /**
     * With includeClaims true, the translation also includes the order's claims.
     */
    PlacedOrderDTO translatePlacedOrder(PlacedOrder entity, boolean includeClaims);

    List<PlacedOrderDTO> getTranslatedOrders(OrderSearchForm form);

    ClaimItemGroupDTO translateClaim(Claim claim);

    /**
     * Both dates and the Paging object come from the caller, so the range and page size are set
     * outside this service.
     */
    List<ClaimItemGroupDTO> getTranslatedClaimOrders(Customer customer, LocalDateTime startDate, LocalDateTime endDate, Paging paging);

    OrderItemGroupDTO createOrderItemGroupDTO(FulfillmentGroup group);

    OrderItemDTO createOriginOrderItemDTO(OrderItem orderItem);

    /**
     * The caller supplies the status and the checkout flag alongside the item, rather than having
     * them read from the item.
     */
    OrderItemDTO createItem(FulfillmentGroupItem item, ItemStatusType status, boolean checkout);
}

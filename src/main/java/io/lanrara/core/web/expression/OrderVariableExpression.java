package io.lanrara.core.web.expression;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.web.response.Paging;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.ClaimService;
import io.lanrara.core.order.service.OrderManagementService;
import io.lanrara.core.order.service.OrderTranslateService;
import io.lanrara.core.order.service.dto.ClaimItemGroupDTO;
import io.lanrara.core.order.service.dto.ClaimReturnItemGroupDTO;
import io.lanrara.core.order.service.dto.ClaimTargetGroupDTO;
import io.lanrara.core.order.service.dto.ClaimTargetItemDTO;
import io.lanrara.core.order.service.dto.ItemDTO;
import io.lanrara.core.order.service.dto.ItemGroupDTO;
import io.lanrara.core.order.service.dto.OrderCounterDTO;
import io.lanrara.core.order.service.dto.OrderItemDTO;
import io.lanrara.core.order.service.dto.OrderSearchForm;
import io.lanrara.core.order.service.dto.PlacedOrderDTO;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.order.service.type.ItemStatusType;
import io.lanrara.crm.rank.domain.CustomerRank;
import io.lanrara.crm.rank.service.CustomerRankService;
import org.dalnovan.profile.core.service.CustomerUtil;

import java.time.LocalDate;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.web.expression.BroadleafVariableExpression;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.order.service.OrderItemService;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.web.core.CustomerState;
import org.springframework.stereotype.Component;

@Component
public class OrderVariableExpression implements BroadleafVariableExpression {

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService  fulfillmentGroupService;

    @Resource(name = "rcmOrderTranslateService")
    protected OrderTranslateService orderTranslateService;

    @Resource(name = "blOrderItemService")
    protected OrderItemService orderItemService;

    @Resource(name = "rcmClaimService")
    protected ClaimService claimService;

    @Resource(name = "rcmOrderManagementService")
    protected OrderManagementService orderManagementService;

    @Resource(name = "rcmCustomerRankService")
    protected CustomerRankService customerRankService;

    public String getName() {
        return "orders";
    }

    /**
     * Returns the order for the current customer with the specified name
     *
     * @param orderName
     *            - The "orderName" parameter is used to filter results
     * @return
     */
    public Order getNamedOrderForCurrentCustomer(String orderName) {
        return getNamedOrderForCustomer(orderName, CustomerState.getCustomer());
    }

    /**
     * Returns the order for the specified customer with the specified name
     *
     * @param orderName
     *            - The "orderName" parameter is used to filter results
     * @param customer
     *            - The customer to lookup the named order for
     * @return
     */
    public Order getNamedOrderForCustomer(String orderName, Customer customer) {
        return orderService.findNamedOrderForCustomer(orderName, customer);
    }

    public PlacedOrderDTO translate(String orderNumber) {
        return translate(orderNumber, true);
    }

    /**
     * Transalate Order Number to PlacedOrderDTO
     *
     * @param orderNumber
     * @return
     */
    public PlacedOrderDTO translate(String orderNumber, boolean includeClaims) {
        PlacedOrder order = orderService.findOrderByOrderNumber(orderNumber);
        if (order != null && order.getCustomer().equals(CustomerState.getCustomer())) {
            return orderTranslateService.translatePlacedOrder(order, includeClaims);
        }
        return null;
    }

    public ClaimItemGroupDTO translateClaim(String claimNumber) {
        Claim claim = claimService.findClaimByClaimNumber(claimNumber);
        if (claim == null || !claim.getPlacedOrder().getCustomer().equals(CustomerState.getCustomer())) return null;

        return orderTranslateService.translateClaim(claim);
    }

    /**
     * Returns the orderNumber by orderId
     *
     * @param orderId
     * @return
     */
    public String orderNumber(Long orderId) {
        Order order = orderService.findOrderById(orderId);
        if (order != null) {
            return order.getOrderNumber();
        }
        return null;
    }

    /**
     * Shipping Address 변경 가능 여부
     * @param fulfillmentGroupId
     * @return
     */
    public boolean shippingAddressChangeable(Long fulfillmentGroupId) {
        FulfillmentGroup fg = fulfillmentGroupService.findFulfillmentGroupById(fulfillmentGroupId);
        if (fg != null) {
            // 주문 취소 가능한 단계를 기준으로 배송지변경을 체크 한다.
            FulfillmentGroupStatusType cancellableType = orderManagementService.getCancellableFulfillmentGroupStatusType();
            if (!fg.getOrder().getStatus().equals(OrderStatusType.SUBMITTED) && !fg.getOrder().getStatus().equals(OrderStatusType.CLONED)) {
                return false;
            }

            if (fg.getStatus() == null || fg.getStatus().getOrder() <= cancellableType.getOrder()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Order Counter in last <strong>N</strong> days
     *
     * @param days
     * @return
     */
    public OrderCounterDTO orderCounter(Integer days) {
        return orderService.getOrderCounter(CustomerUtil.getCustomer(), days);
    }

    public Money rewardAmount(Sku sku, Money totalItemAmount, int quantity) {
        Customer customer = CustomerState.getCustomer();
        CustomerRank rank = customerRankService.getCustomerRank(customer.getCustomerRanks());
        return orderService.getRewardAmount(customer, rank, sku, totalItemAmount, quantity, new Double("100"));
    }

    public Money rewardAmount(Long orderId) {
        Order order = orderService.findOrderById(orderId);
        return orderService.getCalculatedRewardAmount(order, orderService.isAdjustRewardProportionByPaymentType());
    }

    /**
     * 내 주문 목록 반환
     *
     * @param startDate
     * @param endDate
     * @param paging
     * @return
     */
    public List<PlacedOrderDTO> getOrders(String startDate, String endDate, boolean includeCheckoutOrder, Paging paging) {
        OrderSearchForm orderSearchForm = new OrderSearchForm();
        orderSearchForm.setStartDate(LocalDate.parse(startDate));
        orderSearchForm.setEndDate(LocalDate.parse(endDate));
        orderSearchForm.setCustomer(CustomerState.getCustomer());
        orderSearchForm.setIncludeCheckoutOrder(includeCheckoutOrder);
        orderSearchForm.setPaging(paging);
        List<PlacedOrderDTO> orders = orderTranslateService.getTranslatedOrders(orderSearchForm);
        return orders;
    }

    public ItemDTO<OrderItemDTO> getOriginOrderItemFromFgiId(Long fulfillmentGroupItemId) {
        if (fulfillmentGroupItemId == null) return null;
        FulfillmentGroupItem item = fulfillmentGroupService.findFulfillmentGroupItemById(fulfillmentGroupItemId);
        if (item.isCloned()) {
            item = fulfillmentGroupService.findFulfillmentGroupItemById(item.getClonedId());
        }
        OrderItem orderItem = item.getOrderItem();
        return orderTranslateService.createOriginOrderItemDTO(orderItem);
    }

    /**
     * Shipping Address 수정 가능 확인
     * FulfillmentGroup 의 상태중 배송이 시작 된 상태가있으면 수정 불가
     * @param orderNumber
     * @return
     */
    public boolean isModifiableShippingAddress(String orderNumber) {
        Order order = orderService.findOrderByOrderNumber(orderNumber);
        if (order != null && EnumTypeUtil.equals(order.getStatus(), OrderStatusType.SUBMITTED)) {
            for(FulfillmentGroup fg : order.getFulfillmentGroups())
            {
                if (fg.getStatus() == null || fg.getStatus().getOrder() <= FulfillmentGroupStatusType.PROCESSING.getOrder()) {
                    continue;
                }
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 주문 목록에서 가장 최신의 주문 상태 하나만 반환
     * @param order
     * @return
     */
    public ItemStatusType getLatestOrderStatus(PlacedOrderDTO order) {
        ItemStatusType result = null;
        for(Iterator<ItemGroupDTO> iters = order.getItemGroups().iterator(); iters.hasNext();) {
            ItemGroupDTO itemGroup = iters.next();
            for(Iterator<ItemDTO> itemIterator = itemGroup.getOrderItems().iterator(); itemIterator.hasNext();) {
                ItemDTO item = itemIterator.next();
                if (result != null) {
                    if (result.getOrder() < item.getItemStatus().getOrder()) {
                        result = item.getItemStatus();
                    }
                } else {
                    result = item.getItemStatus();
                }
            }
        }
        return result;
    }

    /**
     * 배송 가능한 ItemGroup DTO 를 반환
     * @param order
     * @return
     */
    public ItemGroupDTO getFirstShippingGroup(PlacedOrderDTO order) {
        for (ItemGroupDTO itemGroup : order.getItemGroups()) {
            if (EnumTypeUtil.equals(itemGroup.getFulfillmentType(), FulfillmentType.PHYSICAL_SHIP)) {
                return itemGroup;
            }
        }
        return null;
    }

    public ItemGroupDTO getFirstShippingGroupInClaim(ClaimTargetGroupDTO claim) {
        for(ClaimTargetItemDTO target : claim.getTargets()) {
            for (ItemGroupDTO itemGroup : target.getItemGroups()) {
                if (EnumTypeUtil.equals(itemGroup.getFulfillmentType(), FulfillmentType.PHYSICAL_SHIP)) {
                    return itemGroup;
                }
            }
        }
        return null;
    }

    /**
     * 클레임 상태 설명 반환
     * @param group
     * @return
     */
    public String getClaimStatusDescription(ClaimItemGroupDTO group) {
        if (group.getClaimType().equals(ClaimType.CANCEL)) {
            return ClaimType.CANCEL.getTranslatedType();
        }
        ClaimReturnItemGroupDTO returnGroup = (ClaimReturnItemGroupDTO)group;
        return returnGroup.getReturnStatusType().getTranslatedType();
    }

    /**
     * @param claimNumber
     * @return
     */
    public PlacedOrderDTO getOriginOrderByClaimNumber(String claimNumber) {
        Claim claim = claimService.findClaimByClaimNumber(claimNumber);
        if (claim == null || !claim.getPlacedOrder().getCustomer().equals(CustomerState.getCustomer())) return null;
        PlacedOrderDTO result = orderTranslateService.translatePlacedOrder(claim.getPlacedOrder(), false);
        return result;
    }

    /**
     * @param orderItemId
     * @return
     */
    public PlacedOrderDTO getOriginOrderByOrderItemId(Long orderItemId) {
        OrderItem orderItem = orderItemService.readOrderItemById(orderItemId);
        PlacedOrderDTO result = orderTranslateService.translatePlacedOrder(orderItem.getOrder().getOriginPlacedOrder(), false);
        return result;
    }

    /**
     * @param orderItemId
     * @return
     */
    public OrderItemDTO getOrderItemDTOById(Long orderItemId) {
        OrderItem orderItem = orderItemService.readOrderItemById(orderItemId);
        OrderItemDTO itemDTO = orderItemService.getOrderItemDTO(orderItem);
        return itemDTO;
    }

    /**
     * 최근 30일(==한달) 이내 고객이 신청한 클레임 중 취소되지 않은 클레임의 수를 반환함
     * @return 클레임 수
     */
    public Integer getTotalClaimCount() {
        return getTotalClaimCount(30, false);
    }

    /**
     * 최근 {@code days} 일 이내 고객이 신청한 클레임 중 취소되지 않은 클레임의 수를 반환함
     * @param days 최근 {@code days} 일
     * @return 클레임 수
     */
    public Integer getTotalClaimCount(Integer days) {
        return getTotalClaimCount(days, false);
    }

    /**
     * 최근 {@code days} 일 이내 고객이 신청한 클레임 중 {@code includeCancelled} 에 따라 취소된 클레임을 포함하여 반환함
     * @param days 최근 {@code days} 일
     * @param includeCancelled {@code true} 면 취소된 클레임 포함, {@code false} 면 취소되지 않은 클레임만 반환
     * @return 클레임 수
     */
    public Integer getTotalClaimCount(Integer days, boolean includeCancelled) {
        Customer customer = CustomerState.getCustomer();
        return claimService.getTotalClaimCount(customer, days, includeCancelled);
    }
}

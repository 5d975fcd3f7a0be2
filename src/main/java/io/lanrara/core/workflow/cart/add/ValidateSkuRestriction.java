/*
 * Checks an item being added to a cart against its product's payment-type restriction and its
 * SKU's purchase limits, and stops the add by throwing AddToCartException. It runs in the
 * addCartItem process at priority 2000. execute resolves one SKU from the form, and validate
 * applies the rules in turn. For the daily and lifetime limits, getOrderedCountBySku totals what
 * the current customer already bought, using past checkout orders from the order service.
 */
package io.lanrara.core.workflow.cart.add;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.catalog.domain.SkuRestriction;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.workflow.cart.OrderOperationRequest;

import java.time.LocalDateTime;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.web.BroadleafRequestCustomerResolverImpl;
import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.OrderItemService;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.order.service.ProductOptionValidationService;
import org.dalnovan.core.order.service.exception.AddToCartException;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.beans.factory.annotation.Value;

@RegisterActivity(value = "validateSkuRestriction", activities = @RegisterActivity.Activity(
        processor = "addCartItem",priority = 2000
))
public class ValidateSkuRestriction extends BaseActivity<ProcessContext<OrderOperationRequest>> {

    @Value("${solr.index.use.sku:false}")
    protected boolean useSku;

    /**
     * Supplies the customer's past checkout orders that contain a SKU, for the daily and lifetime
     * limits.
     */
    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    @Resource(name = "blProductOptionValidationService")
    protected ProductOptionValidationService productOptionValidationService;

    /**
     * Resolves the SKU behind each past order item so it can be compared with the SKU being added.
     */
    @Resource(name = "blOrderItemService")
    protected OrderItemService orderItemService;

    @Override
    public ProcessContext<OrderOperationRequest> execute(ProcessContext<OrderOperationRequest> context) throws Exception {
        OrderOperationRequest request = context.getSeedData();
        CartOperationForm cartOperationForm = request.getItemRequest();
        // Orders in NAMED or CALCULATOR status skip every check, and the context is returned
        // unchanged.
        if (EnumTypeUtil.contains(request.getOrder().getStatus(),
                new EnumType[]{OrderStatusType.NAMED, OrderStatusType.CALCULATOR})) {
            return context;
        }
        Sku sku = null;
        if (cartOperationForm.getSkuId() != null) {
            sku = catalogService.findSkuById(cartOperationForm.getSkuId());
        }
        Product product = null;
        if (cartOperationForm.getProductId() != null) {
            product = catalogService.findProductById(cartOperationForm.getProductId());
        }

        // A SKU id in the form takes precedence, and a product stands in through its default SKU;
        // if neither id finds anything, no check runs.
        if (sku != null) {
            validate(request.getOrder(), sku, cartOperationForm);
        } else if (product != null) {
            validate(request.getOrder(), product.getDefaultSku(), cartOperationForm);
        }
        return context;
    }

    private void validate(Order order, Sku sku, CartOperationForm dto) throws AddToCartException {

        // A product with restricted payment types can only be added to a PlacedOrder, which then
        // takes a copy of those types; any other order type is rejected.
        if (CollectionUtils.isNotEmpty(sku.getProduct().getRestrictPaymentTypes())) {
            if (!(order instanceof PlacedOrder)) {
                throw new AddToCartException("즉시 구매만 가능한 상품입니다.");
            } else {
                ((PlacedOrder) order).setRestrictPaymentTypes(sku.getProduct().getRestrictPaymentTypes());
            }
        }

        SkuRestriction restriction = sku.getSkuRestriction();
        if (restriction != null) {

            // The customer comes from the request-scoped resolver and is only used by the
            // registration and history checks below.
            Customer customer = (Customer) BroadleafRequestCustomerResolverImpl.getRequestCustomerResolver()
                    .getCustomer();

            if (restriction.isRegisteredCustomerOnly()) {
                checkRegisteredCustomer(customer);
            }

            // For example, with a minimum of 2, adding 1 throws while adding 2 passes.
            if (restriction.getMinOrderQuantity() != null) {
                if (dto.getQuantity() < restriction.getMinOrderQuantity()) {
                    throw new AddToCartException("최소 " + restriction.getMinOrderQuantity() + "개 이상 구매해야 하는 상품입니다.");
                }
            }

            // For example, with a maximum of 5 per add, a quantity of 6 throws while 5 passes.
            if (restriction.getMaxOrderQuantity() != null) {
                if (dto.getQuantity() > restriction.getMaxOrderQuantity()) {
                    throw new AddToCartException("한번에 " + restriction.getMaxOrderQuantity() + "개 이상 구매할 수 없는 상품입니다.");
                }
            }

            // A daily limit needs a registered customer even when the restriction does not ask for
            // registered customers only, because it counts that customer's own orders, looked up
            // with the current time.
            if (restriction.getMaxOrderQuantityForDay() != null) {
                checkRegisteredCustomer(customer);
                List<Order> orders = orderService.getBoughtSkuCheckoutOrders(customer, LocalDateTime.now(), sku);
                int orderedCount = this.getOrderedCountBySku(sku, orders);

                // Quantities already ordered plus this add's quantity are counted. With a limit of
                // 3, 2 already ordered allows adding 1, while 3 ordered blocks any add.
                if (orderedCount + dto.getQuantity() > restriction.getMaxOrderQuantityForDay()) {
                    throw new AddToCartException("회원 당 하루에 " + restriction.getMaxOrderQuantityForDay() + "개 이상 구매할 수 없는 상품입니다.");
                }
            }

            if (restriction.getTotalOrderQuantity() != null) {
                checkRegisteredCustomer(customer);
                // Passing null instead of a time makes this the lifetime count. With a total of 10
                // and 8 already bought, adding 3 gives 11 and throws, while adding 2 passes.
                List<Order> orders = orderService.getBoughtSkuCheckoutOrders(customer, null, sku);
                int orderedCount = this.getOrderedCountBySku(sku, orders);

                if (orderedCount + dto.getQuantity() > restriction.getTotalOrderQuantity()) {
                    throw new AddToCartException("회원 당 누적으로 " + restriction.getTotalOrderQuantity() + "개 이상 구매할 수 없는 상품입니다.");
                }
            }

        }

    }

    /**
     * Sums item quantities over every item in the given orders whose resolved SKU id matches the
     * SKU; items for other SKUs add nothing, and an empty list gives 0.
     */
    private int getOrderedCountBySku(Sku sku, List<Order> orders) {
        int orderedCount = 0;
        for (Order o : orders) {
            for (OrderItem item : o.getOrderItems()) {
                Sku s = orderItemService.getValidSkuFromOrderItem(item);
                if (sku.getId().equals(s.getId())) {
                    orderedCount += item.getQuantity();
                }
            }
        }

        return orderedCount;
    }

    /**
     * Throws when the customer is not registered, so a guest cannot get past any rule that calls
     * this.
     */
    private void checkRegisteredCustomer(Customer customer) throws AddToCartException {
        if (!customer.isRegistered()) {
            throw new AddToCartException("등록된 회원만 구매 가능한 상품입니다.");
        }
    }

}

/*
 * Exposes, under the template name "wishlist", the order items that the logged-in customer holds
 * for a product in the order named "wishlist". The product is resolved through the catalog service
 * and passed with the current customer to the order item service. A guest or an unknown product id
 * yields null instead of a list.
 */
package org.dalnovan.core.web.expression;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.constraints.NotNull;

import org.dalnovan.common.web.expression.BroadleafVariableExpression;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.OrderItemService;
import org.dalnovan.profile.core.service.CustomerService;
import org.dalnovan.profile.core.service.CustomerUtil;
import org.springframework.stereotype.Component;

/**
 * 위시리스트 Expression 클래스
 */
@Component("rcmWishlistVariableExpression")
public class WishlistVariableExpression implements BroadleafVariableExpression {

    /** 주문상품 서비스(OrderItem Service) */
    @Resource(name = "blOrderItemService")
    protected OrderItemService orderItemService;

    /** 회원 서비스(Customer Service) */
    @Resource(name = "blCustomerService")
    protected CustomerService customerService;

    /** 카달로그 서비스 */
    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    /**
     * This is the template name of the expression; the order name used in the lookup is the
     * separate WISHLIST_ORDER_NAME constant, which holds the same text.
     */
    private static final String EXPRESSION = "wishlist";

    /**
     * 위시리스트 주문명 상수
     */
    public static final String WISHLIST_ORDER_NAME = "wishlist";

    /**
     * 현재 Expression의 이름을 리턴한다.
     * @return 식별자(wishlist)
     */
    @Override
    public String getName() {
        return EXPRESSION;
    }

    /**
     * 현재 로그인한 회원의 위시리스트에서 해당 상품의 주문상품 목록을 리턴한다.
     * @param productId 상품 ID
     * @return OrderItem 목록
     */
    public List<OrderItem> wishlistForCustomer(@NotNull Long productId) {
        // Guests get null without any catalog lookup.
        if (CustomerUtil.getCustomer().isLoggedIn()) {
            Product product = catalogService.findProductById(productId);
            if(product != null){
                List<OrderItem> namedOrderItems = orderItemService.getNamedOrderItemsForProduct(
                        WISHLIST_ORDER_NAME, CustomerUtil.getCustomer(), product
                );
                return namedOrderItems;
            }
        }
        // Callers get null, not an empty list, for both guests and unknown products, so they must
        // check for null before iterating.
        return null;
    }

}

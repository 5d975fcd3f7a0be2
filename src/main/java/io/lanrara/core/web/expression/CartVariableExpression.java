/*
 * Exposes cart data for the current customer as a Spring component that implements the
 * variable-expression interface under the name "cart". The item count comes straight from the cart
 * DTO held by CartState. The wishlist items come from the cart service's named cart "wishlist" for
 * the customer in CustomerState, flattened across its groups.
 */
package io.lanrara.core.web.expression;

import io.lanrara.core.order.service.CartService;
import io.lanrara.core.order.service.dto.cart.CartDTO;
import io.lanrara.core.order.service.dto.cart.CartGroupDTO;
import io.lanrara.core.order.service.dto.cart.CartItemDTO;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.web.expression.BroadleafVariableExpression;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.web.order.CartState;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.web.core.CustomerState;
import org.springframework.stereotype.Component;

@Component
public class CartVariableExpression implements BroadleafVariableExpression {

    /**
     * The name returned by getName, under which this expression is exposed.
     */
    private static final String EXPRESSION_NAME = "cart";

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Resource(name = "rcmCartService")
    protected CartService cartService;


    @Override
    public String getName() {
        return EXPRESSION_NAME;
    }

    /**
     * Reads the total from the cart DTO already held by CartState, so no service call is made; it
     * assumes CartState returns a non-null cart DTO.
     */
    public Integer getTotalCartItemCount() {
        return CartState.getCartDTO().getTotalItemCount();
    }

    /**
     * Flattens every group of the named "wishlist" cart into one list in group order; for example,
     * groups of 2 and 3 items give 5 items. A null cart or one with no groups gives an empty list,
     * never null.
     */
    public List<CartItemDTO> getWishListOrderItems() {

        List<CartItemDTO> resultList = new ArrayList<>();

        Customer customer = CustomerState.getCustomer();

        CartDTO cartDto = cartService.getNamedCartDTO(customer, "wishlist");
        if(cartDto != null && CollectionUtils.isNotEmpty(cartDto.getCartGroups())) {
            for(CartGroupDTO group : cartDto.getCartGroups()) {
                resultList.addAll(group.getItems());
            }
        }

        return resultList;
    }

}

package io.lanrara.core.order.service.dto.cart;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.service.type.FulfillmentType;

/**
 * One fulfillment group of a cart view: its items and amounts, with the version code of the
 * group it was built from.
 */
public class CartGroupDTO implements Serializable {

    /**
     * Excluded from JSON so the back-reference to the owning cart is not serialized with the group.
     */
    @JsonIgnore
    protected CartDTO cart;

    protected String versionCode;
    protected Long fulfillmentGroupId;
    protected FulfillmentType fulfillmentType;
    protected Money totalAmount;
    protected Money totalItemAmount;
    protected Money fulfillmentPrice;
    /**
     * Starts empty; setItems may store null, which addItem and the cart loops tolerate.
     */
    protected List<CartItemDTO> items = new ArrayList<>();

    /**
     * The group is not added to the cart's list here; the caller still calls addCartGroup on that
     * cart.
     */
    public CartGroupDTO(CartDTO cart, String versionCode, Long fulfillmentGroupId, FulfillmentType fulfillmentType,
                        Money totalAmount, Money totalItemAmount, Money fulfillmentPrice) {
        this.cart = cart;
        this.versionCode = versionCode;
        this.fulfillmentGroupId = fulfillmentGroupId;
        this.fulfillmentType = fulfillmentType;
        this.totalAmount = totalAmount;
        this.totalItemAmount = totalItemAmount;
        this.fulfillmentPrice = fulfillmentPrice;
    }

    /**
     * Adds the item and points it back at this group.
     */
    public CartGroupDTO addItem(CartItemDTO item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // The back-reference is set only on this path; items passed through setItems keep whatever
        // group they had.
        item.setCartGroup(this);
        items.add(item);
        return this;
    }

    public CartDTO getCart() {
        return cart;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public Long getFulfillmentGroupId() {
        return fulfillmentGroupId;
    }

    public FulfillmentType getFulfillmentType() {
        return fulfillmentType;
    }

    public Money getTotalAmount() {
        return totalAmount;
    }

    public Money getTotalItemAmount() {
        return totalItemAmount;
    }

    public Money getFulfillmentPrice() {
        return fulfillmentPrice;
    }

    public List<CartItemDTO> getItems() {
        return items;
    }

    public void setItems(List<CartItemDTO> items) {
        this.items = items;
    }
}

package io.lanrara.core.order.service.dto.cart;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.lanrara.common.exception.error.ErrorDTO;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;

/**
 * View of a cart (or a named cart such as the wish list) for the pages and for the cart cache:
 * the order id, the version code the view was built from, its groups of items, and an error when
 * the last operation failed. CartStateContext serves a cached copy as long as
 * {@link #isAvailable(String, int)} holds.
 */
public class CartDTO implements Serializable {

    /**
     * Identifies the order the view was built from; version code and groups all refer to this
     * order.
     */
    protected Long orderId;

    /**
     * Version code of the order when this view was built; a changed order gets a new code.
     */
    protected String versionCode;

    /**
     * When this view was built.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    protected LocalDateTime refreshedTime;

    /**
     * Starts empty, but setCartGroups may leave it null; the loops below and addCartGroup treat
     * null as no groups.
     */
    protected List<CartGroupDTO> cartGroups = new ArrayList<>();

    protected ErrorDTO error;

    /**
     * Free-form extras for the pages; addAttribute recreates the map if setAttributes left it
     * null.
     */
    protected Map<String, Object> attributes = new HashMap<>();

    public CartDTO(Long orderId, String versionCode) {
        this.orderId = orderId;
        this.versionCode = versionCode;
        // isAvailable measures the cache age from this moment.
        this.refreshedTime = LocalDateTime.now();
    }

    /**
     * A cached view may be served while the order still has the version code it was built from
     * and it is younger than the given number of minutes.
     */
    public boolean isAvailable(String versionCode, int min) {
        // Objects.equals treats two null codes as a match; a null on one side only never matches.
        if (!Objects.equals(this.versionCode, versionCode)) {
            return false;
        }
        // Built at 10:00 with min 5: served until just before 10:05, and stale at exactly 10:05
        // because isAfter is strict. A min of zero or less is never available.
        return refreshedTime != null && refreshedTime.plusMinutes(min).isAfter(LocalDateTime.now());
    }

    /**
     * Orderable when the cart has items and every one of them may be ordered.
     */
    public boolean isOrderable() {
        boolean hasItem = false;
        for (CartGroupDTO group : CollectionUtils.emptyIfNull(cartGroups)) {
            for (CartItemDTO item : CollectionUtils.emptyIfNull(group.getItems())) {
                hasItem = true;
                // A null ableOrder counts as not orderable, like false.
                if (!Boolean.TRUE.equals(item.getAbleOrder())) {
                    return false;
                }
            }
        }
        // No groups, or groups with no items, give false.
        return hasItem;
    }

    /**
     * The number of pieces in the cart: the quantities of the items of every group added up.
     */
    public Integer getTotalItemCount() {
        int count = 0;
        for (CartGroupDTO group : CollectionUtils.emptyIfNull(cartGroups)) {
            for (CartItemDTO item : CollectionUtils.emptyIfNull(group.getItems())) {
                // Two groups with items of quantity 2 and 3, and one of 1, give 6.
                count += item.getQuantity();
            }
        }
        return count;
    }

    public CartDTO addCartGroup(CartGroupDTO cartGroup) {
        // setCartGroups may have stored null.
        if (cartGroups == null) {
            cartGroups = new ArrayList<>();
        }
        cartGroups.add(cartGroup);
        return this;
    }

    public CartDTO withError(ErrorDTO error) {
        this.error = error;
        return this;
    }

    public CartDTO addAttribute(String key, Object value) {
        if (attributes == null) {
            attributes = new HashMap<>();
        }
        attributes.put(key, value);
        return this;
    }

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public LocalDateTime getRefreshedTime() {
        return refreshedTime;
    }

    public void setRefreshedTime(LocalDateTime refreshedTime) {
        this.refreshedTime = refreshedTime;
    }

    public List<CartGroupDTO> getCartGroups() {
        return cartGroups;
    }

    public void setCartGroups(List<CartGroupDTO> cartGroups) {
        this.cartGroups = cartGroups;
    }

    public ErrorDTO getError() {
        return error;
    }

    public void setError(ErrorDTO error) {
        this.error = error;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }
}

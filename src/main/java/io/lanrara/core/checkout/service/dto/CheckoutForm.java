/*
 * Holds the state a checkout page submits: current page, order data, shipping, fulfillment and
 * payment forms and free attributes. Shipping forms are kept at most one per fulfillment group id.
 * Fulfillment forms are matched by group id or, when they have none, by location id. Adding a form
 * with a known key replaces the old one.
 */
package io.lanrara.core.checkout.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.web.response.ResponseHolder;
import io.lanrara.core.checkout.service.type.CheckoutPageType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

public class CheckoutForm implements ResponseHolder {

    protected ErrorDTO                                       error = new ErrorDTO();
    protected Long                                           orderId;
    protected CheckoutPageType                               page;
    protected OrderForm                                      order = new OrderForm();
    protected List<ShippingForm>                             shippings = new ArrayList<>();
    protected List<MultipleShippingRequestForm>              multipleShippingRequests = new ArrayList<>();
    protected List<FulfillmentForm>                          fulfillments = new ArrayList<>();
    /**
     * Payment forms keyed by string rather than by a typed key.
     */
    protected Map<String, PaymentForm>                       payments = new HashMap<>();
    protected Map<String, String>                            attributes = new HashMap<>();

    public OrderForm getOrder() {
        return order;
    }

    /**
     * Moves to the page's successor, or to ORDER_REVIEW when the page has none; page must be set
     * beforehand.
     */
    public void setNextPage() {
        this.page = page.isHasNext() ? page.getNext() : CheckoutPageType.ORDER_REVIEW;
    }

    public boolean containsShippingForm(Long fgId) {
        return getShippingForm(fgId) != null;
    }

    /**
     * Replaces a null list with an empty one, so containsShippingForm and addShippingForm can
     * iterate safely; returns the first form with a matching group id, or null.
     */
    public ShippingForm getShippingForm(Long fgId) {
        if (shippings == null) shippings = new ArrayList<>();
        for (ShippingForm shippingForm : shippings) {
            if (shippingForm.getFulfillmentGroupId().equals(fgId)) return shippingForm;
        }
        return null;
    }

    /**
     * Removes every existing form for fgId, then appends the new one, so a replaced form moves to
     * the end. The new form's own group id is not checked against fgId.
     */
    public void addShippingForm(Long fgId, ShippingForm form) {
        if (containsShippingForm(fgId)) {
            Iterator<ShippingForm> iterator = shippings.iterator();
            while (iterator.hasNext()) {
                ShippingForm sf = iterator.next();
                if (sf.getFulfillmentGroupId().equals(fgId)) {
                    iterator.remove();
                }
            }
        }
        shippings.add(form);
    }

    public boolean containsFulfillmentForm(Long fgId) {
        return getFulfillmentForm(fgId) != null;
    }

    public FulfillmentForm getFulfillmentForm(Long fgId) {
        if (fulfillments == null) fulfillments = new ArrayList<>();
        // Forms without a group id are skipped, so a null fgId never matches.
        for (FulfillmentForm fulfillment : fulfillments) {
            // location-only forms carry no fulfillment group id
            if (fulfillment.getFulfillmentGroupId() != null && fulfillment.getFulfillmentGroupId().equals(fgId)) return fulfillment;
        }
        return null;
    }

    /**
     * A form with a group id is removed when that id equals fgId. A form without one is removed
     * when its location id equals the new form's location id. For example, adding a location-only
     * form for location 5 drops an older location-only form for location 5 but keeps forms with
     * group ids. The new form is then appended.
     */
    public void addFulfillmentForm(Long fgId, FulfillmentForm form) {
        Iterator<FulfillmentForm> iterator = fulfillments.iterator();
        while (iterator.hasNext()) {
            FulfillmentForm ff = iterator.next();
            if (ff.getFulfillmentGroupId() != null) {
                if (ff.getFulfillmentGroupId().equals(fgId)) {
                    iterator.remove();
                }
            } else if (ff.getLocationId() != null && ff.getLocationId().equals(form.getLocationId())) {
                iterator.remove();
            }
        }
        fulfillments.add(form);
    }

    /**
     * Builds a fresh map on each call, grouping forms by fulfillment type code in list order; a
     * null list yields an empty map.
     */
    public Map<String, List<FulfillmentForm>> getFulfillmentMap() {
        Map<String, List<FulfillmentForm>> fulfillmentMap = new HashMap<>();
        List<FulfillmentForm> fulfillmentForms = getFulfillments();
        for (FulfillmentForm fulfillmentForm : CollectionUtils.emptyIfNull(fulfillmentForms)) {
            String fulfillmentType = fulfillmentForm.getFulfillmentType().getType();
            // Appends to the existing group, or starts a new list holding this form.
            if (fulfillmentMap.containsKey(fulfillmentType))
                fulfillmentMap.get(fulfillmentType).add(fulfillmentForm);
            else
                fulfillmentMap.put(fulfillmentType, CollectionUtil.list(fulfillmentForm));
        }
        return fulfillmentMap;
    }

    public ErrorDTO getError() {
        return error;
    }

    public Long getOrderId() {
        return orderId;
    }

    public CheckoutPageType getPage() {
        return page;
    }

    public List<ShippingForm> getShippings() {
        return shippings;
    }

    public List<MultipleShippingRequestForm> getMultipleShippingRequests() {
        return multipleShippingRequests;
    }

    public List<FulfillmentForm> getFulfillments() {
        return fulfillments;
    }

    public Map<String, PaymentForm> getPayments() {
        return payments;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void setError(final ErrorDTO error) {
        this.error = error;
    }

    public void setOrderId(final Long orderId) {
        this.orderId = orderId;
    }

    public void setPage(final CheckoutPageType page) {
        this.page = page;
    }

    public void setOrder(final OrderForm order) {
        this.order = order;
    }

    public void setShippings(final List<ShippingForm> shippings) {
        this.shippings = shippings;
    }

    public void setMultipleShippingRequests(final List<MultipleShippingRequestForm> multipleShippingRequests) {
        this.multipleShippingRequests = multipleShippingRequests;
    }

    public void setFulfillments(final List<FulfillmentForm> fulfillments) {
        this.fulfillments = fulfillments;
    }

    public void setPayments(final Map<String, PaymentForm> payments) {
        this.payments = payments;
    }

    public void setAttributes(final Map<String, String> attributes) {
        this.attributes = attributes;
    }
}

package io.lanrara.core.order.service.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable holder for a list of ExchangeRequestItem entries; the list starts as an empty
 * ArrayList, and the setter replaces the reference.
 */
public class ExchangeItemWrapper implements Serializable {
    protected List<ExchangeRequestItem> requestItems = new ArrayList<ExchangeRequestItem>();

    public List<ExchangeRequestItem> getRequestItems() {
        return requestItems;
    }

    public void setRequestItems(final List<ExchangeRequestItem> requestItems) {
        this.requestItems = requestItems;
    }
}

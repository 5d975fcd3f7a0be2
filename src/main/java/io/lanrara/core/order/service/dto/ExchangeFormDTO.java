/*
 * Carries the exchange form for one order item: the order number, the fulfillment group item id,
 * the candidate items the customer may exchange to, and the fulfillment options to choose from,
 * plus an error. Instances are built by chaining with-methods or addCandidateItem, and each of
 * these returns the same object.
 */
package io.lanrara.core.order.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 교환하고자 하는 상품의 교환 폼에 대한 response
 */
public class ExchangeFormDTO implements ResponseHolder {
    /**
     * Defaults to an empty ErrorDTO; the one-argument constructor or withError replaces it.
     */
    protected ErrorDTO error = new ErrorDTO();
    protected String orderNumber;
    protected Long fulfillmentGroupItemId;
    protected List<ExchangeItemDTO> candidateItems = new ArrayList<>();
    protected List<FulfillmentOptionDTO> fulfillmentOptions = new ArrayList<>();

    public ExchangeFormDTO() {
    }

    public ExchangeFormDTO(ErrorDTO error) {
        this.error = error;
    }

    public ExchangeFormDTO withCandidateItems(List<ExchangeItemDTO> candidateItems) {
        this.candidateItems = candidateItems;
        return this;
    }

    /**
     * Recreates the list if withCandidateItems set it to null; otherwise it appends to whatever
     * list is held, including one passed to withCandidateItems, since that list is stored and not
     * copied.
     */
    public ExchangeFormDTO addCandidateItem(ExchangeItemDTO item) {
        if (this.candidateItems == null)
            this.candidateItems = new ArrayList<>();

        this.candidateItems.add(item);
        return this;
    }

    public ExchangeFormDTO withError(ErrorDTO error) {
        this.error = error;
        return this;
    }

    public ExchangeFormDTO withFulfillmentOptions(List<FulfillmentOptionDTO> fulfillmentOptions) {
        this.fulfillmentOptions = fulfillmentOptions;
        return this;
    }

    public ExchangeFormDTO withOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
        return this;
    }

    public void setError(ErrorDTO error) {
        this.error = error;
    }

    public ExchangeFormDTO withFulfillmentGroupItemId(Long fulfillmentGroupItemId) {
        this.fulfillmentGroupItemId = fulfillmentGroupItemId;
        return this;
    }

    public ErrorDTO getError() {
        return error;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public Long getFulfillmentGroupItemId() {
        return fulfillmentGroupItemId;
    }

    public List<ExchangeItemDTO> getCandidateItems() {
        return candidateItems;
    }

    public List<FulfillmentOptionDTO> getFulfillmentOptions() {
        return fulfillmentOptions;
    }
}

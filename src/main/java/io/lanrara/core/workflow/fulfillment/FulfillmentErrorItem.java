/*
 * Records one failed fulfillment group item by its id, together with an optional error message,
 * and is serializable. Equality and hash code use only the item id, so two records for the same
 * item count as the same even when their messages differ. withErrorMessage sets the message on
 * this instance and returns it for chaining.
 */
package io.lanrara.core.workflow.fulfillment;

import java.io.Serializable;
import java.util.Objects;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class FulfillmentErrorItem implements Serializable {
    protected Long fulfillmentGroupItemId;
    protected String errorMessage;

    public FulfillmentErrorItem(Long fulfillmentGroupItemId) {
        this.fulfillmentGroupItemId = fulfillmentGroupItemId;
    }

    public FulfillmentErrorItem(Long fulfillmentGroupItemId, String errorMessage) {
        this.fulfillmentGroupItemId = fulfillmentGroupItemId;
        this.errorMessage = errorMessage;
    }

    public FulfillmentErrorItem withErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FulfillmentErrorItem that = (FulfillmentErrorItem) o;
        // The message is left out of equality, so a Set or a contains check keeps one error per
        // item id. This instance's id must be non-null, because equals is called on it.
        return fulfillmentGroupItemId.equals(that.fulfillmentGroupItemId);
    }

    @Override
    public int hashCode() {
        // Uses only the id, matching equals. Objects.hash also accepts a null id.
        return Objects.hash(fulfillmentGroupItemId);
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("fulfillmentGroupItemId", fulfillmentGroupItemId)
                .append("errorMessage", errorMessage)
                .toString();
    }

    public Long getFulfillmentGroupItemId() {
        return fulfillmentGroupItemId;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setFulfillmentGroupItemId(final Long fulfillmentGroupItemId) {
        this.fulfillmentGroupItemId = fulfillmentGroupItemId;
    }

    public void setErrorMessage(final String errorMessage) {
        this.errorMessage = errorMessage;
    }
}

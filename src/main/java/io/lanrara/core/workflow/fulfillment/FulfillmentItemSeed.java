/*
 * Carries the request for a fulfillment item workflow, and the results it builds up, from one
 * activity to the next. The input is the detail type, the item forms and the customer. The results
 * are the claim id, user-defined fields, forms grouped by fulfillment group, failed items and
 * successful items. The with methods replace a whole field and return the seed for chaining, while
 * the add methods append to the current collections. Its toString output is also passed into the
 * process context built by FulfillmentItemProcessContextFactory.
 */
package io.lanrara.core.workflow.fulfillment;

import io.lanrara.common.util.StringUtil;
import io.lanrara.core.order.service.dto.FulfillmentItemForm;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.profile.core.domain.Customer;

public class FulfillmentItemSeed implements Serializable {

    /**
     * The detail type the items are moving to. The item context factory uses its parent type as
     * the previous status and the type itself as the result status.
     */
    protected FulfillmentGroupItemDetailType fulfillmentGroupItemDetailType;

    protected FulfillmentItemForm[] fulfillmentItemForms;

    protected Customer customer;

    protected Long claimId;

    protected Map<String, Object>  userDefinedFields = new HashMap<>();

    /**
     * Has no default, so it stays null until withTargetItems is called.
     */
    protected Map<FulfillmentGroup, List<FulfillmentItemForm>> targetItems;

    /**
     * Defaults to an empty list, so addErrorItem and hasErrorItem work before any with call.
     * withErrorItems swaps in the caller's list, and later adds go into that list.
     */
    protected List<FulfillmentErrorItem> errorItems = new ArrayList<>();

    /**
     * addSuccessItem writes to this field directly, while addErrorItem and addUserDefinedField go
     * through their getters.
     */
    protected List<FulfillmentGroupItem> successTargetItems = new ArrayList<>();

    public FulfillmentItemSeed(FulfillmentGroupItemDetailType fulfillmentGroupItemDetailType, FulfillmentItemForm[] fulfillmentItemForms,
                               Customer customer) {
        this.fulfillmentGroupItemDetailType = fulfillmentGroupItemDetailType;
        this.fulfillmentItemForms = fulfillmentItemForms;
        this.customer = customer;
    }

    public FulfillmentItemSeed withErrorItems(List<FulfillmentErrorItem> errorItems) {
        this.errorItems = errorItems;
        return this;
    }

    public FulfillmentItemSeed withUserDefinedFields(Map<String, Object> userDefinedFields) {
        this.userDefinedFields = userDefinedFields;
        return this;
    }

    public FulfillmentItemSeed withTargetItems(Map<FulfillmentGroup, List<FulfillmentItemForm>> targetItems) {
        this.targetItems = targetItems;
        return this;
    }

    /**
     * Goes into whatever map is current, including one passed in through withUserDefinedFields.
     */
    public void addUserDefinedField(String key, Object value) {
        getUserDefinedFields().put(key, value);
    }

    public boolean hasErrorItem() {
        // True only when the error list is non-null and holds at least one entry.
        return CollectionUtils.isNotEmpty(getErrorItems());
    }

    public void addErrorItem(FulfillmentErrorItem errorItem) {
        getErrorItems().add(errorItem);
    }

    public FulfillmentItemSeed addSuccessItem(FulfillmentGroupItem fgi) {
        this.successTargetItems.add(fgi);
        return this;
    }

    public FulfillmentItemSeed withSuccessTargetItems(List<FulfillmentGroupItem> successTargetItems) {
        this.successTargetItems = successTargetItems;
        return this;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("fulfillmentGroupItemDetailType", fulfillmentGroupItemDetailType)
                .append("fulfillmentItemForms", fulfillmentItemForms)
                .append("customer", StringUtil.getIdValueFromEntity(customer))
                .append("claimId", claimId)
                .append("userDefinedFields", userDefinedFields)
                .append("targetItems", targetItems)
                .append("errorItems", errorItems)
                .append("successTargetItems", successTargetItems)
                .toString();
    }

    public FulfillmentGroupItemDetailType getFulfillmentGroupItemDetailType() {
        return fulfillmentGroupItemDetailType;
    }

    public FulfillmentItemForm[] getFulfillmentItemForms() {
        return fulfillmentItemForms;
    }

    public Customer getCustomer() {
        return customer;
    }

    public Long getClaimId() {
        return claimId;
    }

    public Map<String, Object> getUserDefinedFields() {
        return userDefinedFields;
    }

    public Map<FulfillmentGroup, List<FulfillmentItemForm>> getTargetItems() {
        return targetItems;
    }

    public List<FulfillmentErrorItem> getErrorItems() {
        return errorItems;
    }

    public List<FulfillmentGroupItem> getSuccessTargetItems() {
        return successTargetItems;
    }

    public void setClaimId(final Long claimId) {
        this.claimId = claimId;
    }
}

/*
 * Carries the state that one fulfillment workflow run works on: the fulfillment group, the
 * workflow type, free-form user-defined fields, a reference number and collected error items.
 * Callers build it either through the three-argument constructor or through the chained
 * with-methods, each of which sets one field and returns this same instance. Activities and
 * extension handlers read the group and type from it and may add fields or error items as the run
 * goes on, since every field stays mutable.
 */
package io.lanrara.core.workflow.fulfillment;

import io.lanrara.common.util.StringUtil;
import io.lanrara.core.workflow.fulfillment.type.FulfillmentWorkflowType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.dalnovan.core.order.domain.FulfillmentGroup;

public class FulfillmentSeed implements Serializable {

    protected FulfillmentGroup fulfillmentGroup;
    protected FulfillmentWorkflowType workflowType;
    /**
     * Starts as an empty map so that addUserDefinedField works on a seed made by the no-argument
     * constructor.
     */
    protected Map<String, Object> userDefinedFields = new HashMap<>();
    protected String referenceNumber;
    protected List<FulfillmentErrorItem> errorItems = new ArrayList<>();

    public FulfillmentSeed() {

    }

    public FulfillmentSeed(FulfillmentGroup fulfillmentGroup, FulfillmentWorkflowType workflowType, Map<String, Object> userDefinedFields) {
        this.fulfillmentGroup = fulfillmentGroup;
        this.workflowType = workflowType;
        // The given map is stored by reference, so later addUserDefinedField calls write into the
        // caller's map, while errorItems keeps its empty list.
        this.userDefinedFields = userDefinedFields;
    }

    public FulfillmentSeed withFulfillmentGroup(FulfillmentGroup fulfillmentGroup) {
        this.fulfillmentGroup = fulfillmentGroup;
        return this;
    }

    public FulfillmentSeed withWorkflowType(FulfillmentWorkflowType workflowType) {
        this.workflowType = workflowType;
        return this;
    }

    public FulfillmentSeed withUserDefinedFields(Map<String, Object> userDefinedFields) {
        this.userDefinedFields = userDefinedFields;
        return this;
    }

    public FulfillmentSeed withReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
        return this;
    }

    public FulfillmentSeed withErrorItems(List<FulfillmentErrorItem> errorItems) {
        // Replaces the list held, so later addErrorItems calls append to the list passed here.
        this.errorItems = errorItems;
        return this;
    }

    public void addUserDefinedField(String key, Object value) {
        getUserDefinedFields().put(key, value);
    }

    public boolean hasErrorItem(){
        // Gives false both when the list is empty and when it is null.
        return CollectionUtils.isNotEmpty(getErrorItems());
    }

    public void addErrorItems(FulfillmentErrorItem errorItem){
        getErrorItems().add(errorItem);
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("fulfillmentGroup", StringUtil.getIdValueFromEntity(fulfillmentGroup))
                .append("workflowType", workflowType)
                .append("userDefinedFields", StringUtil.getObjectValueMapToString(userDefinedFields))
                .append("referenceNumber", referenceNumber)
                .append("errorItems", errorItems)
                .toString();
    }

    public FulfillmentGroup getFulfillmentGroup() {
        return fulfillmentGroup;
    }

    public FulfillmentWorkflowType getWorkflowType() {
        return workflowType;
    }

    public Map<String, Object> getUserDefinedFields() {
        return userDefinedFields;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public List<FulfillmentErrorItem> getErrorItems() {
        return errorItems;
    }

}

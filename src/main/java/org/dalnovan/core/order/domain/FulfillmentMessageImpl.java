/*
 * Holds one message attached to a fulfillment group: a type, a title and a message body, with
 * column mappings and admin display settings. The type is kept in its column as a string code and
 * is turned back into a FulfillmentMessageType on each read, so callers only deal with the typed
 * value. The group link is many-to-one, so many messages can point at one group.
 */
package org.dalnovan.core.order.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.Text;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.core.order.domain.type.FulfillmentMessageType;

public class FulfillmentMessageImpl implements FulfillmentMessage {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "FulfillmentMessage", columnName = "FULFILLMENT_MESSAGE_ID")
    protected Long id;

    /**
     * Only REFRESH cascades to the group, so persisting or removing a message does not persist or
     * remove the group it points at.
     */
    @ManyToOne(targetEntity = FulfillmentGroup.class, cascade = CascadeType.REFRESH)
    @JoinColumn(name = "FULFILLMENT_GROUP_ID")
    @AdminPresentation(excluded = true)
    protected FulfillmentGroup fulfillmentGroup;

    /**
     * Stores the type's code rather than the object; the admin offers the values of
     * FulfillmentMessageType as a pick list.
     */
    @Column(name = "MESSAGE_TYPE")
    @AdminPresentation(friendlyName = "FulfillmentMessageImpl_FulfillmentMessageType", order = 1000,
            prominent = true, fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
            broadleafEnumeration = "org.dalnovan.core.order.domain.type.FulfillmentMessageType")
    protected String fulfillmentMessageType;

    @Column(name = "TITLE")
    @AdminPresentation(friendlyName = "FulfillmentMessageImpl_Title", order = 2000, prominent = true)
    protected String title;

    @Column(name = "MESSAGE")
    @Text
    @AdminPresentation(friendlyName = "FulfillmentMessageImpl_Message", order = 3000)
    protected String message;

    @Override
    public FulfillmentMessageType getFulfillmentMessageType() {
        // A null column gives a null type without any lookup; otherwise the stored code is
        // resolved through getInstance to the instance registered under that code.
        return fulfillmentMessageType == null ? null : FulfillmentMessageType.getInstance(FulfillmentMessageType.class, fulfillmentMessageType);
    }

    @Override
    public void setFulfillmentMessageType(FulfillmentMessageType fulfillmentMessageType) {
        // Null clears the column; any other type is stored as its getType() code, which is the
        // value the getter later resolves.
        this.fulfillmentMessageType = fulfillmentMessageType == null ? null : fulfillmentMessageType.getType();
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public FulfillmentGroup getFulfillmentGroup() {
        return fulfillmentGroup;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setFulfillmentGroup(final FulfillmentGroup fulfillmentGroup) {
        this.fulfillmentGroup = fulfillmentGroup;
    }

    @Override
    public void setTitle(final String title) {
        this.title = title;
    }

    @Override
    public void setMessage(final String message) {
        this.message = message;
    }
}

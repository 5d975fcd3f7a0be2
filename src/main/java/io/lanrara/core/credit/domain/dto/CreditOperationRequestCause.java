/*
 * Records which entity triggered a credit operation: the constructor fixes the entity class name
 * and id, while the cause text and description are attached later through chained with methods.
 */
package io.lanrara.core.credit.domain.dto;

import java.io.Serializable;

public class CreditOperationRequestCause implements Serializable {
    protected String cause;
    protected String causeEntity;
    protected String causeEntityId;
    protected String description;

    /**
     * The first argument is stored as causeEntity. There are no setters, so after construction
     * only cause and description can still change.
     */
    public CreditOperationRequestCause(String entityClassName, String causeEntityId) {
        this.causeEntity = entityClassName;
        this.causeEntityId = causeEntityId;
    }

    public CreditOperationRequestCause withCause(String cause) {
        this.cause = cause;
        return this;
    }

    public CreditOperationRequestCause withDescription(String description) {
        this.description = description;
        return this;
    }

    public String getCause() {
        return cause;
    }

    public String getCauseEntity() {
        return causeEntity;
    }

    public String getCauseEntityId() {
        return causeEntityId;
    }

    public String getDescription() {
        return description;
    }

}

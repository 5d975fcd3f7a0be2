/*
 * Holds the two inputs of the forgot-password lookup: identifierType says how identifier is read.
 * Neither value is checked or given a default here, so either may be null.
 */
package io.lanrara.profile.core.service.dto;

import io.lanrara.profile.core.service.type.IdentifierType;

import java.io.Serializable;

/**
 * Forgot-password form: what the customer is looked up by and the value given.
 */
public class ForgotPasswordForm implements Serializable {

    protected IdentifierType identifierType;
    protected String identifier;

    public IdentifierType getIdentifierType() {
        return identifierType;
    }

    public void setIdentifierType(IdentifierType identifierType) {
        this.identifierType = identifierType;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}

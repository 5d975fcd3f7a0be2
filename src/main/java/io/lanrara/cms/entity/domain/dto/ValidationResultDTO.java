package io.lanrara.cms.entity.domain.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Outcome of validating one field: valid, or the messages of what failed. Adding a message makes
 * the result invalid.
 */
public class ValidationResultDTO implements Serializable {

    protected boolean valid = true;

    protected List<String> errorMessages = new ArrayList<>();

    /**
     * Returns this for chaining. Each call appends, so a repeated message appears twice.
     */
    public ValidationResultDTO addErrorMessage(String errorMessage) {
        errorMessages.add(errorMessage);
        valid = false;
        return this;
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * Does not clear the messages; setting true after addErrorMessage keeps them.
     */
    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public List<String> getErrorMessages() {
        return errorMessages;
    }
}

/*
 * Carries the outcome of assigning an offer: a success flag plus an error description, where
 * attaching an error also forces the result to failure.
 */
package org.dalnovan.core.offer.domain.dto;

import io.lanrara.common.exception.error.ErrorDTO;

import java.io.Serializable;

public class AssignOfferResult implements Serializable {
    private boolean result;
    private ErrorDTO errorDTO = new ErrorDTO();

    public AssignOfferResult(boolean result) {
        this.result = result;
    }

    public boolean isError() {
        return !result;
    }

    /**
     * Clears the success flag as well, so isError becomes true.
     */
    public AssignOfferResult withErrorDTO(ErrorDTO errorDTO) {
        this.errorDTO = errorDTO;
        this.result = false;
        return this;
    }

    public boolean isResult() {
        return result;
    }

    public ErrorDTO getErrorDTO() {
        return errorDTO;
    }
}

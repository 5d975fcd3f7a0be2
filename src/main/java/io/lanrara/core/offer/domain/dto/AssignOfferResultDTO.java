/*
 * Carries the response of an offer assignment: a success flag, the assigned offers, an error, and
 * optional paging. The fluent with/add methods return this, so callers can build a result in one
 * chain.
 */
package io.lanrara.core.offer.domain.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.Paging;
import io.lanrara.common.web.response.ResponseHolder;
import io.lanrara.core.order.service.dto.OfferInfoDTO;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AssignOfferResultDTO implements ResponseHolder {
    protected boolean result;
    protected List<OfferInfoDTO> assignedOffers = new ArrayList<OfferInfoDTO>();
    protected ErrorDTO error = new ErrorDTO();
    protected Paging paging;

    public AssignOfferResultDTO(boolean result) {
        this.result = result;
    }

    /**
     * Reports an error when the flag is false, or when a non-null error object says it holds an
     * error. A result built with true and never given an error therefore depends only on the
     * ErrorDTO's own state.
     */
    @Override
    public boolean isError() {
        return !result || (error!=null && error.isError());
    }

    /**
     * Also forces result to false, so isError() returns true afterwards even if errorDTO is null.
     */
    public AssignOfferResultDTO withError(ErrorDTO errorDTO) {
        this.error = errorDTO;
        this.result = false;
        return this;
    }

    /**
     * Stores the caller's list itself in place of the default one. Later addAssignedOffer calls
     * append to that same list.
     */
    public AssignOfferResultDTO withAssignedOffers(List<OfferInfoDTO> assignedOffers) {
        this.assignedOffers = assignedOffers;
        return this;
    }

    public AssignOfferResultDTO addAssignedOffer(OfferInfoDTO offer) {
        this.assignedOffers.add(offer);
        return this;
    }

    public AssignOfferResultDTO withPaging(Paging paging) {
        this.paging = paging;
        return this;
    }
}

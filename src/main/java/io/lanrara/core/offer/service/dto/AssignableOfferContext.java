/*
 * Collects assignable offers split into automatic, product and category lists, plus a combined
 * list that each with* builder call appends to. The builders return this, so they chain after the
 * no-argument constructor, which stamps the creation time and an empty ErrorDTO. The error
 * constructor instead leaves every list empty and the time null.
 */
package io.lanrara.core.offer.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.dto.TimeLimited;
import io.lanrara.core.offer.domain.dto.AssignableOfferDTO;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class AssignableOfferContext implements Serializable, TimeLimited {

    /**
     * Receives the elements at the moment of each with* call, so entries a caller later adds to
     * its own list show up in the matching category list but not here.
     */
    protected List<AssignableOfferDTO> allAssignableOffers = new ArrayList<>();
    protected List<AssignableOfferDTO> automaticAssignableOffers = new ArrayList<>();
    protected List<AssignableOfferDTO> productAssignableOffers = new ArrayList<>();
    protected List<AssignableOfferDTO> categoryAssignableOffers = new ArrayList<>();
    protected ErrorDTO error;
    protected LocalDateTime cachedAt;
    protected Integer limitMinutes = 10;

    public AssignableOfferContext(ErrorDTO error) {
        this.error = error;
        this.cachedAt = null;
    }

    public AssignableOfferContext() {
        this.error = new ErrorDTO();
        this.cachedAt = LocalDateTime.now();
    }

    /**
     * Calling the same builder twice replaces the category list but keeps the first batch in
     * allAssignableOffers, so the combined list can hold duplicates. A null argument is stored
     * first and then makes addAll throw NullPointerException.
     */
    public AssignableOfferContext withAutomaticAssignableOffers(List<AssignableOfferDTO> automaticAssignableOffers) {
        this.automaticAssignableOffers = automaticAssignableOffers;
        this.allAssignableOffers.addAll(automaticAssignableOffers);
        return this;
    }

    public AssignableOfferContext withProductAssignableOffers(List<AssignableOfferDTO> productAssignableOffers) {
        this.productAssignableOffers = productAssignableOffers;
        this.allAssignableOffers.addAll(productAssignableOffers);
        return this;
    }

    public AssignableOfferContext withCategoryAssignableOffers(List<AssignableOfferDTO> categoryAssignableOffers) {
        this.categoryAssignableOffers = categoryAssignableOffers;
        this.allAssignableOffers.addAll(categoryAssignableOffers);
        return this;
    }

    public List<AssignableOfferDTO> getAllAssignableOffers() {
        return allAssignableOffers;
    }

    public List<AssignableOfferDTO> getAutomaticAssignableOffers() {
        return automaticAssignableOffers;
    }

    public List<AssignableOfferDTO> getProductAssignableOffers() {
        return productAssignableOffers;
    }

    public List<AssignableOfferDTO> getCategoryAssignableOffers() {
        return categoryAssignableOffers;
    }

    public ErrorDTO getError() {
        return error;
    }

    public LocalDateTime getCachedAt() {
        return cachedAt;
    }

    public Integer getLimitMinutes() {
        return limitMinutes;
    }

}

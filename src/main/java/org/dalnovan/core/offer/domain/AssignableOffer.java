/*
 * Defines the contract for an offer that can be assigned: a display name, code, image and two
 * flags paired with one underlying Offer and a map of rule cross-references keyed by string. It
 * extends the shared soft-delete, catalog, availability-window and priority templates, so
 * implementations carry those values as well. The constants name the second-level cache regions
 * and the admin criteria keys that AssignableOfferImpl refers to in its annotations.
 */
package org.dalnovan.core.offer.domain;

import io.lanrara.common.jpa.domain.template.AvailableDatetime;
import io.lanrara.common.jpa.domain.template.CatalogAware;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.Priority;
import io.lanrara.common.jpa.domain.template.SoftDelete;

import java.util.Map;

import org.dalnovan.common.media.domain.Media;

public interface AssignableOffer extends EssentialEntity, SoftDelete, CatalogAware, AvailableDatetime, Priority {

    public static final String CACHE_REGION_NAME = "blAssignableOffers";
    public static final String QUERY_CACHE_REGION_NAME = "query.AssignableOffer";

    public static final String ASSIGNABLE_OFFER_CACHE_NAME = "blAssignableOfferValues";

    public static final String ADMIN_CRITERIA = "ADMIN_CRITERIA_AssignableOffer";
    public static final String ADMIN_CRITERIA_LOOKUP_OFFER = "AssignableOfferLookupOffer";

    public String getName();
    public void setName(String name);

    public String getCode();
    public void setCode(String code);

    public Boolean isActiveCustomerOnly();
    public void setActiveCustomerOnly(Boolean activeCustomerOnly);

    public Media getImage();
    public void setImage(Media image);
    public String getImageUrl();

    public Offer getOffer();
    public void setOffer(Offer offer);

    public Boolean isForced();
    public void setForced(Boolean forced);

    /**
     * The map is keyed by each cross-reference's key, and the implementation returns an empty map
     * in place of null.
     */
    public Map<String, AssignableOfferRuleXref> getAssignableOfferRuleXrefs();
    public void setAssignableOfferRuleXrefs(Map<String, AssignableOfferRuleXref> assignableOfferRuleXrefs);


}

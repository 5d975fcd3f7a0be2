/*
 * Defines the contract of a dynamic price: a name and description, a modifier type with an integer
 * value, a switch for using the retail price, and DynamicPriceRuleXref entries keyed by string. It
 * also takes on several shared entity templates covering availability window, catalog, priority,
 * soft delete, site, marketing message and tags.
 */
package org.dalnovan.core.promotion.domain;

import io.lanrara.common.jpa.domain.template.AvailableDatetime;
import io.lanrara.common.jpa.domain.template.CatalogAware;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.MarketingMessage;
import io.lanrara.common.jpa.domain.template.Priority;
import io.lanrara.common.jpa.domain.template.SiteMarker;
import io.lanrara.common.jpa.domain.template.SoftDelete;
import io.lanrara.common.jpa.domain.template.TagsMapping;
import io.lanrara.common.util.type.ModifierType;

import java.util.Map;

public interface DynamicPrice extends
        EssentialEntity,
        AvailableDatetime,
        CatalogAware,
        Priority,
        SoftDelete,
        SiteMarker,
        MarketingMessage,
        TagsMapping {

    /**
     * DynamicPriceImpl uses this as the second level cache region for itself and its rule maps.
     * DynamicPriceDaoImpl uses the query region below, and the entity's admin presentation uses
     * the admin criteria name.
     */
    public static final String CACHE_REGION_NAME = "blDynamicPriceElements";
    public static final String QUERY_CACHE_REGION_NAME = "blDynamicPriceQueryElements";
    public static final String ADMIN_CRITERIA = "ADMIN_CRITERIA_DYNAMIC_PRICE";

    public String getName();

    public void setName(String name);

    public String getDescription();

    public void setDescription(String description);

    public Integer getModifierValue();

    public void setModifierValue(Integer modifierValue);

    public ModifierType getModifierType();

    public void setModifierType(ModifierType modifierType);

    public Boolean isUseRetailPrice();

    public void setUseRetailPrice(Boolean useRetailPrice);

    public Map<String, DynamicPriceRuleXref> getDynamicPriceRuleXrefs();

    public void setDynamicPriceRuleXrefs(Map<String, DynamicPriceRuleXref> dynamicPriceRuleXrefs);
}

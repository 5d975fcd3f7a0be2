/*
 * Describes a stored copy of a dynamic price's settings: the modifier value and type, the
 * description, the rule data, and the availability, marketing, site-marker and tag values from the
 * inherited interfaces. build fills a fresh DynamicPriceInfoImpl from a DynamicPrice. Rules go in
 * as a map of rule xrefs and come back out of getDynamicPriceRules as a map of strings, so the two
 * halves of that pair have different shapes.
 */
package org.dalnovan.core.promotion.domain;

import io.lanrara.common.jpa.domain.template.AvailableDatetime;
import io.lanrara.common.jpa.domain.template.CatalogAware;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.MarketingMessage;
import io.lanrara.common.jpa.domain.template.SiteMarker;
import io.lanrara.common.jpa.domain.template.SoftDelete;
import io.lanrara.common.jpa.domain.template.TagsMapping;
import io.lanrara.common.util.type.ModifierType;

import java.util.Map;

public interface DynamicPriceInfo extends EssentialEntity,
                                          AvailableDatetime,
                                          CatalogAware,
                                          SoftDelete,
                                          SiteMarker,
                                          MarketingMessage,
                                          TagsMapping {
    String CACHE_REGION_NAME = "blDynamicPriceInfoElements";

    @Override
    String getName();

    @Override
    void setName(String name);

    Long getDynamicPriceId();

    void setDynamicPriceId(Long dynamicPriceId);

    String getDescription();

    void setDescription(String description);

    Integer getModifierValue();

    void setModifierValue(Integer modifierValue);

    ModifierType getModifierType();

    void setModifierType(ModifierType modifierType);

    Map<String, String> getDynamicPriceRules();

    void setDynamicPriceRuleXrefs(Map<String, DynamicPriceRuleXref> dynamicPriceRuleXrefs);

    /**
     * Returns a new instance and reads nothing from the receiver, so any DynamicPriceInfo can
     * serve as the caller. Name and the copy's own id are not set; the source's id goes into
     * dynamicPriceId instead. The xref map is turned into a rule string during this call, so later
     * changes to the source's xrefs do not reach the copy.
     */
    default DynamicPriceInfo build(final DynamicPrice dynamicPrice){
        final DynamicPriceInfo info = new DynamicPriceInfoImpl();

        info.setDescription(dynamicPrice.getDescription());
        info.setDynamicPriceRuleXrefs(dynamicPrice.getDynamicPriceRuleXrefs());
        info.setModifierType(dynamicPrice.getModifierType());
        info.setModifierValue(dynamicPrice.getModifierValue());
        info.setAvailableAt(dynamicPrice.getAvailableAt());
        info.setMarketingLink(dynamicPrice.getMarketingLink());
        info.setMarketingMessage(dynamicPrice.getMarketingMessage());
        info.setSiteMarker(dynamicPrice.getSiteMarker());
        info.setAvailableUntil(dynamicPrice.getAvailableUntil());
        info.setTags(dynamicPrice.getTags());
        info.setDynamicPriceId(dynamicPrice.getId());

        return info;
    }
}

/*
 * Describes a snapshot of a dynamic price that points back to its source by id instead of by
 * association, and stores its rules as plain strings. build produces such a snapshot from a
 * DynamicPrice by copying the shared descriptive, availability, marketing, site and tag fields. It
 * turns each price modifier into a DynamicPriceInfoModifier that is linked back to the new
 * snapshot. Priority and alias are not part of this interface, so they are never copied.
 */
package io.lanrara.core.price.domain;

import io.lanrara.common.jpa.domain.template.AvailableDatetime;
import io.lanrara.common.jpa.domain.template.CatalogAware;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.MarketingMessage;
import io.lanrara.common.jpa.domain.template.SiteMarker;
import io.lanrara.common.jpa.domain.template.SoftDelete;
import io.lanrara.common.jpa.domain.template.TagsMapping;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

public interface DynamicPriceInfo extends EssentialEntity, AvailableDatetime, CatalogAware, SoftDelete, SiteMarker, MarketingMessage, TagsMapping {

	public static final String CACHE_REGION_NAME = "blDynamicPriceInfoElements";
	@Override
	public String getName();
	@Override
	public void setName(String name);
	public Long getDynamicPriceId();
	public void setDynamicPriceId(Long dynamicPriceId);
	public String getDescription();
	public void setDescription(String description);

	/**
	 * Rules are read back as String values, while the setter below takes rule link objects.
	 */
	public Map<String, String> getDynamicPriceRules();
	public void setDynamicPriceRuleXrefs(Map<String, DynamicPriceRuleXref> dynamicPriceRuleXrefs);

	public List<DynamicPriceInfoModifier> getDynamicPriceInfoModifiers();
	public void setDynamicPriceInfoModifiers(List<DynamicPriceInfoModifier> dynamicPriceInfoModifiers);

	/**
	 * build ignores this and returns a new DynamicPriceInfoImpl, leaving the receiver unchanged.
	 */
	public default DynamicPriceInfo build(DynamicPrice price) {
		DynamicPriceInfo info = new DynamicPriceInfoImpl();
		info.setName(price.getName());
		info.setDescription(price.getDescription());
		info.setDynamicPriceRuleXrefs(price.getDynamicPriceRuleXrefs());
		info.setAvailableAt(price.getAvailableAt());
		info.setMarketingLink(price.getMarketingLink());
		info.setMarketingMessage(price.getMarketingMessage());
		info.setSiteMarker(price.getSiteMarker());
		info.setAvailableUntil(price.getAvailableUntil());
		info.setTags(price.getTags());
		info.setDynamicPriceId(price.getId());
		// A fresh list is put in place first because the loop below appends through the getter.
		info.setDynamicPriceInfoModifiers(new ArrayList<>());

		// A null modifier list is treated as empty, and snapshot modifiers keep the same order as
		// the price's list.
		for (DynamicPriceModifier modifier : CollectionUtils.emptyIfNull(price.getDynamicPriceModifiers())) {
			DynamicPriceInfoModifier infoModifier = new DynamicPriceInfoModifierImpl();
			infoModifier.build(modifier);
			infoModifier.setDynamicPriceInfo(info);
			info.getDynamicPriceInfoModifiers().add(infoModifier);
		}
		return info;
	}
}

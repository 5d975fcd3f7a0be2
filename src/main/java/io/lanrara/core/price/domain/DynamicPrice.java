/*
 * Defines the contract for a dynamic price: a named, described entity that picks up availability
 * dates, catalog, priority, soft delete, site, marketing, tags and alias behaviour from the
 * extended templates. It holds an ordered list of modifiers and a map of rule links keyed by
 * string. Its constants name the cache regions and admin criteria key that the entity and the DAO
 * refer to.
 */
package io.lanrara.core.price.domain;

import io.lanrara.common.jpa.domain.template.Alias;
import io.lanrara.common.jpa.domain.template.AvailableDatetime;
import io.lanrara.common.jpa.domain.template.CatalogAware;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.MarketingMessage;
import io.lanrara.common.jpa.domain.template.Priority;
import io.lanrara.common.jpa.domain.template.SiteMarker;
import io.lanrara.common.jpa.domain.template.SoftDelete;
import io.lanrara.common.jpa.domain.template.TagsMapping;

import java.util.List;
import java.util.Map;

public interface DynamicPrice extends EssentialEntity, AvailableDatetime, CatalogAware, Priority, SoftDelete, SiteMarker, MarketingMessage, TagsMapping, Alias {

	/**
	 * DynamicPriceImpl uses this region for the entity and both of its collections.
	 */
	public static final String CACHE_REGION_NAME = "blDynamicPriceElements";
	/**
	 * The admin merge of DynamicPriceImpl evicts this region.
	 */
	public static final String CACHE_CONTEXT_REGION_NAME = "rcmDynamicPriceContextElements";
	/**
	 * The DAO places its cacheable price and snapshot queries in this region.
	 */
	public static final String CACHE_QUERY_REGION_NAME = "blDynamicPriceQueryElements";
	/**
	 * DynamicPriceImpl passes this value as its additionalCustomCriteria.
	 */
	public static final String ADMIN_CRITERIA = "ADMIN_CRITERIA_DYNAMIC_PRICE";
	@Override
	public String getName();
	@Override
	public void setName(String name);
	public String getDescription();
	public void setDescription(String description);
	public List<DynamicPriceModifier> getDynamicPriceModifiers();
	public void setDynamicPriceModifiers(List<DynamicPriceModifier> dynamicPriceModifiers);
	/**
	 * In DynamicPriceImpl the map keys come from each rule link's key property.
	 */
	public Map<String, DynamicPriceRuleXref> getDynamicPriceRuleXrefs();
	public void setDynamicPriceRuleXrefs(Map<String, DynamicPriceRuleXref> dynamicPriceRuleXrefs);

}

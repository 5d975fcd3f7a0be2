/*
 * Declares the storage operations for dynamic prices: finding a price by id or alias, listing the
 * prices available now, creating, saving and removing prices, saving and reading DynamicPriceInfo
 * snapshots, computing a version code, and loading a price's rule links, modifiers and modifier
 * rule links.
 */
package io.lanrara.core.price.dao;

import io.lanrara.core.price.domain.DynamicPrice;
import io.lanrara.core.price.domain.DynamicPriceInfo;
import io.lanrara.core.price.domain.DynamicPriceModifier;
import io.lanrara.core.price.domain.DynamicPriceModifierRuleXref;
import io.lanrara.core.price.domain.DynamicPriceRuleXref;

import java.util.List;

public interface DynamicPriceDao {

	DynamicPrice findDynamicPriceById(Long id);

	void save(DynamicPriceInfo info);

	DynamicPrice save(DynamicPrice price);

	DynamicPriceInfo getLatestDynamicPriceInfo(Long priceId);

	String getVersionCode(DynamicPrice price);

	List<DynamicPrice> getAvailableDynamicPrices();

	/**
	 * activeOnly selects which of two lookups the implementation uses, not an extra filter
	 * argument.
	 */
	DynamicPrice findDynamicPriceByAlias(String alias, boolean activeOnly);

	DynamicPrice create();

	void remove(DynamicPrice dynamicPrice);

	List<DynamicPriceRuleXref> getDynamicPriceRuleXrefs(DynamicPrice dynamicPrice);

	List<DynamicPriceModifier> getDynamicPriceModifiers(DynamicPrice dynamicPrice);

	List<DynamicPriceModifierRuleXref> getDynamicPriceModifierRuleXrefs(DynamicPriceModifier modifier);
}

/*
 * Declares the operations for finding, creating, saving and removing dynamic prices and their info
 * records, and for reading the rule cross-references, modifiers and modifier rule expressions tied
 * to a dynamic price.
 */
package io.lanrara.core.price.service;

import io.lanrara.core.price.domain.DynamicPrice;
import io.lanrara.core.price.domain.DynamicPriceInfo;
import io.lanrara.core.price.domain.DynamicPriceModifier;
import io.lanrara.core.price.domain.DynamicPriceRuleXref;

import java.util.List;
import java.util.Map;

import javax.persistence.FetchType;

public interface DynamicPriceService {

  DynamicPrice findDynamicPriceById(Long dynamicPriceId);
  void save(DynamicPriceInfo dynamicPriceInfo);
  DynamicPriceInfo getLatestDynamicPriceInfo(Long id);
  String getVersionCode(DynamicPrice entity);

  /**
   * The fetch type decides whether each returned price has its rule and modifier associations
   * loaded before the list is handed back.
   */
  List<DynamicPrice> getAvailableDynamicPrices(FetchType fetchType);

  DynamicPrice findDynamicPriceByAlias(String alias, boolean activeOnly);
  DynamicPrice create();
  DynamicPrice save(DynamicPrice dynamicPrice);
  void remove(DynamicPrice dynamicPrice);
  Map<String, DynamicPriceRuleXref> getDynamicPriceRuleXrefs(DynamicPrice dynamicPrice);

  List<DynamicPriceModifier> getDynamicPriceModifiers(DynamicPrice dynamicPrice);
  Map<String, String> getDynamicPriceModifierRuleExpressions(DynamicPriceModifier dynamicPriceModifier);
}

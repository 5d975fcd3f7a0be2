/*
 * Implements the dynamic price service by passing nearly every call straight to the injected DAO.
 * Both saves and the remove run under the named transaction manager, while the read methods
 * declare no transaction here. Two methods turn the DAO's cross-reference lists into maps keyed by
 * each xref's key. The listing method runs inside an optional entity-manager-in-view operation, so
 * that with an eager fetch type it can walk each price's rule associations before the list is
 * returned.
 */
package io.lanrara.core.price.service;

import io.lanrara.core.price.dao.DynamicPriceDao;
import io.lanrara.core.price.domain.DynamicPrice;
import io.lanrara.core.price.domain.DynamicPriceInfo;
import io.lanrara.core.price.domain.DynamicPriceModifier;
import io.lanrara.core.price.domain.DynamicPriceModifierRuleXref;
import io.lanrara.core.price.domain.DynamicPriceRuleXref;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Resource;
import javax.persistence.FetchType;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.util.StreamingTransactionCapableUtil;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmDynamicPriceService")
public class DynamicPriceServiceImpl implements DynamicPriceService {

  /**
   * DAO behind every persistence call in this class.
   */
  @Resource(name = "rcmDynamicPriceDao")
  protected DynamicPriceDao dynamicPriceDao;

  /**
   * Used only by getAvailableDynamicPrices to run its loading inside an optional
   * entity-manager-in-view operation.
   */
  @Resource(name = "blStreamingTransactionCapableUtil")
  protected StreamingTransactionCapableUtil transUtil;

  @Override
  public DynamicPrice findDynamicPriceById(Long id) {
    return dynamicPriceDao.findDynamicPriceById(id);
  }

  @Transactional("rcmTransactionManager")
  @Override
  public void save(DynamicPriceInfo dynamicPriceInfo) {
    dynamicPriceDao.save(dynamicPriceInfo);
  }

  @Override
  public DynamicPriceInfo getLatestDynamicPriceInfo(Long id) {
    return dynamicPriceDao.getLatestDynamicPriceInfo(id);
  }

  @Override
  public String getVersionCode(DynamicPrice entity) {
    return dynamicPriceDao.getVersionCode(entity);
  }

  @Override
  public List<DynamicPrice> getAvailableDynamicPrices(FetchType fetchType) {
    // Filled inside the callback and returned after it.
    final List<DynamicPrice> response = new ArrayList<>();
    transUtil.runOptionalEntityManagerInViewOperation(() -> {
      List<DynamicPrice> dynamicPrices = dynamicPriceDao.getAvailableDynamicPrices();
      for (DynamicPrice dynamicPrice : dynamicPrices) {
        // fetchType must not be null, because equals is called on it. Any value other than EAGER
        // returns the prices without touching their associations.
        if (fetchType.equals(FetchType.EAGER)) {
          // touch the rule associations so they are loaded while the session is open
          if (MapUtils.isNotEmpty(dynamicPrice.getDynamicPriceRuleXrefs())) {
            for (DynamicPriceRuleXref xref : dynamicPrice.getDynamicPriceRuleXrefs().values()) {
              xref.getDynamicPriceRule().getMatchRule();
            }
          }
          // Modifiers are walked the same way: a null modifier list is treated as empty, and a
          // modifier with an empty or null xref map is skipped.
          for (DynamicPriceModifier modifier : CollectionUtils.emptyIfNull(dynamicPrice.getDynamicPriceModifiers())) {
            if (MapUtils.isNotEmpty(modifier.getDynamicPriceModifierRuleXrefs())) {
              for (DynamicPriceModifierRuleXref xref : modifier.getDynamicPriceModifierRuleXrefs().values()) {
                xref.getDynamicPriceModifierRule().getMatchRule();
              }
            }
          }
        }
        // Every price the DAO returns is added whatever the fetch type; only the loading differs.
        response.add(dynamicPrice);
      }
    });
    return response;
  }

  @Override
  public DynamicPrice findDynamicPriceByAlias(@Nonnull String alias, boolean activeOnly) {
    return dynamicPriceDao.findDynamicPriceByAlias(alias, activeOnly);
  }

  @Override
  public DynamicPrice create() {
    return dynamicPriceDao.create();
  }

  @Transactional("rcmTransactionManager")
  @Override
  public DynamicPrice save(DynamicPrice dynamicPrice) {
    return dynamicPriceDao.save(dynamicPrice);
  }

  @Transactional("rcmTransactionManager")
  @Override
  public void remove(DynamicPrice dynamicPrice) {
    dynamicPriceDao.remove(dynamicPrice);
  }

  @Override
  public Map<String, DynamicPriceRuleXref> getDynamicPriceRuleXrefs(DynamicPrice dynamicPrice) {
    List<DynamicPriceRuleXref> xrefs = dynamicPriceDao.getDynamicPriceRuleXrefs(dynamicPrice);
    // A null or empty DAO result gives a new, mutable empty map rather than null.
    if (CollectionUtils.isEmpty(xrefs)) {
      return new HashMap<>();
    }
    Map<String, DynamicPriceRuleXref> returnMap = new HashMap<>();
    for (DynamicPriceRuleXref xref : xrefs) {
      // If two xrefs share a key, the later one in the DAO's list replaces the earlier. For
      // example, keys A, B, A give a two-entry map holding the second A.
      returnMap.put(xref.getKey(), xref);
    }
    return returnMap;
  }

  @Override
  public List<DynamicPriceModifier> getDynamicPriceModifiers(DynamicPrice dynamicPrice) {
    return dynamicPriceDao.getDynamicPriceModifiers(dynamicPrice);
  }

  @Override
  public Map<String, String> getDynamicPriceModifierRuleExpressions(DynamicPriceModifier dynamicPriceModifier) {
    List<DynamicPriceModifierRuleXref> xrefs = dynamicPriceDao.getDynamicPriceModifierRuleXrefs(dynamicPriceModifier);
    if (CollectionUtils.isEmpty(xrefs)) {
      // A null or empty result again gives a new empty map.
      return new HashMap<>();
    }
    Map<String, String> ruleExpressions = new HashMap<>();
    for (DynamicPriceModifierRuleXref xref : xrefs) {
      // Maps each xref key to its match-rule string, and duplicate keys resolve as above, last one
      // wins.
      ruleExpressions.put(xref.getKey(), xref.getMatchRule());
    }
    return ruleExpressions;
  }
}

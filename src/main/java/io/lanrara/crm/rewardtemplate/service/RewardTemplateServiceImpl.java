/*
 * Serves reward templates and their per-customer histories and reward results, mostly by passing
 * calls through to the rcmRewardTemplateDao bean. The read paths turn each RewardTemplate into a
 * RewardTemplateDTO through getRewardTemplateDTO. That method asks the DAO for the template's
 * latest version, gathers its non-empty match rules and loads its attributes by id. The create
 * methods get a new object from the DAO and link it to its parent. The save overloads, the
 * reward-result query and the removal of suspended results run under the rcmTransactionManager
 * transaction.
 */
package io.lanrara.crm.rewardtemplate.service;

import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.crm.rewardtemplate.dao.RewardTemplateDao;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplate;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateAttribute;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateHistory;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateRewardResult;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateRuleXref;
import io.lanrara.crm.rewardtemplate.service.dto.RewardTemplateDTO;
import io.lanrara.crm.rewardtemplate.service.type.RewardTemplateRegisterType;
import io.lanrara.crm.rewardtemplate.service.type.RewardTemplateType;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmRewardTemplateService")
public class RewardTemplateServiceImpl implements RewardTemplateService {

	/**
	 * Injected by bean name; every method here reads or writes through this DAO.
	 */
	@Resource(name = "rcmRewardTemplateDao")
	protected RewardTemplateDao rewardTemplateDao;

	@Override
	public String getLatestVersion() {
		// Passes null for the template id that getRewardTemplateDTO supplies; what a null id
		// selects is decided by the DAO.
		return rewardTemplateDao.getLatestVersion(null);
	}

	@Override
	public List<RewardTemplateDTO> getRegisteredRewardTemplates(RewardTemplateType rewardTemplateType, String alias) {
		// The alias filter applies only to CUSTOM templates; for any other type the alias is
		// cleared before the query, so a caller's alias cannot narrow non-custom results.
		if (!EnumTypeUtil.equals(rewardTemplateType, RewardTemplateType.CUSTOM)) {
			alias = null;
		}
		List<RewardTemplateDTO> list = new ArrayList<>();
		List<RewardTemplate> rewardTemplates = rewardTemplateDao.getRegisteredRewardTemplates(rewardTemplateType, alias);
		// An empty or null DAO result yields an empty list, never null.
		if (CollectionUtils.isEmpty(rewardTemplates)) {
			return list;
		}
		for (RewardTemplate template : rewardTemplates) {
			// Each template costs further DAO calls inside getRewardTemplateDTO: its version, a
			// lookup by id and its attributes.
			list.add(getRewardTemplateDTO(template));
		}
		return list;
	}

	@Override
	public Map<RewardTemplateRegisterType, List<RewardTemplateDTO>> getAllRegisteredRewardTemplates() {
		// Groups the templates fetched with type and alias both null under a key built from each
		// template's type and alias.
		Map<RewardTemplateRegisterType, List<RewardTemplateDTO>> map = new HashMap<>();
		List<RewardTemplate> rewardTemplates = rewardTemplateDao.getRegisteredRewardTemplates(null, null);
		if (CollectionUtils.isEmpty(rewardTemplates)) {
			return map;
		}
		for (RewardTemplate template : rewardTemplates) {
			RewardTemplateRegisterType type = new RewardTemplateRegisterType(template.getRewardTemplateType(),
					template.getAlias());
			RewardTemplateDTO dto = getRewardTemplateDTO(template);
			List<RewardTemplateDTO> list = new ArrayList<>();
			// A DTO already in the group is skipped; DTO equality compares only version code and
			// template id, so the same template id returned twice with version code V ends up once
			// in its list.
			if (map.containsKey(type)) {
				list = map.get(type);
				if (!list.contains(dto)) {
					list.add(dto);
				}
			} else {
				list.add(dto);
			}
			// For a new key this stores the fresh list; for an existing key it stores the same
			// list object again.
			map.put(type, list);
		}
		return map;
	}

	@Override
	public RewardTemplate findRewardTemplateById(Long templateId) {
		return rewardTemplateDao.findRewardTemplateById(templateId);
	}

	@Override
	public List<RewardTemplateHistory> getRewardTemplateHistories(Customer customer, RewardTemplate rewardTemplate,
			Integer pageSize, Long lastId) {
		// A null customer short-circuits to null rather than an empty list, so callers must
		// null-check the result.
		if (customer == null) {
			return null;
		}
		// pageSize and lastId pass through unchanged; how they page the histories is up to the
		// DAO.
		return rewardTemplateDao.getRewardTemplateHistories(customer, rewardTemplate, pageSize, lastId);
	}

	@Override
	public RewardTemplate findRewardTemplateByAlias(String alias) {
		return rewardTemplateDao.findRewardTemplateByAlias(alias);
	}

	@Override
	public RewardTemplateHistory findRewardTemplateHistory(RewardTemplate rewardTemplate, Customer customer) {
		return rewardTemplateDao.findRewardTemplateHistory(rewardTemplate, customer);
	}

	@Override
	public RewardTemplateHistory createRewardTemplateHistory(RewardTemplate rewardTemplate) {
		// The DAO supplies the new history and it is only linked to the template here; this method
		// calls no save, so use save(RewardTemplateHistory) to store it.
		RewardTemplateHistory history = rewardTemplateDao.createRewardTemplateHistory();
		history.setRewardTemplate(rewardTemplate);
		return history;
	}

	@Override
	public RewardTemplateRewardResult createRewardTemplateRewardResult(RewardTemplateHistory rewardTemplateHistory) {
		// As with histories, the result is only linked to its history here and is stored through
		// save(RewardTemplateRewardResult).
		RewardTemplateRewardResult result = rewardTemplateDao.createRewardTemplateRewardResult();
		result.setRewardTemplateHistory(rewardTemplateHistory);
		return result;
	}

	@Override
	@Transactional("rcmTransactionManager")
	public RewardTemplateHistory save(RewardTemplateHistory rewardTemplateHistory) {
		return rewardTemplateDao.save(rewardTemplateHistory);
	}

	@Override
	@Transactional("rcmTransactionManager")
	public List<RewardTemplateRewardResult> getRewardTemplateRewardResults(RewardTemplateType rewardTemplateType,
			Long sourceId, Boolean rewarded) {
		// A null rewarded flag is treated as false, so passing null asks for the same results as
		// passing false.
		return rewardTemplateDao.getRewardTemplateRewardResults(rewardTemplateType, sourceId,
				rewarded == null ? false : rewarded);
	}

	@Override
	@Transactional("rcmTransactionManager")
	public RewardTemplateRewardResult save(RewardTemplateRewardResult result) {
		return rewardTemplateDao.save(result);
	}

	@Override
	public Integer getCountRewardTemplateHistories(Customer customer) {
		// customer must be non-null because its id is read first; the template and period filters
		// are passed as null.
		return getCountRewardTemplateHistories(customer.getId(), null, null);
	}

	@Override
	public Integer getCountRewardTemplateHistories(Long customerId, Long rewardTemplateId,
			LocalDateTime previousPeriodStartedAt) {
		return rewardTemplateDao.getCountRewardTemplateHistories(customerId, rewardTemplateId, previousPeriodStartedAt);
	}

	@Override
	@Transactional("rcmTransactionManager")
	public void removeSuspendedRewardResults(RewardTemplateType rewardTemplateType, Long derivedSourceId) {
		rewardTemplateDao.removeSuspendedRewardResults(rewardTemplateType, derivedSourceId);
	}

	@Override
	public List<Long> getMappedRewardsOnRewardTemplate(Long rewardTemplateId) {
		return rewardTemplateDao.getMappedRewardsOnRewardTemplate(rewardTemplateId);
	}

	@Override
	public Map<String, String> getRewardTemplateAttributes(Long rewardTemplateId) {
		Map<String, String> result = new HashMap<>();
		// Resolves the id to a template first, because the DAO reads attributes from the entity;
		// an unknown id yields an empty map.
		RewardTemplate template = this.findRewardTemplateById(rewardTemplateId);
		if (template != null) {
			List<RewardTemplateAttribute> attributes = rewardTemplateDao.getRewardTemplateAttributes(template);
			if (CollectionUtils.isNotEmpty(attributes)) {
				for (RewardTemplateAttribute attr : attributes) {
					// Attribute names become map keys, so when two attributes share a name the
					// later one in the list wins.
					result.put(attr.getName(), attr.getValue());
				}
			}
		}
		return result;
	}

	@Override
	@Transactional("rcmTransactionManager")
	public RewardTemplate save(RewardTemplate template, boolean flush) {
		// flush is forwarded unchanged to the DAO.
		return rewardTemplateDao.save(template, flush);
	}

	protected RewardTemplateDTO getRewardTemplateDTO(RewardTemplate template) {
		// The version is looked up per template id, so each DTO carries its own template's latest
		// version.
		String versionCode = rewardTemplateDao.getLatestVersion(template.getId());

		List<String> ruleExpressions = getRewardTemplateRuleExpressions(template);

		RewardTemplateDTO dto = new RewardTemplateDTO(versionCode, template.getId(), template.getRewardTemplateType(),
				template.getAvailableAt(), template.getAvailableUntil(), template.getRewardTemplateRepeatableType(),
				template.getRepeatTimePeriodType(), template.getRepeatDifference(), ruleExpressions,
				template.getReviewSubmitReward());

		// Attributes are fetched by id, which loads the template again through
		// findRewardTemplateById, and they replace the DTO's default empty map.
		dto.withAttributes(getRewardTemplateAttributes(template.getId()));
		return dto;
	}

	/**
	 * Collects the match rule of each cross-reference in the template's map, in that map's
	 * iteration order, ignoring the keys and skipping null or empty rules; a null or empty map
	 * gives an empty list.
	 */
	protected List<String> getRewardTemplateRuleExpressions(RewardTemplate template) {
		List<String> ruleExpressions = new ArrayList<>();
		Map<String, RewardTemplateRuleXref> xrefs = template.getRewardTemplateRuleXrefs();
		if (MapUtils.isNotEmpty(xrefs)) {
			for (Map.Entry<String, RewardTemplateRuleXref> entry : xrefs.entrySet()) {
				RewardTemplateRuleXref xref = entry.getValue();
				String rule = xref.getMatchRule();
				if (StringUtils.isNotEmpty(rule)) {
					ruleExpressions.add(rule);
				}
			}
		}
		return ruleExpressions;
	}
}

/*
 * Spring service for customer segments that mostly passes calls straight to the segment DAO and
 * adds the matching logic on top. Matching starts with the active direct segments stored for one
 * customer id. It then adds each active rule segment that is available, not yet in the list, and
 * whose every match rule evaluates true in MVEL with the customer bound as "customer". Reward
 * rates are read from that matched list in order. All rule evaluations share one expression cache
 * and are serialized on it.
 */
package io.lanrara.crm.segment.service;

import io.lanrara.common.util.type.SegmentFetchType;
import io.lanrara.crm.segment.dao.CustomerSegmentDao;
import io.lanrara.crm.segment.domain.CustomerSegment;
import io.lanrara.crm.segment.domain.CustomerSegmentCustomerXref;
import io.lanrara.crm.segment.domain.CustomerSegmentRuleXref;
import io.lanrara.crm.segment.service.type.CustomerSegmentType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.rule.MvelHelper;
import org.dalnovan.common.util.EfficientLRUMap;
import org.dalnovan.profile.core.domain.Customer;
import org.hibernate.LazyInitializationException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmCustomerSegmentService")
public class CustomerSegmentServiceImpl implements CustomerSegmentService {

	@Resource(name = "rcmCustomerSegmentDao") protected CustomerSegmentDao customerSegmentDao;
	/**
	 * Cache handed to MvelHelper on each evaluation; it is shared by all threads using this bean,
	 * which is why executeExpression locks it.
	 */
	protected Map<String, Serializable> EXPRESSION_CACHE = new EfficientLRUMap(1000);

	public CustomerSegmentServiceImpl() {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<CustomerSegment> getRuleMappedCustomerSegments(Boolean rewardRateAble, Boolean rewardRankCombinable) {
		return getCustomerSegments(SegmentFetchType.ACTIVE, CustomerSegmentType.RULE, rewardRateAble, rewardRankCombinable, null);
	}

	@Override
	public List<CustomerSegment> getDirectMappedCustomerSegments(Boolean rewardRateAble, Boolean rewardRankCombinable) {
		return getCustomerSegments(SegmentFetchType.ACTIVE, CustomerSegmentType.CUSTOMER, rewardRateAble, rewardRankCombinable, null);
	}

	@Override
	public List<CustomerSegment> getMatchedCustomerSegments(Customer customer) {
		// Null, null-object and inactive customers get an empty list and no DAO queries; both
		// reward filters are left null.
		if ((customer != null) && !customer.isNullCustomer() && customer.isActiveUser()) {
			return getMatchedCustomerSegments(customer, null, null);
		}

		return new ArrayList<>();
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Match 고객 세그먼트는 Customer 매핑과 Rule 매핑을 통합한 세그먼트 집합이다. {@link CustomerSegmentType}
	 */
	@Override
	public List<CustomerSegment> getMatchedCustomerSegments(Customer customer, Boolean rewardRateAble, Boolean rewardRankCombinable) {
		List<CustomerSegment> matched = new ArrayList<>();

		// Direct segments are not put through rule evaluation; they are fetched for this customer only.
		List<CustomerSegment> customerMappedSegments = getCustomerSegments(SegmentFetchType.ACTIVE, CustomerSegmentType.CUSTOMER, rewardRateAble, rewardRankCombinable, customer.getId());
		if (CollectionUtils.isNotEmpty(customerMappedSegments)) {
			matched.addAll(customerMappedSegments);
		}

		// Rule segments are fetched without a customer id, so every active rule segment is checked
		// against this customer.
		List<CustomerSegment> ruleMappedCustomerSegments = getRuleMappedCustomerSegments(rewardRateAble, rewardRankCombinable);

		if (CollectionUtils.isEmpty(ruleMappedCustomerSegments)) {
			// With no rule segments the direct segments are returned as they are.
			return matched;
		}

		// The customer is the only variable the match rules can refer to.
		Map<String, Object> ruleParameters = new HashMap<>();
		ruleParameters.put("customer", customer);

		for (CustomerSegment segment : ruleMappedCustomerSegments) {
			if (isAvailableCustomerSegment(matched, ruleParameters, segment)) {
				matched.add(segment);
			}
		}
		return matched;
	}

	private boolean isAvailableCustomerSegment(List<CustomerSegment> matched, Map<String, Object> ruleParameters, CustomerSegment segment) {
		// Checked in this order so unavailable segments skip rule evaluation; contains then drops
		// a segment already added as a direct mapping.
		return segment.isAvailable() && evaluateRule(segment, ruleParameters) && !matched.contains(segment);
	}

	private boolean evaluateRule(CustomerSegment segment, Map<String, Object> ruleParameters) {
		Map<String, CustomerSegmentRuleXref> matchRules = getCustomerSegmentMatchRuleSafely(segment);
		if (MapUtils.isNotEmpty(matchRules)) {
			// Stops at the first rule that evaluates false; a segment with no rules, or an empty
			// map, counts as matched.
			for (Map.Entry<String, CustomerSegmentRuleXref> entry : matchRules.entrySet()) {
				String rule = entry.getValue().getCustomerSegmentRule().getMatchRule();

				if (!executeExpression(rule, ruleParameters)) {
					return false;
				}
			}
		}
		return true;
	}

	private Map<String, CustomerSegmentRuleXref> getCustomerSegmentMatchRuleSafely(CustomerSegment segment) {
		try {
			Map<String, CustomerSegmentRuleXref> rules = segment.getCustomerSegmentMatchRules();
			// Calling size forces the lazy map to load now, inside the try, so a closed session
			// fails here and not later in evaluateRule.
			rules.size(); // eager loading

			return rules;
		} catch (LazyInitializationException ignore) {
			// Fallback rebuilds the map from the link rows read by segment id; a null list is
			// treated as empty, and on a repeated key the later row wins.
			List<CustomerSegmentRuleXref> xrefs = customerSegmentDao.getCustomerSegmentRuleXrefs(segment.getId());
			Map<String, CustomerSegmentRuleXref> rules = new HashMap<>();

			for (CustomerSegmentRuleXref xref : CollectionUtils.emptyIfNull(xrefs)) {
				rules.put(xref.getKey(), xref);
			}

			return rules;
		}
	}

	@Override
	public int getActiveCustomerSegmentCount() {
		return customerSegmentDao.getActiveCustomerSegmentCount();
	}

	@Override
	public List<CustomerSegment> getCustomerSegments(SegmentFetchType fetchType) {
		return getCustomerSegments(fetchType, null, null, null, null);
	}

	@Override
	public List<CustomerSegment> getCustomerSegments(SegmentFetchType fetchType, CustomerSegmentType customerSegmentType, Boolean rewardRateAble, Boolean rewardRankCombinable, Long customerId) {
		return customerSegmentDao.getCustomerSegments(fetchType, customerSegmentType, rewardRateAble, rewardRankCombinable, customerId);
	}

	@Override
	public Map<SegmentFetchType, List<CustomerSegment>> getCustomerSegments() {
		Map<SegmentFetchType, List<CustomerSegment>> map = new HashMap<>();
		// Runs one DAO query per fetch type, so the map holds an entry for each SegmentFetchType
		// value.
		for (SegmentFetchType type : SegmentFetchType.values()) {
			map.put(type, getCustomerSegments(type));
		}
		return map;
	}

	@Override
	public String getLatestVersion() {
		String latestVersion = customerSegmentDao.getLatestVersion();
		// A null version from the DAO becomes "NO_RECORD", so callers never get null.
		return StringUtils.defaultString(latestVersion, "NO_RECORD");
	}

	@Override
	public List<Integer> getRewardRate(Customer customer, Boolean rewardRankCombinable) {
		// Returns null, not an empty list, for an inactive customer or when nothing matches.
		if (!customer.isActiveUser()) return null;

		// Passing true keeps only segments allowed to give reward rates.
		List<CustomerSegment> segments = getMatchedCustomerSegments(customer, true, rewardRankCombinable);
		if (CollectionUtils.isEmpty(segments)) return null;

		List<Integer> rewardRates = new ArrayList<>();
		// Rates are collected in matched order until the first non-combinable segment, which is
		// still included; rates 5 (combinable), 3 (not), 2 give [5, 3].
		for (CustomerSegment segment : segments) {
			rewardRates.add(segment.getRewardRate());
			if (!segment.isRewardCombinable()) {
				break;
			}
		}

		return rewardRates;
	}

	@Override
	public CustomerSegment findCustomerSegmentById(Long id) {
		return customerSegmentDao.findCustomerSegmentById(id);
	}

	@Override
	public CustomerSegmentCustomerXref createCustomerSegmentCustomerXref() {
		return customerSegmentDao.createCustomerSegmentCustomerXref();
	}

	@Override
	@Transactional("rcmTransactionManager")
	public void save(CustomerSegment customerSegment) {
		customerSegmentDao.save(customerSegment);
	}

	@Override
	@Transactional("rcmTransactionManager")
	public void removeCustomerSegmentCustomers(Long customerSegmentId, ArrayList<Long> customerIds) {
		customerSegmentDao.removeCustomerSegmentCustomers(customerSegmentId, customerIds);
	}

	@Override
	public List<CustomerSegmentCustomerXref> getCustomerSegmentCustomerXrefs(Long customerSegmentId) {
		return customerSegmentDao.getCustomerSegmentCustomerXrefs(customerSegmentId);
	}

	/**
	 * MVEL 룰 표현식을 평가한다. 표현식 캐시를 공유하므로 동기화한다.
	 *
	 * @param expression 룰 표현식
	 * @param vars 룰 파라미터
	 * @return 평가 결과
	 */
	protected Boolean executeExpression(String expression, Map<String, Object> vars) {
		// The lock covers the whole evaluation, so rule checks from concurrent requests run one at
		// a time.
		synchronized (EXPRESSION_CACHE) {
			return MvelHelper.evaluateRule(expression, vars, EXPRESSION_CACHE);
		}
	}
}

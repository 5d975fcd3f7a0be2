package io.lanrara.crm.segment.service;

import io.lanrara.common.util.type.SegmentFetchType;
import io.lanrara.crm.segment.domain.CustomerSegment;
import io.lanrara.crm.segment.domain.CustomerSegmentCustomerXref;
import io.lanrara.crm.segment.service.type.CustomerSegmentType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dalnovan.profile.core.domain.Customer;

/**
 * 고객 세그먼트 관련 서비스
 *
 * @see #createCustomerSegmentCustomerXref()
 */
public interface CustomerSegmentService {

	/**
	 * 특정 룰(Rule)에 의해 매핑된 고객 세그먼트를 조회한다.
	 *
	 * @param rewardRateAble 리워드 적용 가능 유무
	 * @param rewardRankCombinable 리워드 랭킹 결합 가능 유무
	 * @return 고객 세그먼트 목록
	 */
	List<CustomerSegment> getRuleMappedCustomerSegments(Boolean rewardRateAble, Boolean rewardRankCombinable);

	/**
	 * Active segments whose customers are mapped directly, filtered by the two reward flags; a
	 * null flag is passed through to the DAO unchanged.
	 */
	List<CustomerSegment> getDirectMappedCustomerSegments(Boolean rewardRateAble, Boolean rewardRankCombinable);

	/**
	 * Empty list for a null, null-object or inactive customer; otherwise as the three-argument
	 * form with no reward filters.
	 */
	List<CustomerSegment> getMatchedCustomerSegments(Customer customer);

	/**
	 * Directly mapped segments first, then active rule segments whose every rule matches the
	 * customer, without duplicates.
	 */
	List<CustomerSegment> getMatchedCustomerSegments(Customer customer, Boolean rewardRateAble, Boolean rewardRankCombinable);

	int getActiveCustomerSegmentCount();

	List<CustomerSegment> getCustomerSegments(SegmentFetchType fetchType);

	List<CustomerSegment> getCustomerSegments(SegmentFetchType fetchType, CustomerSegmentType customerSegmentType, Boolean rewardRateAble, Boolean rewardRankCombinable, Long customerId);

	Map<SegmentFetchType, List<CustomerSegment>> getCustomerSegments();

	/**
	 * Returns "NO_RECORD" instead of null when the DAO finds no version.
	 */
	String getLatestVersion();

	/**
	 * Null, not empty, when the customer is inactive or nothing matches.
	 */
	List<Integer> getRewardRate(Customer customer, Boolean rankCombinable);

	/**
	 * The argument is a segment id, looked up by the DAO.
	 */
	CustomerSegment findCustomerSegmentById(Long id);

	/**
	 * @return 고객 세그먼트 customer XREF를 생성한다. {@link CustomerSegmentCustomerXref}
	 */
	CustomerSegmentCustomerXref createCustomerSegmentCustomerXref();

	/**
	 * customerSegment를 저장한다.
	 *
	 * @param customerSegment 고객 세그먼트
	 */
	void save(CustomerSegment customerSegment);

	/**
	 * customerSegment에 매핑된 고객을 삭제한다.
	 *
	 * @param customerSegmentId 고객 세그먼트 ID
	 * @param customerIds 삭제할 고객 ID 목록
	 */
	void removeCustomerSegmentCustomers(Long customerSegmentId, ArrayList<Long> customerIds);

	/**
	 * Direct customer mappings of one segment, by segment id.
	 */
	List<CustomerSegmentCustomerXref> getCustomerSegmentCustomerXrefs(Long customerSegmentId);
}

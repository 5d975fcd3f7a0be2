/*
 * Data-access contract for customer segments. It covers filtered listing, a summary string of the
 * segment table, and the segment's rule and customer links. It also covers an active-segment
 * count, lookup by id, saving, and bulk removal of customer links.
 */
package io.lanrara.crm.segment.dao;

import io.lanrara.common.util.type.SegmentFetchType;
import io.lanrara.crm.segment.domain.CustomerSegment;
import io.lanrara.crm.segment.domain.CustomerSegmentCustomerXref;
import io.lanrara.crm.segment.domain.CustomerSegmentRuleXref;
import io.lanrara.crm.segment.service.type.CustomerSegmentType;

import java.util.ArrayList;
import java.util.List;

public interface CustomerSegmentDao {

  /**
   * In the JPA implementation, each null filter argument adds no condition, and customerId is used
   * only together with the CUSTOMER segment type.
   */
  List<CustomerSegment> getCustomerSegments(SegmentFetchType fetchType, CustomerSegmentType customerSegmentType, Boolean rewardRateAble,
                                            Boolean rewardRankCombinable, Long customerId);

  String getLatestVersion();

  List<CustomerSegmentRuleXref> getCustomerSegmentRuleXrefs(Long segmentId);

  int getActiveCustomerSegmentCount();

  CustomerSegment findCustomerSegmentById(Long id);

  CustomerSegmentCustomerXref createCustomerSegmentCustomerXref();

  void save(CustomerSegment customerSegment);

  /**
   * Deletes, in one statement, the links between the given segment and each listed customer id.
   */
  void removeCustomerSegmentCustomers(Long customerSegmentId, ArrayList<Long> customerIds);

  List<CustomerSegmentCustomerXref> getCustomerSegmentCustomerXrefs(Long customerSegmentId);
}

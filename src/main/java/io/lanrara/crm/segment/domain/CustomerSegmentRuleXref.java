/*
 * Links a segment to one rule under a string key. CustomerSegmentImpl maps these links by getKey,
 * so a second link with the same key replaces the first in the map, and CUSTOMER is the key the
 * admin edits.
 */
package io.lanrara.crm.segment.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;

import java.io.Serializable;

public interface CustomerSegmentRuleXref extends Serializable, AuditCreated {

	Long getId();

	void setId(Long id);

	CustomerSegment getCustomerSegment();

	void setCustomerSegment(CustomerSegment customerSegment);

	CustomerSegmentRule getCustomerSegmentRule();

	void setCustomerSegmentRule(CustomerSegmentRule customerSegmentRule);

	String getKey();

	void setKey(String key);

}

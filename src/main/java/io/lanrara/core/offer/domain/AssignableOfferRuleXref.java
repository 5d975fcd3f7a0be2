/*
 * Contract for an audited link between an assignable offer and one rule, stored under a string
 * key. getRule returns the linked rule's expression text.
 */
package io.lanrara.core.offer.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;

import java.io.Serializable;

/**
 * AssignableOffer 와 적용 룰 간에 서로를 매핑해 주는 엔터티이다.
 */
public interface AssignableOfferRuleXref extends Serializable, AuditCreated {

	Long getId();

	void setId(Long id);

	AssignableOffer getAssignableOffer();

	void setAssignableOffer(AssignableOffer assignableOffer);

	AssignableOfferRule getAssignableOfferRule();

	void setAssignableOfferRule(AssignableOfferRule assignableOfferRule);

	String getKey();

	void setKey(String key);

	String getRule();
}

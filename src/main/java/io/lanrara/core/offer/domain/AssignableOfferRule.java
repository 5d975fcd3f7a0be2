/*
 * Contract for a stored rule with an id, audit creation data and a match rule expression.
 */
package io.lanrara.core.offer.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;

import java.io.Serializable;

import org.dalnovan.common.rule.SimpleRule;

public interface AssignableOfferRule extends Serializable, AuditCreated, SimpleRule {

	Long getId();

	void setId(Long id);
}

/*
 * Contract for a stored rule expression that has its own ID; the expression accessors come from
 * SimpleRule.
 */
package org.dalnovan.core.offer.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;

import java.io.Serializable;

import org.dalnovan.common.rule.SimpleRule;

public interface AssignableOfferRule extends Serializable, AuditCreated, SimpleRule {

    Long getId();

    void setId(Long id);
}

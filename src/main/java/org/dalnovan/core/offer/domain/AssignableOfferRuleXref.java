/*
 * Contract for one keyed entry in an assignable offer's rule map: it ties the owning offer to a
 * rule row under a string key, and getRule exposes that rule's expression.
 */
package org.dalnovan.core.offer.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;

import java.io.Serializable;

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

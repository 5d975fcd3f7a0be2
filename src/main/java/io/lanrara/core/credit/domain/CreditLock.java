/*
 * Describes a lock row keyed by a credit account number together with the node key that took it,
 * with a locked flag, creation and update audit fields and a site.
 */
package io.lanrara.core.credit.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;
import io.lanrara.common.jpa.domain.template.AuditUpdated;
import io.lanrara.common.jpa.domain.template.SiteAware;

import java.io.Serializable;

public interface CreditLock extends Serializable, AuditCreated, AuditUpdated, SiteAware {

    String getAccountNumber();

    void setAccountNumber(String accountNumber);

    String getNodeKey();

    void setNodeKey(String nodeKey);

    Boolean isLocked();

    void setLocked(Boolean locked);
}

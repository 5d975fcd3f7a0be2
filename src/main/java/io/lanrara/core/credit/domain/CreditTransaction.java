/*
 * Describes one movement on a Credit: its process type, amount, whether it is confirmed, a cause
 * and a description. Its cross-reference rows can be replaced as a whole list or added one at a
 * time. It is soft-deletable, site-scoped and historical, and it carries availability datetimes.
 */
package io.lanrara.core.credit.domain;

import io.lanrara.common.jpa.domain.template.AvailableDatetime;
import io.lanrara.common.jpa.domain.template.ExternalId;
import io.lanrara.common.jpa.domain.template.Historical;
import io.lanrara.common.jpa.domain.template.SiteMarker;
import io.lanrara.common.jpa.domain.template.SoftDelete;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public interface CreditTransaction extends Serializable, SoftDelete, SiteMarker, Historical, ExternalId, AvailableDatetime {

    @Override
    Long getId();

    void setId(Long id);

    Credit getCredit();

    void setCredit(Credit credit);

    String getCreditProcessType();

    void setCreditProcessType(String creditProcessType);

    BigDecimal getAmount();

    void setAmount(BigDecimal amount);

    Boolean isConfirmed();

    void setConfirmed(Boolean confirmed);

    String getCause();

    void setCause(String cause);

    String getDescription();

    void setDescription(String description);

    List<CreditTransactionXref> getCreditTransactionXrefs();

    void setCreditTransactionXrefs(List<CreditTransactionXref> creditTransactionXrefs);

    void addCreditTransactionXref(CreditTransactionXref creditTransactionXref);

}

/*
 * Maps a fee condition to T_SKU_FEE_RULE, holding only an id and the rule text, which is stored as
 * a large object.
 */
package org.dalnovan.core.catalog.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Lob;
import javax.persistence.Table;

import org.hibernate.annotations.Type;

/**
 * Entity of a SKU fee condition (table T_SKU_FEE_RULE).
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_SKU_FEE_RULE")
public class SkuFeeRuleImpl implements SkuFeeRule {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "SkuFeeRuleId", columnName = "RULE_ID")
    protected Long id;

    /**
     * Stored as a character LOB through Hibernate's MaterializedClobType but read and written as a
     * plain String, so rules longer than an ordinary varchar column fit; length 1000000 sets the
     * declared size.
     */
    @Lob
    @Type(type = "org.hibernate.type.MaterializedClobType")
    @Column(name = "MATCH_RULE", length = 1000000)
    protected String matchRule;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getMatchRule() {
        return matchRule;
    }

    @Override
    public void setMatchRule(String matchRule) {
        this.matchRule = matchRule;
    }
}

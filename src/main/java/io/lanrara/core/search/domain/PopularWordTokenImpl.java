/*
 * Stores one token string per row in T_POPULAR_WORD_TOKEN, each tied to its owning word through
 * the WORD_ID column. The word's token list is the inverse side of this link, so the popularWord
 * field here is what actually gets written.
 */
package io.lanrara.core.search.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentation;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name = "T_POPULAR_WORD_TOKEN")
@Description(name = "검색어 추천 토큰", comment = "인기 검색어의 자소를 분리해 저장 - 자소 검색 시 사용")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "rcmSearchElements")
@Inheritance(strategy = InheritanceType.JOINED)
public class PopularWordTokenImpl implements PopularWordToken {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "PopularWordToken", columnName = "TOKEN_ID")
    protected Long id;
    
    /**
     * optional = false makes the join non-nullable, so a token must have its word set before it is
     * flushed. REFRESH cascades only the reloading of the word, never its saving or deletion.
     */
    @ManyToOne(targetEntity = PopularWordImpl.class
    , optional = false
    , cascade = CascadeType.REFRESH
            )
    @JoinColumn(name = "WORD_ID")
    @AdminPresentation(excluded = true, friendlyName = "PopularWordImpl")
    protected PopularWord popularWord;

    /**
     * The column holds at most 500 characters, and the value is marked for indexing.
     */
    @Column(name = "TOKEN", length = 500)
    @IndexField
    @Description(name = "검색어 자소 분리 토큰")
    protected String token;

    @Override
    public Long getId() {
        return this.id;
    }

    @Override
    public PopularWord getPopularWord() {
        return this.popularWord;
    }

    @Override
    public String getToken() {
        return this.token;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setPopularWord(final PopularWord popularWord) {
        this.popularWord = popularWord;
    }

    @Override
    public void setToken(final String token) {
        this.token = token;
    }

}

/*
 * Maps a searchable word to the T_POPULAR_WORD table, along with its admin-screen settings and the
 * JPQL statements that delete, toggle, recount and list words. Each word owns token rows that
 * follow it through every operation, and count rows that are only removed with it. Its total hit
 * count is a stored column that a named bulk update recomputes from the count rows. The register
 * type is kept as a string and converted to and from its enumeration in the accessors.
 */
package io.lanrara.core.search.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.comparator.AuditCreatedDescComparator;
import org.dalnovan.common.presentation.client.ModifiableType;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.search.service.listener.PopularWordListener;
import io.lanrara.core.search.service.type.PopularWordRegisterType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.dalnovan.common.admin.domain.AdminMainEntity;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationCollection;
import org.dalnovan.common.presentation.ConfigurationItem;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.ValidationConfiguration;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.SortComparator;

/**
 * Words, their tokens and their counts all use the read-write cache region rcmSearchElements.
 * JOINED inheritance means a subclass entity adds its own table, joined to this one by id, instead
 * of widening this table.
 */
@Entity
@Table(name = "T_POPULAR_WORD")
@Description(name = "검색어 추천", comment = "검색처 추천(인기 검색어) 사전")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "rcmSearchElements")
@Inheritance(strategy = InheritanceType.JOINED)
@AdminPresentationClass(friendlyName = "PopularWordImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE , additionalCustomCriteria = "POPULAR_WORD")
@AdminPresentationMergeOverrides({
        // Forces the inherited priority property to show in every admin view; priority is also the
        // first sort key in both suggestion queries below.
        @AdminPresentationMergeOverride(name = "priority", mergeEntries = {
                @AdminPresentationMergeEntry(propertyType = "visibility", overrideValue = "VISIBLE_ALL") })
})
@EntityListeners(value = {PopularWordListener.class})
@NamedQueries({@NamedQuery(name = "RCM_REMOVE_POPULAR_WORDS", query = "DELETE from io.lanrara.core.search.domain.PopularWord pw where pw.id in (:ID) "),
        		@NamedQuery(name = "RCM_SET_ACTIVE_POPULAR_WORDS", query = "UPDATE io.lanrara.core.search.domain.PopularWord pw set pw.active = :ACTIVE where pw.id in (:ID) "),
        		@NamedQuery(name = "RCM_UPDATE_TOTAL_HITTING_POPULAR_WORDS", query = "UPDATE io.lanrara.core.search.domain.PopularWord pw "
        				+ "  set pw.totalHittingCount = ( "
        				+ "select sum(pwc.hittingCount) "
        				+ "from io.lanrara.core.search.domain.PopularWordCount pwc "
        				+ "where pwc.popularWord.id = pw.id "
        				+ ") where pw.id in (:ID) "),
                @NamedQuery(name = "RCM_READ_SUGGESTED_POPULAR_WORDS", query = "SELECT pw from io.lanrara.core.search.domain.PopularWord pw where pw.suggested = true "
                        + "and (pw.active is null or pw.active = true) order by priority asc, totalHittingCount desc"),
                @NamedQuery(name = "RCM_READ_NON_SUGGESTED_POPULAR_WORDS", query = "SELECT pw from io.lanrara.core.search.domain.PopularWord pw where (pw.suggested is null or pw.suggested = false) "
                        + "and (pw.active is null or pw.active = true) order by priority asc, totalHittingCount desc")})
public class PopularWordImpl implements PopularWord, AdminMainEntity {


    // Generated under the PopularWord generator key into the WORD_ID column, which
    // PopularWordTokenImpl joins on.
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "PopularWord", columnName = "WORD_ID")
    protected Long id;

    // Can only be entered when a row is added. The unique-value validator rejects a word that is
    // already stored and reports the duplicated-key message.
    @Column(name = "WORD")
    @IndexField
    @AdminPresentation(friendlyName = "PopularWordImpl_Word", order = 100, prominent = true, gridOrder = 100, modifiableType = ModifiableType.ADD_ONLY, requiredOverride = RequiredOverride.REQUIRED,
                    validationConfigurations = {
                    @ValidationConfiguration(
                            validationImplementation = "blUniqueValueValidator",
                            configurationItems = {
                                    @ConfigurationItem(itemName = "errorMessage", itemValue = "admin.message.error.duplicated.key"),
                                    @ConfigurationItem(itemName = "ADD_ONLY", itemValue = "true")
                            }
                    )
            })
    protected String word;

    // Read-only in the admin screen and shown only when editing, so its value comes from
    // RCM_UPDATE_TOTAL_HITTING_POPULAR_WORDS or from setTotalHittingCount. It may be null.
    @Column(name = "TOTAL_HITTING_COUNT", nullable = true, unique = false)
    @AdminPresentation(friendlyName = "PopularWordImpl_TotalHittingCount", order = 200, prominent = true, gridOrder = 200,
            readOnly =true, modifiableType = ModifiableType.MODIFY_ONLY)
    protected Integer totalHittingCount;

    // Nullable three-state flag: the read queries put true in the suggested list and both null and
    // false in the non-suggested list.
    @Column(name = "SUGGESTED", nullable = true, unique = false)
    @AdminPresentation(friendlyName = "PopularWordImpl_Suggested", order = 300, prominent = true, gridOrder = 300,
            tooltip = "PopularWordImpl_Suggested_Tooltip")
    protected Boolean suggested;

    // Inverse side of PopularWordTokenImpl.popularWord, so the stored link is written from each
    // token's own field and both sides must be set. CascadeType.ALL persists, merges and removes
    // tokens together with the word.
    @OneToMany(mappedBy = "popularWord",
            targetEntity = PopularWordTokenImpl.class,
            cascade = {CascadeType.ALL})
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "rcmSearchElements")
    @BatchSize(size = 10)
    @AdminPresentationCollection(excluded = true)
    protected List<PopularWordToken> popularWordTokens = new ArrayList<>();

    // Stored as the enumeration's string type; the admin form shows it read-only, with ADMIN as
    // the default for new rows.
    @Column(name = "WORD_TYPE")
    @AdminPresentation(friendlyName = "PopularWordImpl_PopularWordRegisterType", order = 400, prominent = true, gridOrder = 300,
            broadleafEnumeration = "io.lanrara.core.search.service.type.PopularWordRegisterType",
            defaultValue = "ADMIN", fieldType = SupportedFieldType.BROADLEAF_ENUMERATION
            , requiredOverride = RequiredOverride.REQUIRED
            , readOnly = true
            , modifiableType = ModifiableType.MODIFY_ONLY
            )
    protected String popularWordRegisterType;

    @Override
    public PopularWordRegisterType getPopularWordRegisterType() {
        // Converts the stored string back to the enumeration instance through EnumTypeUtil.
        return EnumTypeUtil.getEnumType(PopularWordRegisterType.class, popularWordRegisterType);
    }

    @Override
    public void setPopularWordRegisterType(PopularWordRegisterType popularWordRegisterType) {
        // Stores the enumeration's string type, so the column holds text rather than an ordinal.
        this.popularWordRegisterType = EnumTypeUtil.getType(popularWordRegisterType);
    }

    // Counts are only removed with the word and are not persisted or merged through it, so each
    // count row has to be saved on its own. The loaded list is sorted with
    // AuditCreatedDescComparator.
    @OneToMany(mappedBy = "popularWord",
            targetEntity = PopularWordCountImpl.class,
            cascade = {CascadeType.REMOVE})
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "rcmSearchElements")
    @BatchSize(size = 10)
    @SortComparator(AuditCreatedDescComparator.class)
    @AdminPresentationCollection(friendlyName = "PopularWordImpl_PopularWordCounts", order = 1000,
            readOnly = true)
    protected List<PopularWordCount> popularWordCounts = new ArrayList<>();


    // Labels this entity in the admin screens by its word, so a word that is still null gives a
    // null label.
    public String getMainEntityName() {
        return getWord();
    }

    @Override
    public Long getId() {
        return this.id;
    }

    @Override
    public String getWord() {
        return this.word;
    }

    @Override
    public Integer getTotalHittingCount() {
        return this.totalHittingCount;
    }

    @Override
    public Boolean getSuggested() {
        return this.suggested;
    }

    @Override
    public List<PopularWordToken> getPopularWordTokens() {
        return this.popularWordTokens;
    }

    @Override
    public List<PopularWordCount> getPopularWordCounts() {
        return this.popularWordCounts;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setWord(final String word) {
        this.word = word;
    }

    @Override
    public void setTotalHittingCount(final Integer totalHittingCount) {
        this.totalHittingCount = totalHittingCount;
    }

    @Override
    public void setSuggested(final Boolean suggested) {
        this.suggested = suggested;
    }

    @Override
    public void setPopularWordTokens(final List<PopularWordToken> popularWordTokens) {
        this.popularWordTokens = popularWordTokens;
    }

    @Override
    public void setPopularWordCounts(final List<PopularWordCount> popularWordCounts) {
        this.popularWordCounts = popularWordCounts;
    }

}

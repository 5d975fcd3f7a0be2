/*
 * Maps a customer rank to T_CUSTOMER_RANK with joined inheritance, so a subclass adds its own
 * table joined on the id. Instances are cached in the rcmCustomerRankElements region, and the
 * admin class annotation evicts that region whenever an edit is merged. Admin annotations wire the
 * form together: autoRank reveals the scheduling dates, repeatPeriodType and the CUSTOMER rule
 * entry, while rewardRateAble reveals rewardRate. Rule and reward cross-references cascade every
 * operation from the rank. The hand-written getters turn null flags into false and report a reward
 * rate of 0 whenever rewards by rate are switched off.
 */
package io.lanrara.crm.rank.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.Text;
import io.lanrara.common.presentation.AdminPresentationGroup;
import org.dalnovan.common.presentation.DerivedVisibleValue;
import io.lanrara.common.presentation.EvictCacheRegion;
import io.lanrara.common.util.NumberUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MapKey;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.common.extensibility.jpa.clone.ClonePolicy;
import org.dalnovan.common.media.domain.Media;
import org.dalnovan.common.media.domain.MediaImpl;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationCollection;
import org.dalnovan.common.presentation.AdminPresentationMapField;
import org.dalnovan.common.presentation.AdminPresentationMapFields;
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

/**
 * 고객등급
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CUSTOMER_RANK")
@Description(name = "CustomerRank")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "rcmCustomerRankElements")
@AdminPresentationClass(
        friendlyName = "CustomerRank",
        evictCacheRegionOnMerge = @EvictCacheRegion("rcmCustomerRankElements"),
        populateToOneFields = PopulateToOneFieldsEnum.TRUE
)
@AdminPresentationMergeOverrides({
        // Each override patches the admin metadata of one property, matched by name. It makes
        // priority and externalId editable and prominent at grid order 3000, and it makes priority
        // required. The rankImage. entry hides every nested media property, and the rankImage.url
        // entry then shows only the URL as an optional field at order 2000. The period and dueDay
        // fields get dependentVisible, so they stay hidden until some derivedVisible rule names
        // them; autoRank names repeatPeriodType.
        @AdminPresentationMergeOverride(name = "priority",
                mergeEntries = {
                        @AdminPresentationMergeEntry(propertyType = "readOnly", booleanOverrideValue = false),
                        @AdminPresentationMergeEntry(propertyType = "prominent", overrideValue = "true"),
                        @AdminPresentationMergeEntry(propertyType = "gridOrder", intOverrideValue = 3000),
                        @AdminPresentationMergeEntry(propertyType = "requiredOverride", overrideValue = "REQUIRED"),
                        @AdminPresentationMergeEntry(propertyType = "visibility", overrideValue = "VISIBLE_ALL")
                }
        ),
        @AdminPresentationMergeOverride(name = "externalId",
                mergeEntries = {
                        @AdminPresentationMergeEntry(propertyType = "readOnly", booleanOverrideValue = false),
                        @AdminPresentationMergeEntry(propertyType = "prominent", overrideValue = "true"),
                        @AdminPresentationMergeEntry(propertyType = "gridOrder", intOverrideValue = 3000),
                        @AdminPresentationMergeEntry(propertyType = "group", overrideValue = "Group_General"),
                        @AdminPresentationMergeEntry(propertyType = "tab", overrideValue = "Tab_General"),
                        @AdminPresentationMergeEntry(propertyType = "visibility", overrideValue = "VISIBLE_ALL")
                }
        ),
        @AdminPresentationMergeOverride(name = "rankImage.", mergeEntries = {
                @AdminPresentationMergeEntry(propertyType = "excluded", booleanOverrideValue = true)
        }),
        @AdminPresentationMergeOverride(name = "rankImage.url", mergeEntries = {
                @AdminPresentationMergeEntry(propertyType = "excluded", booleanOverrideValue = false),
                @AdminPresentationMergeEntry(propertyType = "order", intOverrideValue = 2000),
                @AdminPresentationMergeEntry(propertyType = "prominent", booleanOverrideValue = false),
                @AdminPresentationMergeEntry(propertyType = "friendlyName", overrideValue = "CustomerRankImpl_RankImage"),
                @AdminPresentationMergeEntry(propertyType = "requiredOverride", overrideValue = "NOT_REQUIRED")
        }),
        @AdminPresentationMergeOverride(name = "repeatPeriodType", mergeEntries = {
                @AdminPresentationMergeEntry(propertyType = "friendlyName", overrideValue = "CustomerRankImpl_PeriodType"),
                @AdminPresentationMergeEntry(propertyType = "dependentVisible", booleanOverrideValue = true),
                @AdminPresentationMergeEntry(propertyType = "tooltip", overrideValue = "CustomerRankImpl_PeriodType_Tooltip")
        }),
        @AdminPresentationMergeOverride(name = "repeatPeriod", mergeEntries = {
                @AdminPresentationMergeEntry(propertyType = "friendlyName", overrideValue = "CustomerRankImpl_Period"),
                @AdminPresentationMergeEntry(propertyType = "dependentVisible", booleanOverrideValue = true),
                @AdminPresentationMergeEntry(propertyType = "tooltip", overrideValue = "CustomerRankImpl_Period_Tooltip")
        }),
        @AdminPresentationMergeOverride(name = "periodBaseDate", mergeEntries = {
                @AdminPresentationMergeEntry(propertyType = "friendlyName", overrideValue = "CustomerRankImpl_PeriodBaseDate"),
                @AdminPresentationMergeEntry(propertyType = "dependentVisible", booleanOverrideValue = true),
                @AdminPresentationMergeEntry(propertyType = "tooltip", overrideValue = "CustomerRankImpl_PeriodBaseDate_Tooltip")
        }),
        @AdminPresentationMergeOverride(name = "periodMonthDay", mergeEntries = {
                @AdminPresentationMergeEntry(propertyType = "friendlyName", overrideValue = "CustomerRankImpl_PeriodMonthDay"),
                @AdminPresentationMergeEntry(propertyType = "dependentVisible", booleanOverrideValue = true),
                @AdminPresentationMergeEntry(propertyType = "tooltip", overrideValue = "CustomerRankImpl_PeriodMonthDay_Tooltip")
        }),
        @AdminPresentationMergeOverride(name = "dueDay", mergeEntries = {
                @AdminPresentationMergeEntry(propertyType = "friendlyName", overrideValue = "CustomerRankImpl_RankingDay"),
                @AdminPresentationMergeEntry(propertyType = "dependentVisible", booleanOverrideValue = true),
                @AdminPresentationMergeEntry(propertyType = "tooltip", overrideValue = "CustomerRankImpl_RankingDay_Tooltip")
        })
})
@NamedQueries({
        // Loads the rule cross-references of a single rank, with its id bound to RANK_ID. These
        // are the same rows the customerRankRuleXrefs map holds, read without going through the
        // rank entity.
        @NamedQuery(
                name = "RCM_READ_CUSTOMER_RANK_RULES",
                query = "select xref from io.lanrara.crm.rank.domain.CustomerRankRuleXref xref where xref.customerRank.id = :RANK_ID"
        )
})
@Getter
@Setter
@EqualsAndHashCode(of = {"id", "name"})
public class CustomerRankImpl implements CustomerRank {
    // Values come from the CustomerRank id generator into RANK_ID. Lombok equals and hashCode use
    // only id and name, so the hash of an unsaved rank changes once it is given an id or is
    // renamed.
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "CustomerRank", columnName = "RANK_ID")
    protected Long id;

    // Required and translatable, and shown first in the grid at gridOrder 1000. getMainEntityName
    // also returns it as the display name of the entity.
    @Column(name = "NAME")
    @Description(name = "CustomerRankImpl_Name")
    @AdminPresentation(friendlyName = "CustomerRankImpl_Name",
            tooltip = "CustomerRankImpl_Name_Tooltip",
            order = 1000,
            prominent = true, gridOrder = 1000, requiredOverride = RequiredOverride.REQUIRED,
            translatable = true
    )
    protected String name;

    // The column may hold null; getRegisterRank reports null as false, matching the admin default
    // of "false".
    @Column(name = "IS_REGISTER_RANK")
    @Description(name = "CustomerRankImpl_RegisterRank")
    @AdminPresentation(friendlyName = "CustomerRankImpl_RegisterRank",
            tooltip = "CustomerRankImpl_RegisterRank_Tooltip",
            order = 1100,
            prominent = true, gridOrder = 1100, defaultValue = "false"
    )
    protected Boolean registerRank;

    // Many ranks can point at one media row. Because merge and persist cascade, a new image is
    // saved together with the rank, but deleting the rank leaves the media row in place. In the
    // admin form only its url is shown, through the overrides above.
    @ManyToOne(targetEntity = MediaImpl.class, cascade = {CascadeType.MERGE, CascadeType.PERSIST})
    @JoinColumn(name = "MEDIA_ID")
    @ClonePolicy
    protected Media rankImage;

    // Marked as text and edited in a large entry box, third in form order.
    @Column(name = "DESCRIPTION")
    @Text
    @Description(name = "CustomerRankImpl_Description")
    @AdminPresentation(friendlyName = "CustomerRankImpl_Description",
            order = 3000,
            largeEntry = true,
            tooltip = "CustomerRankImpl_Description_Tooltip"
    )
    protected String description;

    // Setting this to true makes derivedVisible reveal rewardRate, which is flagged
    // dependentVisible. The raw value may be null, which isRewardRateAble reads as false.
    @Column(name = "REWARD_RATE_ABLE")
    @AdminPresentation(friendlyName = "CustomerRankImpl_RewardRateAble",
            tooltip = "CustomerRankImpl_RewardRateAble_Tooltip",
            group = @AdminPresentationGroup(name = "Group_Reward", order = 1400),
            order = 100,
            derivedVisible = @DerivedVisibleValue(value = "true", derivedPropertyName = "rewardRate")
    )
    protected Boolean rewardRateAble;

    // Held as an Integer and checked by the rcmPercentValueValidator bean on save. It is only
    // exposed through getRewardRate, which ignores it while reward rates are disabled.
    @Column(name = "REWARD_RATE",
            precision = 2,
            scale = 2
    )
    @AdminPresentation(friendlyName = "CustomerRankImpl_RewardRate",
            tooltip = "CustomerRankImpl_RewardRate_Tooltip",
            group = @AdminPresentationGroup(name = "Group_Reward", order = 1400),
            order = 200,
            dependentVisible = true,
            validationConfigurations = {
                    @ValidationConfiguration(validationImplementation = "rcmPercentValueValidator")
            }
    )
    protected Integer rewardRate;

    /**
     * 자동 등급 여부
     */
    @Column(name = "AUTO_RANK")
    @Description(name = "CustomerRankImpl_AutoRank")
    @AdminPresentation(friendlyName = "CustomerRankImpl_AutoRank",
            tooltip = "CustomerRankImpl_AutoRank_Tooltip",
            order = 1000,
            prominent = true, gridOrder = 2000,
            derivedVisible = @DerivedVisibleValue(
                    value = "true",
                    derivedPropertyName = {
                            "repeatPeriodType",
                            "startRankingDate",
                            "lastRankingDate",
                            "customerRankRuleXrefs---CUSTOMER"
                    }
            ),
            defaultValue = "false",
            group = @AdminPresentationGroup(name = "Group_Rank", order = 1600)
    )
    protected Boolean autoRank;

    /**
     * 랭킹 시작일
     */
    @Column(name = "START_RANKING_DATE")
    @AdminPresentation(friendlyName = "CustomerRankImpl_StartRankingDate",
            order = 4000,
            tooltip = "CustomerRankImpl_StartRankingDate_Tooltip",
            dependentVisible = true,
            fieldType = SupportedFieldType.DATETIME_LOCAL,
            defaultValue = "today",
            group = @AdminPresentationGroup(name = "Group_Rank", order = 1600)
    )
    protected LocalDateTime startRankingDate;

    /**
     * 마지막 랭킹 일자
     */
    @Column(name = "LAST_RANKING_DATE")
    @AdminPresentation(friendlyName = "CustomerRankImpl_LastRankingDate",
            order = 5000,
            tooltip = "CustomerRankImpl_LastRankingDate_Tooltip",
            dependentVisible = true,
            fieldType = SupportedFieldType.DATETIME_LOCAL,
            readOnly = true,
            group = @AdminPresentationGroup(name = "Group_Rank", order = 1600)
    )
    protected LocalDateTime lastRankingDate;

    // Keyed by each cross-reference's key property. The CUSTOMER entry appears as a simple rule
    // editor built from CUSTOMER_FIELDS; it edits the cross-reference's customerRankRule, and the
    // admin links it back through customerRank. With cascade ALL and orphanRemoval, new map
    // entries are saved with the rank, and an entry taken out of the map deletes its row. The
    // field starts as an empty map, so a new rank never has a null map.
    @OneToMany(mappedBy = "customerRank",
            targetEntity = CustomerRankRuleXrefImpl.class,
            cascade = CascadeType.ALL,
            orphanRemoval = true
    )
    @MapKey(name = "key")
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "rcmCustomerRankElements")
    @AdminPresentationMapFields(
            toOneTargetProperty = "customerRankRule",
            toOneParentProperty = "customerRank",
            mapDisplayFields = {
                    @AdminPresentationMapField(
                            fieldName = "CUSTOMER",
                            fieldPresentation = @AdminPresentation(
                                    fieldType = SupportedFieldType.RULE_SIMPLE,
                                    order = 4000,
                                    group = @AdminPresentationGroup(name = "Group_Rank", order = 1600),
                                    ruleIdentifier = "CUSTOMER_FIELDS",
                                    friendlyName = "CustomerRankImpl_CustomerRankRule"
                            )
                    )
            }
    )
    protected Map<String, CustomerRankRuleXref> customerRankRuleXrefs = new HashMap<>();

    // Loaded lazily, and batch size 10 lets one query fill the reward lists of up to 10 ranks.
    // Cascade ALL saves added cross-references with the rank. There is no orphanRemoval, so
    // removing an element from the list does not delete its row.
    @OneToMany(
            mappedBy = "customerRank",
            targetEntity = CustomerRankRewardXrefImpl.class,
            cascade = CascadeType.ALL,
            fetch = FetchType.LAZY
    )
    @BatchSize(size = 10)
    @AdminPresentationCollection(
            friendlyName = "CustomerRankImpl_CustomerRankRewardXrefs",
            group = @AdminPresentationGroup(name = "Group_Reward", order = 1400),
            order = 10000
    )
    protected List<CustomerRankRewardXref> customerRankRewardXrefs = new ArrayList<>();

    @Override
    public boolean isRewardRateAble() {
        // Commons Lang returns the supplied default when the flag is null, so null, false and true
        // give false, false and true.
        return BooleanUtils.toBooleanDefaultIfNull(rewardRateAble, false);
    }

    @Override
    public Integer getRewardRate() {
        // The rate is gated on the flag: if rewardRateAble is false and rewardRate is 5, the
        // result is 0. If the flag is true and rewardRate is 5, the result is 5. If the flag is
        // true and rewardRate is null, NumberUtil is given 0 as the fallback.
        if (isRewardRateAble()) {
            return NumberUtil.getInteger(rewardRate, 0);
        } else {
            return 0;
        }
    }

    /**
     * 엔티티 대표 이름으로 등급명을 사용
     */
    public String getMainEntityName() {
        return getName();
    }

    @Override
    public Boolean getAutoRank() {
        // toBoolean maps null to false, so the boxed result is never null and callers can unbox it
        // safely.
        return BooleanUtils.toBoolean(autoRank);
    }

    @Override
    public Boolean getRegisterRank() {
        // As with the other flags, a null column value is reported as false rather than null.
        return BooleanUtils.toBooleanDefaultIfNull(registerRank, false);
    }
}

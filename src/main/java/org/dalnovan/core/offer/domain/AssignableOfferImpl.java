/*
 * Maps the assignable offer to the T_OFFER_ASSIGNABLE table and describes how the admin screens
 * present it. Plain fields hold the name, the code and two flags. offer is a required many-to-one
 * link, image is a shared media row, and assignableOfferRuleXrefs holds the owned rule rows keyed
 * by MAP_KEY. The overridden getters replace nulls with defaults, so callers get true for
 * activeCustomerOnly, false for forced and an empty map for the cross-references. Lombok generates
 * the remaining accessors.
 */
package org.dalnovan.core.offer.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import java.util.HashMap;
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
import javax.persistence.OneToMany;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.common.admin.domain.AdminMainEntity;
import org.dalnovan.common.extensibility.jpa.clone.ClonePolicy;
import org.dalnovan.common.media.domain.Media;
import org.dalnovan.common.media.domain.MediaImpl;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationMapField;
import org.dalnovan.common.presentation.AdminPresentationMapFields;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.client.ModifiableType;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Joined inheritance lets subclasses add their own tables keyed to this one. The merge overrides
 * hide every property reached through offer.image. and image., except image.url, which is shown
 * again at order 4000 as an optional field, so the admin edits the image only by its URL. They
 * also default active to false, and make priority editable, required and visible in the grid.
 */
@Entity
@Table(name = "T_OFFER_ASSIGNABLE")
@Inheritance(strategy = InheritanceType.JOINED)
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = AssignableOffer.CACHE_REGION_NAME)
@AdminPresentationClass(
        populateToOneFields = PopulateToOneFieldsEnum.TRUE,
        friendlyName = "AssignableOfferImpl",
        additionalCustomCriteria = {AssignableOffer.ADMIN_CRITERIA})
@AdminPresentationMergeOverrides(
        value = {
                @AdminPresentationMergeOverride(name = "offer.image.",
                        mergeEntries = { @AdminPresentationMergeEntry(propertyType = "excluded", booleanOverrideValue = true) }),
                @AdminPresentationMergeOverride(name = "image.",
                        mergeEntries = { @AdminPresentationMergeEntry(propertyType = "excluded", booleanOverrideValue = true)}),
                @AdminPresentationMergeOverride(name = "image.url",
                        mergeEntries = {
                                @AdminPresentationMergeEntry(propertyType = "excluded", booleanOverrideValue = false),
                                @AdminPresentationMergeEntry(propertyType = "order", intOverrideValue = 4000),
                                @AdminPresentationMergeEntry(propertyType = "friendlyName", overrideValue = "AssignableOfferImpl_Image"),
                                @AdminPresentationMergeEntry(propertyType = "requiredOverride", overrideValue = "NOT_REQUIRED"),
                        }),
                @AdminPresentationMergeOverride(name = "active",
                        mergeEntries = {
                                @AdminPresentationMergeEntry(propertyType = "defaultValue", overrideValue = "false"),
                                @AdminPresentationMergeEntry(propertyType = "prominent", overrideValue = "true"),
                                @AdminPresentationMergeEntry(propertyType = "gridOrder", intOverrideValue = 2000)
                        }),
                @AdminPresentationMergeOverride(name = "priority",
                        mergeEntries = {
                                @AdminPresentationMergeEntry(propertyType = "readOnly", booleanOverrideValue = false),
                                @AdminPresentationMergeEntry(propertyType = "prominent", overrideValue = "true"),
                                @AdminPresentationMergeEntry(propertyType = "gridOrder", intOverrideValue = 3000),
                                @AdminPresentationMergeEntry(propertyType = "required", overrideValue = "REQUIRED"),
                                @AdminPresentationMergeEntry(propertyType = "friendlyName", overrideValue = "AssignableOfferImpl_Priority"),
                                @AdminPresentationMergeEntry(propertyType = "visibility", overrideValue = "VISIBLE_ALL")
                        }),
        }
)
@Getter
@Setter
public class AssignableOfferImpl implements AssignableOffer, AdminMainEntity {


    // Primary key, filled by the AssignableOffer generator with the column name
    // ASSIGNABLE_OFFER_ID.
    @Id
    @Description(
            name = "ID",
            comment = "시퀀스 ID"
    )
    @IdGenerator(value = "AssignableOffer", columnName = "ASSIGNABLE_OFFER_ID")
    protected Long id;

    // Required in the admin form and shown in the list grid; getMainEntityName returns this value.
    @Column(name = "NAME")
    @AdminPresentation(
            friendlyName = "AssignableOfferImpl_Name",
            tooltip = "AssignableOfferImpl_Name_Tooltip",
            order = 100,
            prominent = true,
            gridOrder = 100,
            requiredOverride = RequiredOverride.REQUIRED
    )
    protected String name;

    // The admin form shows the code as read-only with modifiable type MODIFY_ONLY, so no value is
    // entered there.
    @Column(name = "CODE")
    @AdminPresentation(
            friendlyName = "AssignableOfferImpl_Code",
            tooltip = "AssignableOfferImpl_Code_Tooltip",
            order = 200,
            prominent = true,
            gridOrder = 200,
            modifiableType = ModifiableType.MODIFY_ONLY,
            readOnly = true
    )
    protected String code;

    // New instances start as true, and isActiveCustomerOnly also reads a null as true, so the flag
    // is off only when it is stored as false.
    @Column(name = "ACTIVE_CUSTOMER_ONLY")
    @AdminPresentation(
            friendlyName = "AssignableOfferImpl_ActiveCustomerOnly",
            tooltip = "AssignableOfferImpl_ActiveCustomerOnly_Tooltip",
            order = 300,
            prominent = true,
            gridOrder = 300,
            requiredOverride = RequiredOverride.REQUIRED
    )
    protected Boolean activeCustomerOnly = true;

    // Has no initializer, unlike activeCustomerOnly; isForced reads a null as false, which matches
    // the admin default of "false".
    @Column(name = "IS_FORCED")
    @AdminPresentation(
            friendlyName = "AssignableOfferImpl_Forced",
            tooltip = "AssignableOfferImpl_Forced_Tooltip",
            order = 400,
            defaultValue = "false",
            requiredOverride = RequiredOverride.REQUIRED
    )
    protected Boolean forced;

    // optional = false makes this link mandatory in the mapping, and the lookup dialog filters
    // candidate offers with the ADMIN_CRITERIA_LOOKUP_OFFER criteria. The class-level override
    // hides the linked offer's image properties.
    @ManyToOne(targetEntity = OfferImpl.class, optional = false)
    @JoinColumn(name = "OFFER_ID")
    @AdminPresentation(
            friendlyName = "AssignableOfferImpl_Offer",
            order = 1000,
            prominent = true,
            gridOrder = 1000,
            requiredOverride = RequiredOverride.REQUIRED,
            tooltip = "AssignableOfferImpl_Offer_Tooltip"
    )
    @AdminPresentationToOneLookup(
            customCriteria = AssignableOffer.ADMIN_CRITERIA_LOOKUP_OFFER
    )
    protected Offer offer;

    // Cascades merge and persist only, so saving this entity also saves a new or detached Media,
    // while removing it leaves the media row in place.
    @ManyToOne(targetEntity = MediaImpl.class, cascade = { CascadeType.MERGE, CascadeType.PERSIST })
    @JoinColumn(name = "MEDIA_ID")
    @ClonePolicy
    protected Media image;

    // The cross-reference rows hold the foreign key (mappedBy assignableOffer), so each entry must
    // point back to this object before it is saved. Cascade ALL with orphanRemoval deletes a row
    // once its entry leaves the map. The admin exposes exactly two keys, PRODUCT and CATEGORY,
    // each with a simple rule editor; for example, get("PRODUCT") returns the product rule entry.
    // Eager fetch loads the entries together with the offer.
    @OneToMany(
            mappedBy = "assignableOffer",
            targetEntity = AssignableOfferRuleXrefImpl.class,
            cascade = CascadeType.ALL,
            orphanRemoval = true,
            fetch = FetchType.EAGER
    )
    @MapKey(name = "key")
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = AssignableOffer.CACHE_REGION_NAME)
    @AdminPresentationMapFields(
            toOneTargetProperty = "assignableOfferRule",
            toOneParentProperty = "assignableOffer",
            mapDisplayFields = {
                    @AdminPresentationMapField(
                            fieldName = "PRODUCT",
                            fieldPresentation = @AdminPresentation(
                                    fieldType = SupportedFieldType.RULE_SIMPLE,
                                    group = "OfferImpl_Qualifiers",
                                    groupOrder = 280,
                                    ruleIdentifier = "PRODUCT_FIELDS",
                                    friendlyName = "AssignableOfferImpl_Product_Rule"
                            )
                    ),
                    @AdminPresentationMapField(
                            fieldName = "CATEGORY",
                            fieldPresentation = @AdminPresentation(
                                    fieldType = SupportedFieldType.RULE_SIMPLE,
                                    group = "OfferImpl_Qualifiers",
                                    groupOrder = 280,
                                    ruleIdentifier = "CATEGORY_FIELDS",
                                    friendlyName = "AssignableOfferImpl_Category_Rule"
                            )
                    )
            }
    )
    protected Map<String, AssignableOfferRuleXref> assignableOfferRuleXrefs = new HashMap<>();

    // Null-safe read: null gives true, and a stored true or false is returned unchanged.
    @Override
    public Boolean isActiveCustomerOnly() {
        return BooleanUtils.toBooleanDefaultIfNull(activeCustomerOnly, true);
    }

    // Returns null when no image is linked, otherwise the media's URL.
    @Override
    public String getImageUrl() {
        return getImage() == null ? null : getImage().getUrl();
    }

    // Null gives false, so the offer counts as forced only when the field holds an explicit true.
    @Override
    public Boolean isForced() {
        return BooleanUtils.toBooleanDefaultIfNull(forced, false);
    }

    // When the field is null, the result is a fresh empty map that this entity does not hold, so
    // entries put into it are not kept; use setAssignableOfferRuleXrefs in that case.
    @Override
    public Map<String, AssignableOfferRuleXref> getAssignableOfferRuleXrefs() {
        return assignableOfferRuleXrefs == null ? new HashMap<>() : assignableOfferRuleXrefs;
    }

    // Returns the name field as the main entity name required by AdminMainEntity.
    public String getMainEntityName() {
        return getName();
    }
}

/*
 * Maps a product segment to T_PRODUCT_SEGMENT: a name, a description, an optional image, and a
 * list of link rows that tie the segment to products. Hibernate fills mappingCount from a SQL
 * subquery over those link rows, not from a column, so it shows stored rows and ignores unsaved
 * list changes. Merge and persist cascade through the link list, and rows dropped from it are
 * deleted. The named bulk delete removes chosen product links directly in the database.
 */
package io.lanrara.core.catalog.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.Text;
import io.lanrara.common.jpa.domain.comparator.PriorityComparator;
import io.lanrara.common.presentation.EvictCacheRegion;
import org.dalnovan.common.presentation.client.ModifiableType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.dalnovan.common.admin.domain.AdminMainEntity;
import org.dalnovan.common.extensibility.jpa.clone.ClonePolicy;
import org.dalnovan.common.i18n.service.DynamicTranslationProvider;
import org.dalnovan.common.media.domain.Media;
import org.dalnovan.common.media.domain.MediaImpl;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationAdornedTargetCollection;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Formula;
import org.hibernate.annotations.SortComparator;

/**
 * JOINED inheritance gives any subclass its own table, joined to this one on the primary key.
 * Instances are cached in region blProducts with nonstrict read-write, so a concurrent update may
 * briefly leave a stale cached copy.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_PRODUCT_SEGMENT")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blProducts")
@AdminPresentationClass(
        friendlyName = "ProductSegmentImpl",
        populateToOneFields = PopulateToOneFieldsEnum.TRUE,
        additionalCustomCriteria = "ADMIN_CRITERIA_PRODUCT_SEGMENT",
        evictCacheRegionOnMerge = @EvictCacheRegion(value = "rcmProductSegmentContextElements", contextual = true)
)
@AdminPresentationMergeOverrides({
        // The first override marks every property under image. as excluded. The next one brings
        // back only image.url, at order 4000 and not required, so the image is edited through its
        // URL alone. availableAt and availableUntil both go in the same restriction tab (order
        // 700) and availability group (order 180).
        @AdminPresentationMergeOverride(name = "image.", mergeEntries = @AdminPresentationMergeEntry(propertyType = "excluded", booleanOverrideValue = true)),
        @AdminPresentationMergeOverride(name = "image.url", mergeEntries = {
                @AdminPresentationMergeEntry(propertyType = "excluded", booleanOverrideValue = false),
                @AdminPresentationMergeEntry(propertyType = "order", intOverrideValue = 4000),
                @AdminPresentationMergeEntry(propertyType = "friendlyName", overrideValue = "AssignableOfferImpl_Image"),
                @AdminPresentationMergeEntry(propertyType = "requiredOverride", overrideValue = "NOT_REQUIRED"),
        }),
        @AdminPresentationMergeOverride(name = "availableAt", mergeEntries = {
                @AdminPresentationMergeEntry(propertyType = "tab", overrideValue = "Tab_Restriction"),
                @AdminPresentationMergeEntry(propertyType = "tabOrder", intOverrideValue = 700),
                @AdminPresentationMergeEntry(propertyType = "group", overrideValue = "Group_Availability"),
                @AdminPresentationMergeEntry(propertyType = "groupOrder", intOverrideValue = 180),
        }),
        @AdminPresentationMergeOverride(name = "availableUntil", mergeEntries = {
                @AdminPresentationMergeEntry(propertyType = "tab", overrideValue = "Tab_Restriction"),
                @AdminPresentationMergeEntry(propertyType = "tabOrder", intOverrideValue = 700),
                @AdminPresentationMergeEntry(propertyType = "group", overrideValue = "Group_Availability"),
                @AdminPresentationMergeEntry(propertyType = "groupOrder", intOverrideValue = 180),
        }),
})
@NamedQueries({
        // Bulk JPQL delete of the links between segment :ID and each product whose id is in
        // :PRODUCT_IDS; for example, ID 5 with [10, 11] removes the rows for products 10 and 11.
        // It runs straight against the database, so no cascade or orphan handling fires. A segment
        // that is already loaded keeps the removed links in its list, and its old mappingCount,
        // until it is reloaded.
        @NamedQuery(name = "RCM_DELETE_PRODUCT_SEGMENT_PRODUCT_XREFS_BY_PRODUCT_IDS", query = "DELETE" +
                "             FROM io.lanrara.core.catalog.domain.ProductSegmentProductXref xref" +
                "             WHERE xref.productSegment.id = :ID AND xref.product.id in (:PRODUCT_IDS)"),
})
public class ProductSegmentImpl implements ProductSegment, AdminMainEntity {
    // Primary key stored in SEGMENT_ID, the column that the link join column and the mappingCount
    // subquery both refer to.
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "ProductSegment", columnName = "SEGMENT_ID")
    protected Long id;

    // Holds the stored text. getName passes it through DynamicTranslationProvider, so the field
    // and the getter may differ.
    @Column(name = "NAME")
    @AdminPresentation(friendlyName = "ProductSegmentImpl_Name", order = 100, prominent = true, gridOrder = 1000, requiredOverride = RequiredOverride.REQUIRED)
    protected String name;

    @Text
    @Column(name = "DESCRIPTION")
    @AdminPresentation(friendlyName = "ProductSegmentImpl_Description", order = 200, largeEntry = true)
    protected String description;

    // Many segments may share one Media row. Merge and persist cascade to it, so a new Media set
    // here is saved with the segment; removing the segment leaves the Media in place.
    @ManyToOne(targetEntity = MediaImpl.class, cascade = {CascadeType.MERGE, CascadeType.PERSIST})
    @JoinColumn(name = "MEDIA_ID")
    @ClonePolicy
    protected Media image;

    // Evaluated on load: the subquery counts link rows whose SEGMENT_ID equals this row's key, so
    // a segment with no links reads 0. Hibernate never writes a formula property. LAZY only defers
    // the load when bytecode enhancement is on.
    @Formula("(select count(h.XREF_ID) from T_PRODUCT_SEGMENT_PRODUCT_XREF h where (h.SEGMENT_ID = SEGMENT_ID) )")
    @Basic(fetch = FetchType.LAZY)
    @AdminPresentation(friendlyName = "ProductSegmentImpl_MappingCount", readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY, defaultValue = "0", prominent = true, gridOrder = 10000)
    protected Integer mappingCount;

    // Each link's productSegment field owns this relation, so a link added here is only stored
    // with the right segment if its productSegment is set as well. Removing an element deletes its
    // row at flush. Rows load ordered by priority, and up to 50 segments' lists can be filled in
    // one batch query.
    @OneToMany(targetEntity = ProductSegmentProductXrefImpl.class, mappedBy = "productSegment", orphanRemoval = true)
    @Cascade(value = {org.hibernate.annotations.CascadeType.MERGE,
            org.hibernate.annotations.CascadeType.PERSIST})
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blProducts")
    @OrderBy("priority")
    @BatchSize(size = 50)
    @SortComparator(PriorityComparator.class)
    @AdminPresentationAdornedTargetCollection(targetObjectProperty = "product", parentObjectProperty = "productSegment", friendlyName = "ProductSegmentImpl_ProductSegmentProductXrefs",
            gridVisibleFields = {"defaultSku.name", "defaultSku.model", "url"}, customCriteria = "ADMIN_CRITERIA_PRODUCT_SEGMENT")
    protected List<ProductSegmentProductXref> productSegmentProductXrefs = new ArrayList<>();

    @Override
    public String getImageUrl() {
        // Returns null when no image is set instead of failing.
        return getImage() == null ? null : getImage().getUrl();
    }

    @Override
    public String getName() {
        // Hands this entity, the property name and the stored value to DynamicTranslationProvider
        // and returns what it yields, so callers may get something other than what setName stored.
        return DynamicTranslationProvider.getValue(this, "name", name);
    }

    // Delegates to getName, so the admin entity title matches the displayed name.
    public String getMainEntityName() {
        return getName();
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public Media getImage() {
        return image;
    }

    @Override
    public Integer getMappingCount() {
        return mappingCount;
    }

    @Override
    public List<ProductSegmentProductXref> getProductSegmentProductXrefs() {
        // Returns the live list Hibernate manages, so edits made through it are what gets flushed.
        return productSegmentProductXrefs;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public void setDescription(final String description) {
        this.description = description;
    }

    @Override
    public void setImage(final Media image) {
        this.image = image;
    }

    @Override
    public void setMappingCount(final Integer mappingCount) {
        // Changes only the in-memory value; reloading the entity restores the count from the
        // database.
        this.mappingCount = mappingCount;
    }

    @Override
    public void setProductSegmentProductXrefs(final List<ProductSegmentProductXref> productSegmentProductXrefs) {
        // Swaps in a new list instance; each element still needs its productSegment set for the
        // link to be stored.
        this.productSegmentProductXrefs = productSegmentProductXrefs;
    }
}

/*
 * JPA entity for a brand, kept in the blProducts cache and laid out in the admin through its
 * presentation annotations. It owns three child collections, product links, media links keyed by
 * their key and attributes keyed by their name, each written through the child's brand field and
 * deleted with the brand or when dropped from the collection. getBrandMedia and
 * getBrandAttributeValues flatten the media and attribute maps into new plain maps on every call,
 * and getLogoImage and getRepImage read fixed keys from the flattened media map.
 */
package io.lanrara.core.catalog.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.Text;
import io.lanrara.common.presentation.AdminPresentationGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.MapKey;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.admin.domain.AdminMainEntity;
import org.dalnovan.common.media.domain.Media;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationAdornedTargetCollection;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationMap;
import org.dalnovan.common.presentation.AdminPresentationMapField;
import org.dalnovan.common.presentation.AdminPresentationMapFields;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 상품을 제조한 브랜드 정보
 *
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_BRAND")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blProducts")
@Description(
        name = "브랜드 정보",
        comment = "상품 정보에 매핑해 사용할 수 있는 브랜드 정보를 관리한다."
)
@AdminPresentationClass(populateToOneFields = PopulateToOneFieldsEnum.TRUE, friendlyName = "BrandImpl_baseBrand")
public class BrandImpl implements Brand, AdminMainEntity {

    private static final long serialVersionUID = 1L;

    /**
     * The key is assigned through the BrandId generator into the BRAND_ID column.
     */
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "BrandId", columnName = "BRAND_ID")
    protected Long id;

    /**
     * Required in the admin form and placed first in both grid and form (order 100); also returned
     * as the admin entity name.
     */
    @Column(name = "BRAND_NAME")
    @AdminPresentation(friendlyName = "BrandImpl_Name", prominent = true, gridOrder = 100, order = 100, requiredOverride = RequiredOverride.REQUIRED)
    protected String name;

    @Column(name = "BRAND_DESC")
    @Text
    @AdminPresentation(friendlyName = "BrandImpl_Description", prominent = true, gridOrder = 200, order = 200)
    protected String description;

    /**
     * Product links mapped by the link's brand field, which holds the foreign key, so a link added
     * here also needs setBrand(this) to be stored. CascadeType.ALL with orphanRemoval deletes a
     * link row once it leaves this list, and links load in batches of 50.
     */
    @OneToMany(mappedBy = "brand", targetEntity = BrandProductXrefImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blProducts")
    @BatchSize(size = 50)
    @AdminPresentationAdornedTargetCollection(
            targetObjectProperty = "product",
            parentObjectProperty = "brand",
            friendlyName = "BrandImpl_BrandProductXrefs",
            tab = "Tab_Product",
            tabOrder = 510,
            gridVisibleFields = { "defaultSku.name" },
            order = 1000
    )
    protected List<BrandProductXref> brandProductXrefs = new ArrayList<>();


    /**
     * Media links keyed by each link's key property; the admin shows only the logoImage and
     * repImage entries, as media fields in Group_Media, while free-form keys stay allowed.
     * Removing an entry deletes the link row, and the media itself cascades through the link.
     */
    @OneToMany(mappedBy = "brand", targetEntity = BrandMediaXrefImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @MapKey(name = "key")
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blProducts")
    @BatchSize(size = 50)
    @AdminPresentationMap(excluded = true,
            deleteEntityUponRemove = true,
            mediaField = "media.url",
            toOneTargetProperty = "media",
            toOneParentProperty = "brand",
            forceFreeFormKeys = true
    )
    @AdminPresentationMapFields(
            mapDisplayFields = {
                    @AdminPresentationMapField(fieldName = "logoImage",
                            fieldPresentation = @AdminPresentation(
                                    fieldType = SupportedFieldType.MEDIA,
                                    group = @AdminPresentationGroup(name = "Group_Media", order = 500),
                                    order = 1000,
                                    friendlyName = "BrandImpl_LogoImage")
                    ),
                    @AdminPresentationMapField(fieldName = "repImage",
                            fieldPresentation = @AdminPresentation(
                                    fieldType = SupportedFieldType.MEDIA,
                                    group = @AdminPresentationGroup(name = "Group_Media", order = 500),
                                    order = 2000,
                                    friendlyName = "BrandImpl_RepImage")
                    )
            }
    )
    protected Map<String, BrandMediaXref> brandMediaXrefs = new HashMap<>();


    /**
     * Attributes keyed by each attribute's name property; removing a key deletes that attribute
     * row. Unlike the two collections above it has no collection-level cache, and it loads in
     * batches of 20.
     */
    @OneToMany(mappedBy = "brand", targetEntity = BrandAttributeImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @MapKey(name = "name")
    @BatchSize(size = 20)
    @AdminPresentationMap(
            friendlyName = "BrandImpl_BrandAttributes",
            order = 5000,
            keyPropertyFriendlyName = "BrandImpl_BrandAttributes_key",
            deleteEntityUponRemove = true,
            forceFreeFormKeys = true
    )
    protected Map<String, BrandAttribute> brandAttributes = new HashMap<>();


    /**
     * Display name of the brand in the admin; null when no name is set.
     */
    @Override
    public String getMainEntityName() {
        return getName();
    }

    /**
     * Builds a new HashMap on each call, copying key to media from every link, so edits to the
     * result leave the entity alone; a null or empty link map gives an empty map, and a link
     * without media gives a null value. Example: links {logoImage→L1 whose media is M1} yield
     * {logoImage→M1}.
     */
    @Override
    public Map<String, Media> getBrandMedia() {
        Map<String, Media> brandMedia = new HashMap<>();
        if (MapUtils.isNotEmpty(getBrandMediaXrefs())) {
            for (Map.Entry<String, BrandMediaXref> entry : getBrandMediaXrefs().entrySet()) {
                brandMedia.put(entry.getKey(), entry.getValue().getMedia());
            }
        }
        return brandMedia;
    }

    /**
     * Builds the media map twice per call; returns null both when the brand has no media and when
     * there is no logoImage entry.
     */
    @Override
    public Media getLogoImage() {
        if (MapUtils.isNotEmpty(getBrandMedia())) {
            return getBrandMedia().get("logoImage");
        } else {
            return null;
        }
    }

    /**
     * Same lookup as getLogoImage with the repImage key, so a missing entry also gives null.
     */
    @Override
    public Media getRepImage() {
        if (MapUtils.isNotEmpty(getBrandMedia())) {
            return getBrandMedia().get("repImage");
        } else {
            return null;
        }
    }

    /**
     * Returns null, not an empty map, when there are no attributes, unlike getBrandMedia;
     * otherwise a new map from each map key to that attribute's value, e.g. {color→A whose value
     * is red} gives {color→red}.
     */
    @Override
    public Map<String, String> getBrandAttributeValues() {
        if (MapUtils.isEmpty(getBrandAttributes())) {
            return null;
        } else {
            Map<String, String> values = new HashMap<>();
            for (Map.Entry<String, BrandAttribute> entry : getBrandAttributes().entrySet()) {
                values.put(entry.getKey(), entry.getValue().getValue());
            }
            return values;
        }
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    /**
     * Returns the live mapped list, so changes made through it go straight into the persistent
     * collection.
     */
    @Override
    public List<BrandProductXref> getBrandProductXrefs() {
        return brandProductXrefs;
    }

    @Override
    public Map<String, BrandMediaXref> getBrandMediaXrefs() {
        return brandMediaXrefs;
    }

    @Override
    public Map<String, BrandAttribute> getBrandAttributes() {
        return brandAttributes;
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

    /**
     * Replaces the collection reference itself; each link in the passed list still has to point
     * its brand at this entity.
     */
    @Override
    public void setBrandProductXrefs(final List<BrandProductXref> brandProductXrefs) {
        this.brandProductXrefs = brandProductXrefs;
    }

    @Override
    public void setBrandMediaXrefs(final Map<String, BrandMediaXref> brandMediaXrefs) {
        this.brandMediaXrefs = brandMediaXrefs;
    }

    @Override
    public void setBrandAttributes(final Map<String, BrandAttribute> brandAttributes) {
        this.brandAttributes = brandAttributes;
    }
}

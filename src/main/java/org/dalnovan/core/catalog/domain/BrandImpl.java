/*
 * Persists a brand in T_BRAND and owns three child collections whose rows hold the BRAND_ID
 * foreign key: product links in a list, media links keyed by their key column, and attributes
 * keyed by their name property. Each child is saved and deleted through this entity by cascade
 * ALL, and orphan removal deletes an element dropped from its collection on flush. Each child's
 * brand field owns the foreign key, so adding a child here also means setting its brand to this
 * object.
 */
package org.dalnovan.core.catalog.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.Text;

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
 * 브랜드 정보 저장 및 관리
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_BRAND")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blProducts")
@Description(name = "브랜드 정보",
        comment = "상품 정보에 매핑해 사용할 수 있는 브랜드 정보를 관리한다.")
@AdminPresentationClass(populateToOneFields = PopulateToOneFieldsEnum.TRUE, friendlyName = "BrandImpl_baseBrand")
public class BrandImpl implements Brand {

    private static final long serialVersionUID = 1L;

    /**
     * With JOINED inheritance, any subclass stores its extra columns in its own table, joined to
     * T_BRAND on this id.
     */
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "BrandId", columnName = "BRAND_ID")
    protected Long id;

    /**
     * REQUIRED is an admin presentation setting; the column sets no nullable=false, so JPA itself
     * accepts a null name.
     */
    @Column(name = "BRAND_NAME")
    @AdminPresentation(friendlyName = "BrandImpl_Name", prominent = true, gridOrder = 100, order = 100, requiredOverride = RequiredOverride.REQUIRED)
    protected String name;

    @Column(name = "BRAND_DESC")
    @Text
    @AdminPresentation(friendlyName = "BrandImpl_Description", prominent = true,
            gridOrder = 200, order = 200)
    protected String description;

    /**
     * Removing a link deletes only the xref row, because the xref cascades nothing but REFRESH to
     * its product. BatchSize 50 lets Hibernate load this list for up to 50 brands in one query.
     */
    @OneToMany(mappedBy = "brand", targetEntity = BrandProductXrefImpl.class,
            cascade = CascadeType.ALL, orphanRemoval = true)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blProducts")
    @BatchSize(size = 50)
    @AdminPresentationAdornedTargetCollection(targetObjectProperty = "product",
            parentObjectProperty = "brand", friendlyName = "BrandImpl_BrandProductXrefs",
            tab = "CategoryImpl_Products_Tab",tabOrder = 5000,
            gridVisibleFields = {"defaultSku.name"}, order = 1000)
    protected List<BrandProductXref> brandProductXrefs = new ArrayList<>();

    /**
     * Reloaded entries are keyed by each xref's stored key. An entry put under logoImage whose key
     * field says repImage therefore comes back under repImage. When an orphaned xref is deleted,
     * that delete cascades on to its Media through the xref's cascade ALL.
     */
    @OneToMany(mappedBy = "brand", targetEntity = BrandMediaXrefImpl.class, cascade = {CascadeType.ALL}, orphanRemoval = true)
    @MapKey(name = "key")
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blProducts")
    @BatchSize(size = 50)
    @AdminPresentationMap(excluded = true, deleteEntityUponRemove = true, mediaField = "media.url",
            toOneTargetProperty = "media", toOneParentProperty = "brand",
            forceFreeFormKeys = true
    )
    @AdminPresentationMapFields(mapDisplayFields = {
            @AdminPresentationMapField(fieldName = "logoImage", fieldPresentation = @AdminPresentation(
                    fieldType = SupportedFieldType.MEDIA, group = "Group_Media", groupOrder = 500, order = 1000, friendlyName = "BrandImpl_LogoImage")
            ),
            @AdminPresentationMapField(fieldName = "repImage", fieldPresentation = @AdminPresentation(
                    fieldType = SupportedFieldType.MEDIA, group = "Group_Media", groupOrder = 500, order = 2000, friendlyName = "BrandImpl_RepImage")
            )
    })
    protected Map<String, BrandMediaXref> brandMediaXrefs = new HashMap<>();

    /**
     * A map holds one value per key, so two attributes that share a name come back as a single
     * entry. Unlike the other two collections this one has no collection cache, so each session
     * loads it from the database, 20 brands per batch.
     */
    @OneToMany(mappedBy = "brand", targetEntity = BrandAttributeImpl.class, cascade = {
            CascadeType.ALL}, orphanRemoval = true)
    @MapKey(name = "name")
    @BatchSize(size = 20)
    @AdminPresentationMap(friendlyName = "BrandImpl_BrandAttributes", order = 5000,
            keyPropertyFriendlyName = "BrandImpl_BrandAttributes_key",
            deleteEntityUponRemove = true, forceFreeFormKeys = true)
    protected Map<String, BrandAttribute> brandAttributes = new HashMap<>();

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
     * The getters hand out the live collections, so edits made to them are what gets flushed.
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
     * Swaps the collection reference. With orphan removal, Hibernate tracks the instance it
     * loaded, so replacing it on a managed brand instead of editing it can make the flush fail.
     * Passing null makes the getter return null.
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

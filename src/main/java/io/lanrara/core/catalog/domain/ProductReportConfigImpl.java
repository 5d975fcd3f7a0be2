/*
 * Stores a report configuration as an entity with a name, a description and a one-to-many list of
 * ProductReportField rows. The field side owns the link through its productReportConfig property.
 * Adding a field to this list alone therefore writes no link column; the field's own config
 * reference must point back here. CascadeType.ALL applies saving, merging and deleting the
 * configuration to every field in the list.
 */
package io.lanrara.core.catalog.domain;

import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.Text;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.dalnovan.common.admin.domain.AdminMainEntity;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationCollection;
import org.dalnovan.common.presentation.RequiredOverride;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_PRODUCT_REPORT_CONFIG")
@AdminPresentationClass(evictMetadataCacheOnMerge = true)
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blProducts")
public class ProductReportConfigImpl implements ProductReportConfig, AdminMainEntity {
    @Id
    @IdGenerator(value = "ProductReportConfig", columnName = "CONFIG_ID")
    protected Long id;

    /**
     * Required in the admin form and shown prominently as the first field.
     */
    @Column(name = "NAME")
    @AdminPresentation(friendlyName = "ProductReportConfigImpl_Name",
            order = 1000,
            prominent = true,
            requiredOverride = RequiredOverride.REQUIRED)
    protected String name;

    @Text
    @Column(name = "DESCRIPTION")
    @AdminPresentation(friendlyName = "ProductReportConfigImpl_Description",
            order = 2000,
            largeEntry = true)
    protected String description;

    /**
     * mappedBy names the field entity's property that holds the foreign key. The collection has
     * its own cache entry with nonstrict read-write concurrency. Removing a configuration with
     * CascadeType.ALL also removes its fields.
     */
    @OneToMany(mappedBy = "productReportConfig", targetEntity = ProductReportFieldImpl.class, cascade = { CascadeType.ALL })
    @Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blProducts")
    @AdminPresentationCollection(friendlyName = "ProductReportConfigImpl_ProductReportFields", order = 10000)
    protected List<ProductReportField> productReportFields;

    @Override
    public String getMainEntityName() {
        // The admin shows the configuration's name as its title.
        return getName();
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

    @Override
    public List<ProductReportField> getProductReportFields() {
        return productReportFields;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Replaces the list reference as given. The fields in the new list must already refer to this
     * configuration for the link to be stored.
     */
    @Override
    public void setProductReportFields(List<ProductReportField> productReportFields) {
        this.productReportFields = productReportFields;
    }

}

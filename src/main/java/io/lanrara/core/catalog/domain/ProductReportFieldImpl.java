/*
 * Persists one field of a product report config: its name, friendly name, type and default value,
 * and, for enumerated fields, an enumeration name or a data-driven enumeration. The type sits in
 * its column as a string. The getter and setter convert it to and from ProductReportFieldType
 * through EnumTypeUtil on each call, and getSupportedFieldType derives the admin editor from that
 * converted type. Each field points to its owning config through CONFIG_ID.
 */
package io.lanrara.core.catalog.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.catalog.service.type.ProductReportFieldType;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.enumeration.domain.DataDrivenEnumeration;
import org.dalnovan.common.enumeration.domain.DataDrivenEnumerationImpl;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * JPA mapping of {@link ProductReportField}: one field of a report config, with the kind of
 * editor the admin shows for it.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_PRODUCT_REPORT_FIELD")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blProducts")
public class ProductReportFieldImpl implements ProductReportField {

    /**
     * Key of the row, generated through the ProductReportField id generator into the FIELD_ID
     * column.
     */
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "ProductReportField", columnName = "FIELD_ID")
    protected Long id;

    /**
     * Owning config. Only REFRESH cascades, so saving or deleting a field never saves or deletes
     * its config, and the config must already be persisted when the field is flushed.
     */
    @ManyToOne(targetEntity = ProductReportConfigImpl.class, cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "CONFIG_ID")
    protected ProductReportConfig productReportConfig;

    @Column(name = "NAME")
    protected String name;

    @Column(name = "FRIENDLY_NAME")
    protected String friendlyName;

    /**
     * Holds the string form of ProductReportFieldType, not the enum. Code that reads this field
     * directly sees the raw string, so go through the getter and setter to get the conversion.
     */
    @Column(name = "FIELD_TYPE")
    protected String productReportFieldType;

    /**
     * An enumeration named by a string, kept beside the data-driven enumeration below; nothing
     * here checks either one against the field type.
     */
    @Column(name = "BROADLEAF_ENUMERATION")
    protected String broadleafEnumeration;

    /**
     * Has no cascade, so many fields can refer to one enumeration row and that row must exist
     * before a field refers to it.
     */
    @ManyToOne(targetEntity = DataDrivenEnumerationImpl.class)
    @JoinColumn(name = "ENUM_ID")
    protected DataDrivenEnumeration dataDrivenEnumeration;

    @Column(name = "DEFAULT_VALUE")
    protected String defaultValue;

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public ProductReportConfig getProductReportConfig() {
        return productReportConfig;
    }

    @Override
    public void setProductReportConfig(ProductReportConfig productReportConfig) {
        this.productReportConfig = productReportConfig;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    /**
     * Converts the stored string on every call, so a change made directly to the column shows up
     * at the next call.
     */
    @Override
    public ProductReportFieldType getProductReportFieldType() {
        return EnumTypeUtil.getEnumType(ProductReportFieldType.class, productReportFieldType);
    }

    /**
     * Stores the string form of the enum, which the getter and getSupportedFieldType read back.
     */
    @Override
    public void setProductReportFieldType(ProductReportFieldType productReportFieldType) {
        this.productReportFieldType = EnumTypeUtil.getType(productReportFieldType);
    }

    @Override
    public String getBroadleafEnumeration() {
        return broadleafEnumeration;
    }

    @Override
    public void setBroadleafEnumeration(String broadleafEnumeration) {
        this.broadleafEnumeration = broadleafEnumeration;
    }

    @Override
    public DataDrivenEnumeration getDataDrivenEnumeration() {
        return dataDrivenEnumeration;
    }

    @Override
    public void setDataDrivenEnumeration(DataDrivenEnumeration dataDrivenEnumeration) {
        this.dataDrivenEnumeration = dataDrivenEnumeration;
    }

    /**
     * The editor of the field's type; a plain string field without a type.
     */
    @Override
    public SupportedFieldType getSupportedFieldType() {
        // Example: a field saved without a type has a null column, so type is null and the admin
        // gets a STRING editor. Otherwise the editor comes from the type's own
        // getSupportedFieldType.
        ProductReportFieldType type = getProductReportFieldType();
        return type == null ? SupportedFieldType.STRING : type.getSupportedFieldType();
    }

    @Override
    public String getDefaultValue() {
        return defaultValue;
    }

    @Override
    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
}

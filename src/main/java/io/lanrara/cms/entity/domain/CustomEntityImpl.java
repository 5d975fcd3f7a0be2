/*
 * The JPA entity behind CustomEntity uses joined inheritance and is kept in the second-level cache
 * region blCmsElements with nonstrict read-write use. The create permission is stored as the
 * string code of its type and converted in both directions at the accessors. The comment flag is a
 * nullable column that callers see as a primitive boolean. The field rules live in their own
 * collection table, keyed by this entity's id.
 */
package io.lanrara.cms.entity.domain;

import io.lanrara.cms.entity.domain.type.CreateAuthType;
import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.annotation.Unique;
import io.lanrara.common.util.EnumTypeUtil;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.Table;

import org.apache.commons.lang3.BooleanUtils;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * JPA mapping of {@link CustomEntity}.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CUSTOM_ENTITY")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blCmsElements")
public class CustomEntityImpl implements CustomEntity {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "CustomEntity", columnName = "CUSTOM_ENTITY_ID")
    protected Long id;

    @Column(name = "NAME")
    protected String name;

    @Column(name = "ALIAS")
    @Unique
    @IndexField
    protected String alias;

    @Column(name = "URL")
    @IndexField
    protected String url;

    @Column(name = "TEMPLATE_PATH")
    protected String templatePath;

    /**
     * Only the type's code is stored here. getCreateAuthType turns it back into an instance, with
     * ANYONE as the fallback.
     */
    @Column(name = "CREATE_AUTH_TYPE")
    protected String createAuthType;

    @Column(name = "RESTRICT_CREATE_TIMES")
    protected Integer restrictCreateTimes;

    @Column(name = "RESTRICT_UPDATE_TIMES")
    protected Integer restrictUpdateTimes;

    /**
     * This column can be NULL. isAbleComment reports NULL as false.
     */
    @Column(name = "IS_ABLE_COMMENT")
    protected Boolean ableComment;

    @ElementCollection
    @CollectionTable(name = "T_CUSTOM_ENTITY_FIELD", joinColumns = @JoinColumn(name = "CUSTOM_ENTITY_ID"))
    protected List<CustomEntityFieldConfig> fieldConfigs = new ArrayList<>();

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getTemplatePath() {
        return templatePath;
    }

    @Override
    public void setTemplatePath(String templatePath) {
        this.templatePath = templatePath;
    }

    /**
     * An unset type counts as open to everyone.
     */
    @Override
    public CreateAuthType getCreateAuthType() {
        return EnumTypeUtil.getEnumType(CreateAuthType.class, createAuthType, CreateAuthType.ANYONE);
    }

    @Override
    public void setCreateAuthType(CreateAuthType createAuthType) {
        // The stored code is what getCreateAuthType maps back, so a type written here reads back
        // as the same type.
        this.createAuthType = EnumTypeUtil.getType(createAuthType);
    }

    @Override
    public Integer getRestrictCreateTimes() {
        return restrictCreateTimes;
    }

    @Override
    public void setRestrictCreateTimes(Integer restrictCreateTimes) {
        this.restrictCreateTimes = restrictCreateTimes;
    }

    @Override
    public Integer getRestrictUpdateTimes() {
        return restrictUpdateTimes;
    }

    @Override
    public void setRestrictUpdateTimes(Integer restrictUpdateTimes) {
        this.restrictUpdateTimes = restrictUpdateTimes;
    }

    @Override
    public boolean isAbleComment() {
        // NULL gives false and TRUE gives true. For example, a row saved without the flag does not
        // take comments.
        return BooleanUtils.toBoolean(ableComment);
    }

    @Override
    public void setAbleComment(Boolean ableComment) {
        this.ableComment = ableComment;
    }

    @Override
    public List<CustomEntityFieldConfig> getFieldConfigs() {
        // This returns the live list, not a copy. On a managed entity, changes made through it
        // change the mapped collection.
        return fieldConfigs;
    }

    @Override
    public void setFieldConfigs(List<CustomEntityFieldConfig> fieldConfigs) {
        this.fieldConfigs = fieldConfigs;
    }
}

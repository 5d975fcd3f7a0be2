/*
 * The constructor copies a CustomEntity's settings once, so the DTO keeps no link to the entity
 * and can be serialized apart from it. The field rule list becomes a map keyed by field name, each
 * value a FieldConfigDTO, so validators can look up a field's rules directly.
 */
package io.lanrara.cms.entity.domain.dto;

import io.lanrara.cms.entity.domain.CustomEntity;
import io.lanrara.cms.entity.domain.CustomEntityFieldConfig;
import io.lanrara.cms.entity.domain.type.CreateAuthType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

/**
 * The settings of a custom entity that the pages and the form handlers need: who may write, how
 * often, whether rows take comments, and the rules of each field by field name.
 */
public class ConfigDTO implements Serializable {

    protected Long id;
    protected String name;
    protected String alias;
    protected String url;
    protected String templatePath;
    /**
     * This is already defaulted to ANYONE by CustomEntityImpl when the stored code is unset.
     */
    protected CreateAuthType createAuthType;
    protected Integer restrictCreateTimes;
    protected Integer restrictUpdateTimes;
    /**
     * This is a primitive because isAbleComment has already turned a NULL flag into false.
     */
    protected boolean ableComment;
    /**
     * This is a HashMap, so iterating it does not follow the order of the entity's config list.
     */
    protected Map<String, FieldConfigDTO> fieldConfigs = new HashMap<>();

    public ConfigDTO(CustomEntity customEntity) {
        this.id = customEntity.getId();
        this.name = customEntity.getName();
        this.alias = customEntity.getAlias();
        this.url = customEntity.getUrl();
        this.templatePath = customEntity.getTemplatePath();
        this.createAuthType = customEntity.getCreateAuthType();
        this.restrictCreateTimes = customEntity.getRestrictCreateTimes();
        this.restrictUpdateTimes = customEntity.getRestrictUpdateTimes();
        this.ableComment = customEntity.isAbleComment();
        // emptyIfNull makes a null config list produce an empty map. For duplicate names the later
        // config replaces the earlier one: for two configs named title, the second wins.
        for (CustomEntityFieldConfig config : CollectionUtils.emptyIfNull(customEntity.getFieldConfigs())) {
            fieldConfigs.put(config.getName(), new FieldConfigDTO(config));
        }
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public String getUrl() {
        return url;
    }

    public String getTemplatePath() {
        return templatePath;
    }

    public CreateAuthType getCreateAuthType() {
        return createAuthType;
    }

    public Integer getRestrictCreateTimes() {
        return restrictCreateTimes;
    }

    public Integer getRestrictUpdateTimes() {
        return restrictUpdateTimes;
    }

    public boolean isAbleComment() {
        return ableComment;
    }

    public Map<String, FieldConfigDTO> getFieldConfigs() {
        // This returns the live map, so changes made through it show in this DTO.
        return fieldConfigs;
    }
}

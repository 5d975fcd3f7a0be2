package io.lanrara.cms.entity.domain;

import io.lanrara.cms.entity.domain.type.CreateAuthType;

import java.io.Serializable;
import java.util.List;

/**
 * A board-like content type defined in the admin (notices, events, Q&amp;A, ...): its alias and
 * URL, the template that shows it, who may write rows, how often, whether rows take comments, and
 * the input rules of its fields.
 */
public interface CustomEntity extends Serializable {

    Long getId();

    void setId(Long id);

    String getName();

    void setName(String name);

    /**
     * Unique key the pages and the API name the entity by.
     */
    String getAlias();

    void setAlias(String alias);

    /**
     * URL the entity's list is shown under, if any.
     */
    String getUrl();

    void setUrl(String url);

    String getTemplatePath();

    void setTemplatePath(String templatePath);

    /**
     * CustomEntityImpl never returns null here; an unset type reads as ANYONE.
     */
    CreateAuthType getCreateAuthType();

    void setCreateAuthType(CreateAuthType createAuthType);

    /**
     * How many rows one customer may write; null or 0 for no limit.
     */
    Integer getRestrictCreateTimes();

    void setRestrictCreateTimes(Integer restrictCreateTimes);

    /**
     * How many times a row may be changed; null or 0 for no limit.
     */
    Integer getRestrictUpdateTimes();

    void setRestrictUpdateTimes(Integer restrictUpdateTimes);

    /**
     * Whether rows take comments.
     */
    boolean isAbleComment();

    /**
     * Takes a Boolean but the getter gives a boolean, so a null set here reads back as false.
     */
    void setAbleComment(Boolean ableComment);

    /**
     * ConfigDTO keys these by field name, so when two configs share a name the later one wins.
     */
    List<CustomEntityFieldConfig> getFieldConfigs();

    void setFieldConfigs(List<CustomEntityFieldConfig> fieldConfigs);

}

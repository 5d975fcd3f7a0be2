package io.lanrara.cms.entity.domain;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Map;

/**
 * One row written into a custom entity: its field values by field name, its author, tags, and how
 * many times it has been changed.
 */
public interface DataRow extends Serializable {

    Long getId();

    void setId(Long id);

    /**
     * Always set on a saved row; the mapping does not allow a row without its custom entity.
     */
    CustomEntity getCustomEntity();

    void setCustomEntity(CustomEntity customEntity);

    /**
     * The signed-in customer who wrote the row, or null for a guest.
     */
    Long getCustomerId();

    void setCustomerId(Long customerId);

    Author getAuthor();

    void setAuthor(Author author);

    /**
     * Field values by field name. A name containing "|" is an additional field.
     */
    Map<String, String> getFields();

    void setFields(Map<String, String> fields);

    Boolean getHidden();

    void setHidden(Boolean hidden);

    String getTags();

    void setTags(String tags);

    /**
     * Count of changes made so far, checked against CustomEntity.getRestrictUpdateTimes(). New
     * rows start at 0.
     */
    Integer getUpdateTimes();

    void setUpdateTimes(Integer updateTimes);

    LocalDateTime getCreatedAt();

    void setCreatedAt(LocalDateTime createdAt);

    LocalDateTime getUpdatedAt();

    void setUpdatedAt(LocalDateTime updatedAt);

}

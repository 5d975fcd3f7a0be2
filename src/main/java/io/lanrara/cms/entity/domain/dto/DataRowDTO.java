/*
 * The DTO is filled either from a DataRow by the copying constructor, or empty for form input and
 * then filled through withId and addField. Fields are kept by name in the order they were added,
 * and each is flagged as additional when its name contains "|". The four permission flags start
 * false; callers set them after building the DTO.
 */
package io.lanrara.cms.entity.domain.dto;

import io.lanrara.cms.entity.domain.Author;
import io.lanrara.cms.entity.domain.DataRow;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * View of one data row (or the data of a submitted row form): its fields by name, author, tags,
 * and what the current visitor may do with it.
 */
public class DataRowDTO implements Serializable {

    protected Long id;
    protected Long customerId;
    protected Author author;
    /**
     * Insertion-ordered, so iterating the fields follows the order of the addField calls.
     */
    protected Map<String, FieldDTO> fields = new LinkedHashMap<>();
    protected Boolean hidden;
    protected String tags;
    /**
     * This is a primitive, so a row with no update count reads as 0.
     */
    protected int updateTimes;
    protected LocalDateTime createdAt;
    protected LocalDateTime updatedAt;
    /**
     * This flag and the three that follow stay false until a caller sets them. Nothing in this
     * class derives them.
     */
    protected boolean ableUpdate;
    protected boolean ableRemove;
    protected boolean ableComment;
    protected boolean passwordRequired;

    public DataRowDTO() {
    }

    public DataRowDTO(DataRow dataRow) {
        this.id = dataRow.getId();
        this.customerId = dataRow.getCustomerId();
        this.author = dataRow.getAuthor();
        this.hidden = dataRow.getHidden();
        this.tags = dataRow.getTags();
        // Mapping null to 0 keeps the primitive field from an unboxing NullPointerException.
        this.updateTimes = dataRow.getUpdateTimes() == null ? 0 : dataRow.getUpdateTimes();
        this.createdAt = dataRow.getCreatedAt();
        this.updatedAt = dataRow.getUpdatedAt();
        // A null field map leaves this DTO with no fields instead of failing.
        if (dataRow.getFields() != null) {
            for (Map.Entry<String, String> entry : dataRow.getFields().entrySet()) {
                addField(FieldDTO.builder()
                        .name(entry.getKey())
                        .value(entry.getValue())
                        .additionalField(StringUtils.contains(entry.getKey(), "|"))
                        .build());
            }
        }
    }

    /**
     * Returns this DTO so a DTO built from a form can take its id in one chained expression.
     */
    public DataRowDTO withId(Long id) {
        this.id = id;
        return this;
    }

    public DataRowDTO addField(FieldDTO field) {
        // Adding a name that is already present replaces its value but keeps its first position,
        // because LinkedHashMap keeps the original insertion order for keys that are already
        // present.
        fields.put(field.getName(), field);
        return this;
    }

    /**
     * The additional fields that hold ids of the given class: those named the class name, "|" and
     * a number, such as "io.example.Product|1".
     */
    public List<FieldDTO> getAdditionalForeignKeyFields(String additionalForeignKeyClass) {
        List<FieldDTO> result = new ArrayList<>();
        for (FieldDTO field : fields.values()) {
            // The "|" in the prefix keeps similar class names apart: "io.example.Product" matches
            // "io.example.Product|1" but not "io.example.ProductOption|1". Fields with a null name
            // never match.
            if (field.isAdditionalField() && StringUtils.startsWith(field.getName(), additionalForeignKeyClass + "|")) {
                result.add(field);
            }
        }
        return result;
    }

    public Long getId() {
        return id;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public Author getAuthor() {
        return author;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public Map<String, FieldDTO> getFields() {
        return fields;
    }

    public Boolean getHidden() {
        return hidden;
    }

    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    /**
     * There is no setter, so only the DataRow constructor sets this value.
     */
    public int getUpdateTimes() {
        return updateTimes;
    }

    public LocalDateTime getCreatedAt() {
        return createdAt;
    }

    public LocalDateTime getUpdatedAt() {
        return updatedAt;
    }

    public boolean isAbleUpdate() {
        return ableUpdate;
    }

    public void setAbleUpdate(boolean ableUpdate) {
        this.ableUpdate = ableUpdate;
    }

    public boolean isAbleRemove() {
        return ableRemove;
    }

    public void setAbleRemove(boolean ableRemove) {
        this.ableRemove = ableRemove;
    }

    public boolean isAbleComment() {
        return ableComment;
    }

    public void setAbleComment(boolean ableComment) {
        this.ableComment = ableComment;
    }

    /**
     * Whether changing or removing the row needs the guest author's password.
     */
    public boolean isPasswordRequired() {
        return passwordRequired;
    }

    public void setPasswordRequired(boolean passwordRequired) {
        this.passwordRequired = passwordRequired;
    }
}

/*
 * This JPA entity backs DataRow, and Lombok generates the accessors the interface asks for. Each
 * row must point to one custom entity. The author's columns sit in the row table itself. The field
 * values go to a separate table with one row per field name.
 */
package io.lanrara.cms.entity.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.MapKeyColumn;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * JPA mapping of {@link DataRow}; the field values are kept one row per field.
 */
@Getter
@Setter
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CUSTOM_ENTITY_DATA_ROW")
public class DataRowImpl implements DataRow {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "DataRow", columnName = "DATA_ROW_ID")
    protected Long id;

    /**
     * optional=false means every row needs a custom entity. Only REFRESH cascades, so saving or
     * deleting a row leaves its custom entity as it is.
     */
    @ManyToOne(targetEntity = CustomEntityImpl.class, optional = false, cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "CUSTOM_ENTITY_ID")
    @IndexField
    protected CustomEntity customEntity;

    @Column(name = "CUSTOMER_ID")
    @IndexField
    protected Long customerId;

    /**
     * The embedded AUTHOR_* columns live in T_CUSTOM_ENTITY_DATA_ROW. When all of them are NULL,
     * Hibernate loads the author as null.
     */
    @Embedded
    protected Author author;

    @ElementCollection
    @CollectionTable(name = "T_CUSTOM_ENTITY_DATA_ROW_FIELD", joinColumns = @JoinColumn(name = "DATA_ROW_ID"))
    @MapKeyColumn(name = "FIELD_NAME")
    @Lob
    @Column(name = "FIELD_VALUE")
    protected Map<String, String> fields = new HashMap<>();

    @Column(name = "IS_HIDDEN")
    protected Boolean hidden;

    @Column(name = "TAGS")
    protected String tags;

    /**
     * A new instance starts at 0, so counting needs no null check. A stored NULL still loads as
     * null, and DataRowDTO turns that into 0.
     */
    @Column(name = "UPDATE_TIMES")
    protected Integer updateTimes = 0;

    @Column(name = "CREATED_AT")
    protected LocalDateTime createdAt;

    @Column(name = "UPDATED_AT")
    protected LocalDateTime updatedAt;

}

/*
 * This JPA entity backs SubEntity, and Lombok generates its accessors. Each comment belongs to one
 * data row, and the author's columns are embedded in the comment table.
 */
package io.lanrara.cms.entity.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import java.time.LocalDateTime;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * JPA mapping of {@link SubEntity}.
 */
@Getter
@Setter
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CUSTOM_ENTITY_SUB_ENTITY")
public class SubEntityImpl implements SubEntity {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "SubEntity", columnName = "SUB_ENTITY_ID")
    protected Long id;

    /**
     * Every comment needs a data row. Only REFRESH cascades, so removing a comment leaves its row
     * untouched, and this mapping removes no comments when a row goes.
     */
    @ManyToOne(targetEntity = DataRowImpl.class, optional = false, cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "DATA_ROW_ID")
    @IndexField
    protected DataRow dataRow;

    @Embedded
    protected Author author;

    @Column(name = "TITLE")
    protected String title;

    /**
     * The content is a LOB so it can hold long text. The title is an ordinary column.
     */
    @Lob
    @Column(name = "CONTENT")
    protected String content;

    @Column(name = "TAGS")
    protected String tags;

    @Column(name = "CREATED_AT")
    protected LocalDateTime createdAt;

    @Column(name = "UPDATED_AT")
    protected LocalDateTime updatedAt;

}

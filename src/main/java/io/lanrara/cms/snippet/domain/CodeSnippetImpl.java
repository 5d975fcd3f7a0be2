/*
 * Maps code snippets to T_CODE_SNIPPET with joined inheritance and a non-strict read-write
 * second-level cache in the blCmsElements region; the active and period checks come from the
 * interface's default isAvailable.
 */
package io.lanrara.cms.snippet.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Lob;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * JPA mapping of {@link CodeSnippet}.
 */
@Getter
@Setter
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CODE_SNIPPET")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blCmsElements")
public class CodeSnippetImpl implements CodeSnippet {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "CodeSnippet", columnName = "CODE_SNIPPET_ID")
    protected Long id;

    @Column(name = "NAME")
    protected String name;

    /**
     * Indexed; the service matches it exactly and takes the lowest-priority shown snippet when
     * several share it.
     */
    @Column(name = "ALIAS")
    @IndexField
    protected String alias;

    /**
     * Indexed; the service's slot lookup filters on this column.
     */
    @Column(name = "TEMPLATE_ALIAS")
    @IndexField
    protected String templateAlias;

    @Lob
    @Column(name = "CONTENT")
    protected String content;

    @Column(name = "PRIORITY")
    protected Integer priority;

    /**
     * Null counts as inactive, since isAvailable tests Boolean.TRUE.
     */
    @Column(name = "IS_ACTIVE")
    protected Boolean active;

    /**
     * The start is inclusive and the end exclusive; a null on either side leaves that side open.
     */
    @Column(name = "AVAILABLE_AT")
    protected LocalDateTime availableAt;

    @Column(name = "AVAILABLE_UNTIL")
    protected LocalDateTime availableUntil;

}

/*
 * Copies the id, name, aliases, content and priority of a snippet for the templates, leaving out
 * the active flag and the period; the fields are set once and have no setters.
 */
package io.lanrara.cms.snippet.service.dto;

import io.lanrara.cms.snippet.domain.CodeSnippet;

import java.io.Serializable;

/**
 * View of a code snippet for the templates.
 */
public class CodeSnippetDTO implements Serializable {

    protected Long id;
    protected String name;
    protected String alias;
    protected String templateAlias;
    protected String content;
    protected Integer priority;

    /**
     * The argument must not be null; the context holder checks for null before building one.
     */
    public CodeSnippetDTO(CodeSnippet codeSnippet) {
        this.id = codeSnippet.getId();
        this.name = codeSnippet.getName();
        this.alias = codeSnippet.getAlias();
        this.templateAlias = codeSnippet.getTemplateAlias();
        this.content = codeSnippet.getContent();
        this.priority = codeSnippet.getPriority();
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

    public String getTemplateAlias() {
        return templateAlias;
    }

    public String getContent() {
        return content;
    }

    public Integer getPriority() {
        return priority;
    }
}

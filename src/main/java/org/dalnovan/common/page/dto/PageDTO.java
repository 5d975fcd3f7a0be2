/*
 * Carries a content page's id, URL, template path and content as plain serializable data with
 * getters and setters. NullPageDTO extends it to stand for a missing page.
 */
package org.dalnovan.common.page.dto;

import java.io.Serializable;

/**
 * A content page as plain data: its id, URL, template and content.
 */
public class PageDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Every field starts null, also in NullPageDTO, which adds no fields of its own.
     */
    protected Long id;

    protected String url;

    protected String templatePath;

    protected String content;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTemplatePath() {
        return templatePath;
    }

    public void setTemplatePath(String templatePath) {
        this.templatePath = templatePath;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

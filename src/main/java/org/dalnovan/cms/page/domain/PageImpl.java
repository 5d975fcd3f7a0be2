/*
 * Maps a content page row: the URL it answers, the template that renders it, its body, an optional
 * rule and an active flag, read by the page service when a request URI equals fullUrl.
 */
package org.dalnovan.cms.page.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

/**
 * A content page served at a URL, rendered with a template, shown when its rule (an MVEL
 * expression, none: always) holds.
 */
@Entity
@Table(name = "T_PAGE")
public class PageImpl implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "PAGE_ID")
    protected Long id;

    /**
     * Compared for equality with the request URI by the page service, so it must match exactly,
     * with no pattern or prefix matching.
     */
    @Column(name = "FULL_URL")
    protected String fullUrl;

    @Column(name = "TEMPLATE_PATH")
    protected String templatePath;

    @Lob
    @Column(name = "CONTENT")
    protected String content;

    /**
     * Evaluated against the request's rule parameters when the page is looked up; holds up to 2000
     * characters.
     */
    @Column(name = "MATCH_RULE", length = 2000)
    protected String matchRule;

    /**
     * New pages start active; the page service also treats a null value as active, so only false
     * hides a page.
     */
    @Column(name = "ACTIVE")
    protected Boolean active = true;

    public Long getId() {
        return id;
    }

    public String getFullUrl() {
        return fullUrl;
    }

    public void setFullUrl(String fullUrl) {
        this.fullUrl = fullUrl;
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

    public String getMatchRule() {
        return matchRule;
    }

    public void setMatchRule(String matchRule) {
        this.matchRule = matchRule;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }
}

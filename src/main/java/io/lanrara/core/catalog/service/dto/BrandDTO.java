/*
 * Holds a brand lookup result as a serializable value object. Each with-method assigns one field
 * and returns the same instance, so several calls can be chained on one object. The getters hand
 * back the stored references, and the attribute map starts as an empty HashMap.
 */
package io.lanrara.core.catalog.service.dto;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * 브랜드 조회 결과 정보
 *
 */
public class BrandDTO implements Serializable {

    /**
     * 브랜드 ID
     */
    private Long id;

    /**
     * 브랜드명
     */
    private String name;
    
    /**
     * 별칭
     */
    private String alias;

    /**
     * 브랜드 설명
     */
    private String description;

    /**
     * 로고 이미지 URL
     */
    private String logoImageUrl;

    /**
     * 대표 이미지 URL
     */
    private String repImageUrl;

    /**
     * 상세 정보
     */
    private Map<String, String> attributes = new HashMap<>();

    /**
     * Returns this instance rather than a copy, so chained calls such as new
     * BrandDTO().withId(1L).withName(n) all write to one object.
     */
    public BrandDTO withId(Long id) {
        this.id = id;
        return this;
    }

    public BrandDTO withName(String name) {
        this.name = name;
        return this;
    }
    public BrandDTO withAlias(String alias) {
    	this.alias = alias;
    	return this;
    }

    public BrandDTO withDescription(String description) {
        this.description = description;
        return this;
    }

    public BrandDTO withLogoImageUrl(String logoImageUrl) {
        this.logoImageUrl = logoImageUrl;
        return this;
    }

    public BrandDTO withRepImageUrl(String repImageUrl) {
        this.repImageUrl = repImageUrl;
        return this;
    }

    /**
     * Replaces the default empty map with the caller's reference. A null argument makes
     * getAttributes return null, and later changes the caller makes to the passed map show through
     * getAttributes.
     */
    public BrandDTO withAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
        return this;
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

    public String getDescription() {
        return description;
    }

    public String getLogoImageUrl() {
        return logoImageUrl;
    }

    public String getRepImageUrl() {
        return repImageUrl;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }
}

package org.dalnovan.core.catalog.domain.dto;

import java.io.Serializable;

import org.dalnovan.core.catalog.domain.Guide;

/**
 * A dto type class for the {@link org.dalnovan.core.catalog.domain.Guide Guide} which will be
 * used to represent the Guide by the service layer
 * 
 */

public class GuideDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The guide's Id
     */
    private Long id;

    /**
     * The guide's name
     */
    private String name;

    /**
     * The guide's type
     */
    private String type;

    /**
     * The guide's description
     */
    private String description;

    public GuideDTO withId(Long id) {
        this.id = id;
        return this;
    }

    public GuideDTO withName(String name) {
        this.name = name;
        return this;
    }

    public GuideDTO withType(String type) {
        this.type = type;
        return this;
    }

    public GuideDTO withDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * Fills this same instance rather than creating a new one. It throws NullPointerException if
     * the guide or its guide type is null.
     */
    public GuideDTO generateGuideDTO(Guide guide) {
        return withId(guide.getId())
                .withName(guide.getName())
                .withDescription(guide.getDescription())
                .withType(guide.getGuideType().getType());
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }
}

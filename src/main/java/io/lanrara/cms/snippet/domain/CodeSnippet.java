package io.lanrara.cms.snippet.domain;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * A piece of markup or script managed in the admin and placed into the page templates, by its own
 * alias or as one of the snippets of a template slot (the template alias).
 */
public interface CodeSnippet extends Serializable {

    Long getId();

    String getName();

    String getAlias();

    /**
     * Alias of the template slot the snippet belongs to.
     */
    String getTemplateAlias();

    String getContent();

    Integer getPriority();

    Boolean getActive();

    LocalDateTime getAvailableAt();

    LocalDateTime getAvailableUntil();

    /**
     * Active and inside its period at the given time.
     */
    default boolean isAvailable(LocalDateTime now) {
        // The start is inclusive, the end exclusive, and null bounds are open. A null active flag
        // counts as inactive.
        return Boolean.TRUE.equals(getActive())
                && (getAvailableAt() == null || !getAvailableAt().isAfter(now))
                && (getAvailableUntil() == null || getAvailableUntil().isAfter(now));
    }

}

package io.lanrara.common.jpa.domain.template;

import io.lanrara.common.jpa.hibernate.PlatformMappingIntegrator;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Template of an entity written by someone: a title (TITLE), a long text content (CONTENT), tags
 * (TAGS) and whether it is hidden (HIDDEN).
 */
public interface Contents {

    /**
     * Changing the separator stops tags already stored with commas from splitting.
     */
    String TAG_SEPARATOR = ",";

    @TemplateColumn("TITLE")
    default String getTitle() {
        return TemplateFields.get(this, "title");
    }

    default void setTitle(String title) {
        TemplateFields.set(this, "title", title);
    }

    @TemplateColumn(value = "CONTENT", length = PlatformMappingIntegrator.TEXT_LENGTH)
    default String getContent() {
        return TemplateFields.get(this, "content");
    }

    default void setContent(String content) {
        TemplateFields.set(this, "content", content);
    }

    /**
     * The tags, separated by {@link #TAG_SEPARATOR} (TAGS).
     */
    @TemplateColumn(value = "TAGS", length = 1000)
    default String getTags() {
        return TemplateFields.get(this, "tags");
    }

    default void setTags(String tags) {
        TemplateFields.set(this, "tags", tags);
    }

    /**
     * The tags, each trimmed, blank ones left out (empty without tags).
     */
    default String[] getTagArray() {
        List<String> tags = new ArrayList<>();
        String text = getTags();
        if (text != null) {
            // StringUtils.split drops empty tokens, and blank ones are filtered below. Example: "
            // a , ,b" gives [a, b].
            for (String tag : StringUtils.split(text, TAG_SEPARATOR)) {
                if (StringUtils.isNotBlank(tag)) {
                    tags.add(tag.trim());
                }
            }
        }
        return tags.toArray(new String[0]);
    }

    /**
     * Whether the entry is hidden from customers (HIDDEN; null when never set).
     */
    @TemplateColumn("HIDDEN")
    default Boolean isHidden() {
        // This is a Boolean, not a boolean, so callers must handle null (never set) themselves.
        return TemplateFields.get(this, "hidden");
    }

    default void setHidden(Boolean hidden) {
        TemplateFields.set(this, "hidden", hidden);
    }
}

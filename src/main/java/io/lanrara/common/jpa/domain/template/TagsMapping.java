package io.lanrara.common.jpa.domain.template;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Template of a named entity that carries search tags (TAGS): the tags are kept as one text,
 * separated by {@link #TAG_SEPARATOR}, and read as an array by {@link #getTagArray()}.
 */
public interface TagsMapping extends EssentialEntity {

    /**
     * Stored tags are read back with this separator, so changing it changes how existing TAGS
     * values split.
     */
    String TAG_SEPARATOR = ",";

    @Override
    String getName();

    @Override
    void setName(String name);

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
            // StringUtils.split drops empty pieces but keeps whitespace-only ones, which the blank
            // check then removes: " a , ,b" gives "a" and "b".
            for (String tag : StringUtils.split(text, TAG_SEPARATOR)) {
                if (StringUtils.isNotBlank(tag)) {
                    tags.add(tag.trim());
                }
            }
        }
        // Never null: an entity without tags gives an empty array.
        return tags.toArray(new String[0]);
    }
}

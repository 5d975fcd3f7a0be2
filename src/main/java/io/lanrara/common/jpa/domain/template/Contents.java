package io.lanrara.common.jpa.domain.template;

/**
 * Template of an entity written by someone: a title (TITLE) and a long text content (CONTENT).
 */
public interface Contents {

    @TemplateColumn("TITLE")
    default String getTitle() {
        return TemplateFields.get(this, "title");
    }

    default void setTitle(String title) {
        TemplateFields.set(this, "title", title);
    }

    @TemplateColumn(value = "CONTENT", length = 1000000)
    default String getContent() {
        return TemplateFields.get(this, "content");
    }

    default void setContent(String content) {
        TemplateFields.set(this, "content", content);
    }
}

package io.lanrara.common.jpa.domain.template;

/**
 * Template of an entity rendered through a template of its own: the template path
 * (DISPLAY_TEMPLATE; none: the default template).
 */
public interface DisplayTemplate {

    /**
     * Null means the default template. The path is stored as given, unchecked.
     */
    @TemplateColumn("DISPLAY_TEMPLATE")
    default String getDisplayTemplate() {
        return TemplateFields.get(this, "displayTemplate");
    }

    default void setDisplayTemplate(String displayTemplate) {
        TemplateFields.set(this, "displayTemplate", displayTemplate);
    }
}

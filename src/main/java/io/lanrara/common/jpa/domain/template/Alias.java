package io.lanrara.common.jpa.domain.template;

/**
 * Template of an entity that is named and also known by a short alias (ALIAS) that code and
 * settings refer to.
 */
public interface Alias extends EssentialEntity {

    /**
     * The name is redeclared abstract, so every entity implementing Alias must implement and map
     * its own name.
     */
    @Override
    String getName();

    @Override
    void setName(String name);

    @TemplateColumn("ALIAS")
    default String getAlias() {
        return TemplateFields.get(this, "alias");
    }

    default void setAlias(String alias) {
        TemplateFields.set(this, "alias", alias);
    }
}

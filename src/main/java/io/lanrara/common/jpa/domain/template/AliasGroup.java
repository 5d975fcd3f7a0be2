package io.lanrara.common.jpa.domain.template;

/**
 * Template of an entity that belongs to a named group (ALIAS_GROUP_KEY), e.g. the offer codes made
 * in one run.
 */
public interface AliasGroup {

    /**
     * The group is a plain string column; entities sharing the same key count as one group.
     */
    @TemplateColumn("ALIAS_GROUP_KEY")
    default String getAliasGroup() {
        return TemplateFields.get(this, "aliasGroup");
    }

    default void setAliasGroup(String aliasGroup) {
        TemplateFields.set(this, "aliasGroup", aliasGroup);
    }
}

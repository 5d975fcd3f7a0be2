package io.lanrara.common.jpa.domain.template;

import java.math.BigDecimal;

/**
 * Template of an entity kept in an order: adds the priority (PRIORITY); see
 * {@link io.lanrara.common.jpa.domain.comparator.PriorityComparator}.
 */
public interface Priority {

    /**
     * The priority; 0 until one is given, as a new entity starts with it.
     */
    @TemplateColumn("PRIORITY")
    default Integer getPriority() {
        // An unset priority reads as 0, so such entities sort together with priority 0, not after
        // everything.
        Integer priority = TemplateFields.get(this, "priority");
        return priority == null ? 0 : priority;
    }

    default void setPriority(Integer priority) {
        TemplateFields.set(this, "priority", priority);
    }

    /**
     * Sets the priority from a decimal number (its whole part).
     */
    default void setPriority(BigDecimal priority) {
        // intValue drops the fraction: 2.9 gives 2 and -2.9 gives -2. Values beyond the int range
        // wrap.
        setPriority(priority == null ? null : Integer.valueOf(priority.intValue()));
    }
}

/*
 * Compares Priority entities by priority, lowest value first.
 */
package io.lanrara.common.jpa.domain.comparator;

import io.lanrara.common.jpa.domain.template.Priority;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders entities by priority, lowest first (no priority last).
 */
public class PriorityComparator implements Comparator<Priority>, Serializable {

    private static final long serialVersionUID = 1L;

    @Override
    public int compare(Priority o1, Priority o2) {
        // The default getPriority reports an unset priority as 0, so such an entity sorts among
        // the zeros and not last; only a null entity goes last here.
        Integer a = o1 == null ? null : o1.getPriority();
        Integer b = o2 == null ? null : o2.getPriority();
        return Comparator.nullsLast(Comparator.<Integer>naturalOrder()).compare(a, b);
    }
}

/*
 * Compares AuditCreated entities by creation time, latest first.
 */
package io.lanrara.common.jpa.domain.comparator;

import io.lanrara.common.jpa.domain.template.AuditCreated;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Comparator;

/**
 * Orders entities by creation time, newest first (no time last).
 */
public class AuditCreatedDescComparator implements Comparator<AuditCreated>, Serializable {

    private static final long serialVersionUID = 1L;

    @Override
    public int compare(AuditCreated o1, AuditCreated o2) {
        // A null entity counts as having no creation time, just like one with no created info.
        LocalDateTime a = o1 == null ? null : o1.getCreatedAt();
        LocalDateTime b = o2 == null ? null : o2.getCreatedAt();
        // nullsLast wraps the reversed order, so missing times still go last: [10:00, null, 12:00]
        // sorts to [12:00, 10:00, null].
        return Comparator.nullsLast(Comparator.<LocalDateTime>reverseOrder()).compare(a, b);
    }
}

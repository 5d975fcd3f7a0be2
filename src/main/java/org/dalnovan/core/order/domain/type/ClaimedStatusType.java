/*
 * Names four claim states: requested, claimed, cancelled and archived.
 */
package org.dalnovan.core.order.domain.type;

import io.lanrara.common.enumeration.EnumType;

public class ClaimedStatusType extends EnumType<ClaimedStatusType> {
    public static final ClaimedStatusType REQUESTED = new ClaimedStatusType("REQUESTED", "Requested");
    public static final ClaimedStatusType CLAIMED = new ClaimedStatusType("CLAIMED", "Claimed");
    public static final ClaimedStatusType CANCELLED = new ClaimedStatusType("CANCELLED", "CANCELLED");
    public static final ClaimedStatusType ARCHIVED = new ClaimedStatusType("ARCHIVED", "ARCHIVED");

    /**
     * Unlike the sibling types, it passes only a key and a friendly name to EnumType, with no
     * order, description or message key.
     */
    public ClaimedStatusType(String type, String friendlyType) {
        super(type, friendlyType);
    }
}

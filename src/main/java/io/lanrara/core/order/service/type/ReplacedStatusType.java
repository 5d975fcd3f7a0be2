/*
 * Four states for a replaced record: requested, claimed, cancelled and archived. Each is built
 * from just a code and a friendly name through the two-argument EnumType constructor.
 */
package io.lanrara.core.order.service.type;

import io.lanrara.common.enumeration.EnumType;

public class ReplacedStatusType extends EnumType<ReplacedStatusType> {

    /** 첫 요청(정상 체결) */
    public static final ReplacedStatusType REQUESTED = new ReplacedStatusType("REQUESTED", "Requested");

    /** 요청을 통해 변경됨 */
    public static final ReplacedStatusType CLAIMED = new ReplacedStatusType("CLAIMED", "Claimed");

    /** 요청 취소됨 */
    public static final ReplacedStatusType CANCELLED = new ReplacedStatusType("CANCELLED", "CANCELLED");

    /** 보관됨 */
    public static final ReplacedStatusType ARCHIVED = new ReplacedStatusType("ARCHIVED", "ARCHIVED");

    /**
     * CANCELLED and ARCHIVED repeat their upper-case code as friendlyType. REQUESTED and CLAIMED
     * pass a capitalised word.
     */
    public ReplacedStatusType(String type, String friendlyType) {
        super(type, friendlyType);
    }
}

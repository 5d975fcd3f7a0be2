/*
 * Defines three change kinds, CREATED, UPDATED and DELETED, each with identical type and friendly
 * strings; IndexableStatusContext uses their getType values as its map keys.
 */
package io.lanrara.core.search.service.dto;

import io.lanrara.common.enumeration.EnumType;

public class IndexableStatusType extends EnumType<IndexableStatusType> {

    public static final IndexableStatusType CREATED = new IndexableStatusType("CREATED", "CREATED");
    public static final IndexableStatusType UPDATED = new IndexableStatusType("UPDATED", "UPDATED");
    public static final IndexableStatusType DELETED = new IndexableStatusType("DELETED", "DELETED");

    public IndexableStatusType(String type, String friendlyType) {
        super(type, friendlyType);
    }
}

package io.lanrara.common.util.type;

/**
 * Which segments a listing fetches: those in force, those switched off, or those out of their
 * period.
 */
public enum SegmentFetchType {
    /**
     * Adding a constant between others shifts the ordinals of those after it.
     */
    ACTIVE,
    INACTIVE,
    OUTDATED
}

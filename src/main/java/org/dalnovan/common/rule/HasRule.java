package org.dalnovan.common.rule;

/**
 * An entity with rules.
 */
public interface HasRule {
}

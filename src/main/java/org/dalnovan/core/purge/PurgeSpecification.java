package org.dalnovan.core.purge;

/**
 * The criteria of a purge: which entities, and with them which children, a purge removes. Objects
 * that carry one implement {@link SpecDefinition}; the purge DAO deletes by it.
 */
public class PurgeSpecification {
}

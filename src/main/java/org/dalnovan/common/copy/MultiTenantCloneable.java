package org.dalnovan.common.copy;

/**
 * An entity that can copy itself through a {@link MultiTenantCopyContext}.
 *
 * @param <T> the type of the entity
 */
public interface MultiTenantCloneable<T> {

    <G extends T> CreateResponse<G> createOrRetrieveCopyInstance(MultiTenantCopyContext context) throws CloneNotSupportedException;
}

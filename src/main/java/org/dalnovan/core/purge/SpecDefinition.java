package org.dalnovan.core.purge;

/**
 * Interface which can wrap the {@link PurgeSpecification}. Objects implement this
 * interface in order to provide their {@link PurgeSpecification} definition.
 */
public interface SpecDefinition {

    /**
     * Returns the contained purge specification of a given object.
     * @return the {@link PurgeSpecification} defining the criteria
     */
    PurgeSpecification getPurgeSpecification();

    /**
     * Sets the contained purge specification of a given object.
     * @param specification the {@link PurgeSpecification} defining the criteria
     */
    void setPurgeSpecification(PurgeSpecification specification);
}

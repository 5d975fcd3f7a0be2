package org.dalnovan.common.copy;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Tracks the copies made while a graph of entities is copied, so that an entity reached twice is
 * copied once.
 */
public class MultiTenantCopyContext {

    /**
     * This is an identity map: objects that are equal by equals() but distinct still get separate
     * copies, and hashCode overrides are ignored.
     */
    protected final Map<Object, Object> copies = new IdentityHashMap<>();

    /**
     * The copy of the given entity: the one made earlier in this run (already populated), else a
     * new empty instance of the entity's class.
     */
    @SuppressWarnings("unchecked")
    public <G> CreateResponse<G> createOrRetrieveCopyInstance(Object original) throws CloneNotSupportedException {
        Object existing = copies.get(original);
        if (existing != null) {
            return new CreateResponse<>((G) existing, true);
        }
        Object copy;
        try {
            copy = original.getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            CloneNotSupportedException failure = new CloneNotSupportedException("Unable to create a copy of " + original.getClass().getName());
            failure.initCause(e);
            throw failure;
        }
        // The copy is recorded before the caller fills it in, so a cycle that leads back to this
        // original gets the same copy.
        copies.put(original, copy);
        return new CreateResponse<>((G) copy, false);
    }
}

package org.dalnovan.common.copy;

/**
 * The copy of an entity that a {@link MultiTenantCopyContext} returns, and whether the copy was
 * already made (and filled in) earlier in the same copy run.
 *
 * @param <G> the type of the copy
 */
public class CreateResponse<G> {

    protected final G clone;

    /**
     * True means the copy was made earlier in this run and its fields are already set, so callers
     * must not fill it in again.
     */
    protected final boolean alreadyPopulated;

    public CreateResponse(G clone, boolean alreadyPopulated) {
        this.clone = clone;
        this.alreadyPopulated = alreadyPopulated;
    }

    public G getClone() {
        return clone;
    }

    public boolean isAlreadyPopulated() {
        return alreadyPopulated;
    }
}

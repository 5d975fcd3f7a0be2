package org.dalnovan.core.store.domain;

import java.io.Serializable;

/**
 * A store, as the store DAO reads and saves it.
 */
public interface Store extends Serializable {
}

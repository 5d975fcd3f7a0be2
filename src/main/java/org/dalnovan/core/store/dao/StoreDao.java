/*
 * Declares data access operations for Store entities: lookup by id or store name, listing all
 * stores, and saving.
 */
package org.dalnovan.core.store.dao;

import java.util.List;

import org.dalnovan.core.store.domain.Store;

public interface StoreDao {

    Store readStoreById(Long id);

    Store readStoreByStoreName(final String storeName);

    List<Store> readAllStores();

    Store save(Store store);

}

/*
 * Declares data access for dynamic prices: lookup by id, saving a DynamicPriceInfo, and fetching
 * the newest DynamicPriceInfo for a price id.
 */
package org.dalnovan.core.promotion.dao;

import org.dalnovan.core.promotion.domain.DynamicPrice;
import org.dalnovan.core.promotion.domain.DynamicPriceInfo;

public interface DynamicPriceDao {

    DynamicPrice findDynamicPriceById(Long dynamicPriceId);

    void save(DynamicPriceInfo dynamicPriceInfo);

    DynamicPriceInfo getLatestDynamicPriceInfo(Long dynamicPriceId);
}

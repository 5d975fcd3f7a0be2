/*
 * Declares finding a dynamic price by id, storing a price info record, and fetching the latest
 * info record for a dynamic price id.
 */
package org.dalnovan.core.promotion.service;

import org.dalnovan.core.promotion.domain.DynamicPrice;
import org.dalnovan.core.promotion.domain.DynamicPriceInfo;

public interface DynamicPriceService {
    public DynamicPrice findDynamicPriceById(Long id);

    public void save(DynamicPriceInfo dynamicPriceInfo);

    public DynamicPriceInfo getLatestDynamicPriceInfo(Long dynamicPriceId);

}

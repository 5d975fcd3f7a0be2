/*
 * Contract for reading and writing one boxed Boolean flag, which may hold null.
 */
package org.dalnovan.core.catalog.domain;

public interface ProductSkuUsage {
    
    public Boolean getUseDefaultSkuInInventory();
    
    public void setUseDefaultSkuInInventory(Boolean useDefaultSkuInInventory);

}

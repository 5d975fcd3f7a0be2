/*
 * Serializable value that the index service creates after each successful build, stamped with the
 * local time. Its extra facts start as an empty map that keeps insertion order.
 */
package org.dalnovan.core.search.service.solr.index;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The state of the search index: when it was last built, and further facts by name.
 */
public class IndexStatusInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    protected LocalDateTime lastIndexDate;

    /**
     * The setter may replace this map with any map, including null.
     */
    protected Map<String, String> additionalInfo = new LinkedHashMap<>();

    public IndexStatusInfo() {
    }

    public IndexStatusInfo(LocalDateTime lastIndexDate) {
        this.lastIndexDate = lastIndexDate;
    }

    public LocalDateTime getLastIndexDate() {
        return lastIndexDate;
    }

    public void setLastIndexDate(LocalDateTime lastIndexDate) {
        this.lastIndexDate = lastIndexDate;
    }

    public Map<String, String> getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(Map<String, String> additionalInfo) {
        this.additionalInfo = additionalInfo;
    }
}

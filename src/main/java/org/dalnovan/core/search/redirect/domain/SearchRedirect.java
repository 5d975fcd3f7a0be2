/*
 * Maps a search term to a URL, ranked by an integer priority, and inherits soft deletion and an
 * availability date window from its parent interfaces.
 */
package org.dalnovan.core.search.redirect.domain;

import io.lanrara.common.jpa.domain.template.AvailableDatetime;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.SoftDelete;

public interface SearchRedirect extends EssentialEntity, SoftDelete, AvailableDatetime {

    @Override
    Long getId();

    void setId(Long id);

    String getSearchTerm();

    void setSearchTerm(String searchTerm);

    String getUrl();

    void setUrl(String url);

    Integer getSearchPriority();

    void setSearchPriority(Integer searchPriority);

    /**
     * Reports availability as a primitive boolean, so implementers must resolve it to true or
     * false rather than null.
     */
    boolean isAvailable();

}

/*
 * Describes a site-aware, serializable token row that ties one stored string to the PopularWord it
 * belongs to.
 */
package io.lanrara.core.search.domain;

import io.lanrara.common.jpa.domain.template.SiteAware;

import java.io.Serializable;

public interface PopularWordToken extends Serializable, SiteAware {
    public Long getId();

    public void setId(Long id);

    public PopularWord getPopularWord();

    public void setPopularWord(PopularWord popularWord);

    public String getToken();

    public void setToken(String token);
}

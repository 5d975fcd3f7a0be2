/*
 * Declares guide lookups by id, by alias and by guide type.
 */
package io.lanrara.core.catalog.dao;

import io.lanrara.core.catalog.domain.Guide;

import java.util.List;

public interface GuideDao {

    Guide findGuideById(Long guideId);

    Guide findGuideByAlias(String alias);

    List<Guide> getGuidesByGuideType(String guideType);

}

/*
 * Gives search suggestions for a query and product count, records searched words, and is a
 * string-keyed contextual cache of suggestions.
 */
package io.lanrara.core.catalog.service;

import io.lanrara.common.cache.service.ContextualCacheService;
import io.lanrara.core.catalog.service.dto.SearchSuggestionDTO;

public interface SearchSuggestionService extends ContextualCacheService<String, SearchSuggestionDTO> {

    SearchSuggestionDTO getSearchSuggestion(final String query, final Integer displayProductSize);

    void hitSearchWord(final String word);

}

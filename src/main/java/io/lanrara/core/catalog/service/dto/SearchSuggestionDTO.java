/*
 * Holds the suggestion words returned for one query string q and, as a TimeLimited object, the
 * time it was created and a minute limit for how long it stays valid.
 */
package io.lanrara.core.catalog.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.dto.TimeLimited;
import io.lanrara.common.web.response.ResponseHolder;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class SearchSuggestionDTO implements ResponseHolder, TimeLimited {
    protected ErrorDTO error = new ErrorDTO();
    protected String q;
    protected LocalDateTime cachedAt = LocalDateTime.now();
    protected Integer limitMinutes = 60;
    protected List<String> words = new ArrayList<>();

    public SearchSuggestionDTO(String q) {
        this.q = q;
    }

    /**
     * Skips a word already present by equals and keeps first-seen order, so adding "shoe", "bag",
     * "shoe" leaves [shoe, bag].
     */
    public SearchSuggestionDTO addWord(String word) {
        if(!words.contains(word)) {
            this.words.add(word);
        }
        return this;
    }

    public ErrorDTO getError() {
        return error;
    }

    public String getQ() {
        return q;
    }

    public LocalDateTime getCachedAt() {
        return cachedAt;
    }

    public Integer getLimitMinutes() {
        return limitMinutes;
    }

    public List<String> getWords() {
        return words;
    }

    public void setError(final ErrorDTO error) {
        this.error = error;
    }

    /**
     * Replaces the list outright, so repeats in it are not removed.
     */
    public void setWords(final List<String> words) {
        this.words = words;
    }
}

package io.lanrara.core.search.service.listener;

import io.lanrara.core.search.domain.PopularWord;
import io.lanrara.core.search.domain.PopularWordToken;
import io.lanrara.core.search.domain.PopularWordTokenImpl;
import io.lanrara.core.search.service.solr.filter.korean.DefaultKoreanPhonemeParser;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.persistence.PrePersist;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Gives a new popular word the phoneme tokens that the word search matches by prefix, when it is
 * stored without any: the token of the whole word and, for a word of several space-separated
 * parts, the token of each part (the same tokens as the popular word service makes). The tokens
 * are saved with the word through its cascade. A word's text cannot be changed once added, so
 * only new words are handled; the service's createPopularWordToken makes them anew on demand.
 */
public class PopularWordListener {

    @PrePersist
    public void createTokens(Object entity) {
        // The parameter is Object, so any other entity passes through untouched.
        if (!(entity instanceof PopularWord)) {
            return;
        }
        PopularWord word = (PopularWord) entity;
        if (StringUtils.isBlank(word.getWord())) {
            return;
        }
        // Tokens the caller already set are kept as they are, and none are added beside them.
        if (word.getPopularWordTokens() != null && !word.getPopularWordTokens().isEmpty()) {
            return;
        }
        // Only a null list is replaced; an empty one is filled in place.
        if (word.getPopularWordTokens() == null) {
            word.setPopularWordTokens(new ArrayList<>());
        }
        for (String token : getTokens(word.getWord())) {
            PopularWordToken pwt = new PopularWordTokenImpl();
            pwt.setPopularWord(word);
            pwt.setToken(token);
            pwt.setSite(word.getSite());
            word.getPopularWordTokens().add(pwt);
        }
    }

    /**
     * The whole-word token comes first, then each part's token, and the set drops duplicates. For
     * "가 나" this gives "ㄱㅏ ㄴㅏ", "ㄱㅏ", "ㄴㅏ".
     */
    protected Set<String> getTokens(String word) {
        Set<String> tokens = new LinkedHashSet<>();
        DefaultKoreanPhonemeParser parser = new DefaultKoreanPhonemeParser();
        String token = parser.parse(word);
        if (StringUtils.isNotBlank(token)) {
            tokens.add(token);
            String[] parts = StringUtils.split(word, " ");
            // A single part would only repeat the whole-word token. StringUtils.split treats a run
            // of spaces as one separator.
            if (ArrayUtils.getLength(parts) > 1) {
                for (String part : parts) {
                    String partToken = parser.parse(part);
                    if (StringUtils.isNotBlank(partToken)) {
                        tokens.add(partToken);
                    }
                }
            }
        }
        return tokens;
    }
}

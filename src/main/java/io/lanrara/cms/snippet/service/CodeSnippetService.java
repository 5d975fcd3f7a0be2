package io.lanrara.cms.snippet.service;

import io.lanrara.cms.snippet.domain.CodeSnippet;

import java.util.List;

/**
 * Reads code snippets.
 */
public interface CodeSnippetService {

    /**
     * The snippet with the id whatever its state, or null when not found.
     */
    CodeSnippet findCodeSnippetById(Long id);

    /**
     * The snippet with the alias that is shown now, else null.
     */
    CodeSnippet findCodeSnippetByAlias(String alias);

    /**
     * The snippets of the template slot that are shown now, by priority.
     */
    List<CodeSnippet> findCodeSnippetsByTemplateAlias(String templateAlias);

}

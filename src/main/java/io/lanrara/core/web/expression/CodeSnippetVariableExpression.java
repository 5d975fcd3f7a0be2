/*
 * Lets pages fetch code snippets by id, by alias or by template alias, exposed under the name
 * "code_snippet". Every lookup is passed to the static CodeSnippetContextHolder. The overloads
 * only fill in defaults before reaching the full forms.
 */
package io.lanrara.core.web.expression;

import io.lanrara.cms.snippet.service.CodeSnippetContextHolder;
import io.lanrara.cms.snippet.service.CodeSnippetService;
import io.lanrara.cms.snippet.service.dto.CodeSnippetDTO;

import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.common.web.expression.BroadleafVariableExpression;
import org.springframework.stereotype.Component;

@Component
public class CodeSnippetVariableExpression implements BroadleafVariableExpression {

    @Resource(name = "rcmCodeSnippetService")
    protected CodeSnippetService codeSnippetService;

    private static final String EXPRESSION_NAME = "code_snippet";


    @Override
    public String getName() {
        return EXPRESSION_NAME;
    }


    /**
     * Defaults findProper to true.
     */
    public CodeSnippetDTO getCodeSnippetById(Long id) {
        return CodeSnippetContextHolder.getCodeSnippetById(id, true);
    }

    public CodeSnippetDTO getCodeSnippetById(Long id, boolean findProper) {
        return CodeSnippetContextHolder.getCodeSnippetById(id, findProper);
    }

    public CodeSnippetDTO getCodeSnippet(String alias) {
        return CodeSnippetContextHolder.getCodeSnippet(alias);
    }

    /**
     * Defaults to no shuffling and a null maxCount.
     */
    public List<CodeSnippetDTO> getCodeSnippets(String templateAlias) {
        return this.getCodeSnippets(templateAlias, false, null);
    }

    public List<CodeSnippetDTO> getCodeSnippets(String templateAlias, boolean shuffle) {
        return this.getCodeSnippets(templateAlias, shuffle, null);
    }

    /**
     * The int is boxed to Integer, so this overload always passes a non-null limit, unlike the
     * shorter forms.
     */
    public List<CodeSnippetDTO> getCodeSnippets(String templateAlias, int maxCount) {
        return this.getCodeSnippets(templateAlias, false, maxCount);
    }

    public List<CodeSnippetDTO> getCodeSnippets(String templateAlias, boolean shuffle, Integer maxCount) {

        return CodeSnippetContextHolder.getCodeSnippets(templateAlias, shuffle, maxCount);
    }

}

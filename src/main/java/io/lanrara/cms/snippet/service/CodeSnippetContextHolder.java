package io.lanrara.cms.snippet.service;

import io.lanrara.cms.snippet.domain.CodeSnippet;
import io.lanrara.cms.snippet.service.dto.CodeSnippetDTO;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * Static access to the code snippets for the template expressions. The snippet service is taken
 * from the application context when this bean starts, so the lookups work only after start-up.
 */
@Component("rcmCodeSnippetContextHolder")
public class CodeSnippetContextHolder {

    /**
     * Set only by init(); until this bean has started, every static lookup below fails with a
     * NullPointerException. Being static, it holds whichever instance ran init() last.
     */
    private static CodeSnippetService codeSnippetService;

    @Resource(name = "rcmCodeSnippetService")
    protected CodeSnippetService service;

    @PostConstruct
    public void init() {
        CodeSnippetContextHolder.codeSnippetService = service;
    }

    /**
     * @param findProper true to return the snippet only while it is shown (active and inside its
     *                   period), false to return it whatever its state
     */
    public static CodeSnippetDTO getCodeSnippetById(Long id, boolean findProper) {
        CodeSnippet snippet = codeSnippetService.findCodeSnippetById(id);
        // A snippet that is not found gives null. With findProper, a snippet that is not available
        // at this moment also gives null.
        if (snippet == null || (findProper && !snippet.isAvailable(LocalDateTime.now()))) {
            return null;
        }
        return new CodeSnippetDTO(snippet);
    }

    public static CodeSnippetDTO getCodeSnippet(String alias) {
        // The service returns only snippets shown now, so an inactive or out-of-period alias gives
        // null here too.
        CodeSnippet snippet = codeSnippetService.findCodeSnippetByAlias(alias);
        return snippet == null ? null : new CodeSnippetDTO(snippet);
    }

    /**
     * The snippets of the template slot, by priority or shuffled, at most maxCount of them when a
     * count is given.
     */
    public static List<CodeSnippetDTO> getCodeSnippets(String templateAlias, boolean shuffle, Integer maxCount) {
        List<CodeSnippetDTO> result = new ArrayList<>();
        for (CodeSnippet snippet : codeSnippetService.findCodeSnippetsByTemplateAlias(templateAlias)) {
            result.add(new CodeSnippetDTO(snippet));
        }
        if (shuffle) {
            // Shuffling discards the priority order the service returned.
            Collections.shuffle(result);
        }
        // A null or negative maxCount keeps every snippet, and 0 gives an empty list. The sublist
        // is copied so the result does not hold a view of the longer list. Example: 5 snippets
        // with maxCount 3 keeps the first three.
        if (maxCount != null && maxCount >= 0 && result.size() > maxCount) {
            result = new ArrayList<>(result.subList(0, maxCount));
        }
        return result;
    }
}

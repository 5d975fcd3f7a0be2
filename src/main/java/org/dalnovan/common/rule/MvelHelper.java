package org.dalnovan.common.rule;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalnovan.common.RequestDTO;
import org.dalnovan.common.TimeDTO;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.mvel2.MVEL;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.WebRequest;

/**
 * Evaluates rules written as MVEL expressions against named variables.
 */
public class MvelHelper {

    private static final Log LOG = LogFactory.getLog(MvelHelper.class);

    /**
     * The request attribute that holds variables added for the rules of the request.
     */
    public static final String RULE_MAP_ATTRIBUTE = "blRuleMap";

    /**
     * Whether the rule holds for the variables. A blank rule holds; a rule that fails to evaluate,
     * or does not yield true, does not.
     */
    public static boolean evaluateRule(String rule, Map<String, Object> ruleParameters) {
        return evaluateRule(rule, ruleParameters, null);
    }

    /**
     * As {@link #evaluateRule(String, Map)}, keeping the compiled rule in the given cache (keyed by
     * the rule text) when one is given.
     */
    public static boolean evaluateRule(String rule, Map<String, Object> ruleParameters, Map<String, Serializable> expressionCache) {
        // A null, empty or whitespace-only rule holds, so an item without a rule always matches.
        if (StringUtils.isBlank(rule)) {
            return true;
        }
        try {
            // The cache is keyed by exact text, so a rule that differs only in spaces is compiled
            // again.
            Serializable compiled = expressionCache == null ? null : expressionCache.get(rule);
            if (compiled == null) {
                // Compiled only on a miss. Two threads may both compile the same rule; the later
                // put replaces the earlier, and either result serves.
                compiled = MVEL.compileExpression(rule);
                if (expressionCache != null) {
                    expressionCache.put(rule, compiled);
                }
            }
            // MVEL is given an empty map rather than null when no parameters are passed.
            Object result = MVEL.executeExpression(compiled, ruleParameters == null ? new HashMap<String, Object>() : ruleParameters);
            // Only Boolean.TRUE holds; null, the string "true" or any other result does not.
            return Boolean.TRUE.equals(result);
        } catch (RuntimeException e) {
            // Any runtime failure in compiling or running is logged with the rule text, and the
            // rule then does not hold.
            LOG.warn("Unable to evaluate the rule: " + rule, e);
            return false;
        }
    }

    /**
     * The variables of the current request for rules: "time" (now), "request" (the request's
     * RequestDTO, may be null), "category" and "product" when the request carries them, then the
     * variables added with {@link #addMvelParametersToRequest}. Outside a request, only "time".
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> buildMvelParameters() {
        Map<String, Object> parameters = new HashMap<>();
        // Always set, also outside a request.
        parameters.put("time", new TimeDTO());
        BroadleafRequestContext context = BroadleafRequestContext.getBroadleafRequestContext();
        HttpServletRequest request = context == null ? null : context.getRequest();
        if (request != null) {
            // Put even when the attribute is null, so the key "request" is present whenever there
            // is a request.
            parameters.put("request", request.getAttribute("blRequestDTO"));
            Object category = request.getAttribute("category");
            if (category != null) {
                parameters.put("category", category);
            }
            Object product = request.getAttribute("currentProduct");
            if (product != null) {
                parameters.put("product", product);
            }
            // Added last, so a variable added for the request replaces "time", "request",
            // "category" or "product" of the same name.
            Map<String, Object> ruleMap = (Map<String, Object>) request.getAttribute(RULE_MAP_ATTRIBUTE);
            if (ruleMap != null) {
                parameters.putAll(ruleMap);
            }
        }
        return parameters;
    }

    /**
     * Adds a variable for the rules of the request.
     */
    @SuppressWarnings("unchecked")
    public static void addMvelParametersToRequest(WebRequest request, String name, Object value) {
        // Without a request there is nowhere to keep the variable, so it is dropped.
        if (request == null) {
            return;
        }
        Map<String, Object> ruleMap = (Map<String, Object>) request.getAttribute(RULE_MAP_ATTRIBUTE, RequestAttributes.SCOPE_REQUEST);
        // Created on first use and stored in the request, so later calls add to the same map.
        if (ruleMap == null) {
            ruleMap = new HashMap<>();
            request.setAttribute(RULE_MAP_ATTRIBUTE, ruleMap, RequestAttributes.SCOPE_REQUEST);
        }
        // A later value for the same name replaces the earlier one.
        ruleMap.put(name, value);
    }
}

package org.dalnovan.common.web;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Builds a JSON object entry by entry and writes it to the response: a controller method returns
 * {@code new JsonResponse(response).with("result", true).done()}, whose null view name tells Spring
 * that the response is already written.
 */
public class JsonResponse {

    /**
     * Shared by all instances; findAndRegisterModules adds every Jackson module found on the
     * classpath, such as java.time support.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper().findAndRegisterModules();

    protected final HttpServletResponse response;

    /**
     * A LinkedHashMap keeps the JSON fields in the order they were added. A repeated key keeps its
     * first position but takes the last value.
     */
    protected final Map<String, Object> data = new LinkedHashMap<>();

    public JsonResponse(HttpServletResponse response) {
        this.response = response;
    }

    public JsonResponse with(String key, Object value) {
        data.put(key, value);
        return this;
    }

    /**
     * Writes the entries as a JSON object to the response and returns null.
     */
    public String done() {
        try {
            // Type and encoding are set before getWriter, because the writer keeps whatever
            // charset was in force when it was obtained.
            response.setContentType("application/json");
            response.setCharacterEncoding("UTF-8");
            MAPPER.writeValue(response.getWriter(), data);
            response.flushBuffer();
        } catch (IOException e) {
            throw new IllegalStateException("Unable to write the JSON response", e);
        }
        return null;
    }
}

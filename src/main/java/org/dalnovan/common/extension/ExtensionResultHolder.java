package org.dalnovan.common.extension;

import java.util.HashMap;
import java.util.Map;

/**
 * Carries a result (and any throwable) from an extension handler back to the caller of its
 * manager, since a handler's own return value is its {@link ExtensionResultStatusType}.
 *
 * @param <T> the type of the result
 */
public class ExtensionResultHolder<T> {

    protected T result;

    protected Throwable throwable;

    /**
     * Starts empty; the getter returns this map itself, so handlers add their entries to it
     * directly.
     */
    protected Map<String, Object> contextMap = new HashMap<>();

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    /**
     * Returns this so that setting the result can be chained.
     */
    public ExtensionResultHolder<T> withResult(T result) {
        this.result = result;
        return this;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    public Map<String, Object> getContextMap() {
        return contextMap;
    }
}

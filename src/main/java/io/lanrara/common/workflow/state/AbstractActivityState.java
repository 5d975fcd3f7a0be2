package io.lanrara.common.workflow.state;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the activity states: the stage and entity given at construction, and a map of
 * attributes.
 *
 * @param <T> the type of the entity
 */
public abstract class AbstractActivityState<T> implements ActivityState<T> {

    /**
     * Fixed so states serialized before a compatible class change still deserialize.
     */
    private static final long serialVersionUID = 1L;

    protected String stage;
    protected T entity;
    /**
     * Starts empty; setAttributes stores the given map itself, so later changes to that map show
     * through this state.
     */
    protected Map<String, Object> attributes = new HashMap<>();

    public AbstractActivityState(String stage, T entity) {
        this.stage = stage;
        this.entity = entity;
    }

    @Override
    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    @Override
    public T getEntity() {
        return entity;
    }

    public void setEntity(T entity) {
        this.entity = entity;
    }

    @Override
    public Map<String, Object> getAttributes() {
        return attributes;
    }

    @Override
    public void setAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }
}

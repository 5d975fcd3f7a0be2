package io.lanrara.common.workflow.state;

import java.io.Serializable;
import java.util.Map;

/**
 * What an activity recorded about its work, for its rollback handler: the stage it was in, the
 * entity it worked on, and further attributes.
 *
 * @param <T> the type of the entity
 */
public interface ActivityState<T> extends Serializable {

    String getStage();

    T getEntity();

    /**
     * Values must be serializable for the state itself to serialize.
     */
    Map<String, Object> getAttributes();

    void setAttributes(Map<String, Object> attributes);
}

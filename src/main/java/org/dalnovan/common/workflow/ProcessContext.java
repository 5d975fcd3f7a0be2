package org.dalnovan.common.workflow;

import java.io.Serializable;
import java.util.List;

/**
 * What the activities of one workflow run share: the seed data that they read and change, and a
 * flag by which an activity stops the activities after it.
 *
 * @param <T> the type of the seed data
 */
public interface ProcessContext<T> extends Serializable {

    /**
     * Stops the run after the current activity.
     *
     * @return true
     */
    boolean stopProcess();

    /**
     * Whether an activity stopped the run.
     */
    boolean isStopped();

    /**
     * Every activity of the run reads and changes this same seed object.
     */
    T getSeedData();

    /**
     * Replaces the seed, so the activities after this one see the new object.
     */
    void setSeedData(T seedObject);

    /**
     * The id of the entity that the run works on, for tracking.
     */
    Long getTargetEntityId();

    void setTargetEntityId(Long targetEntityId);

    /**
     * The class of the entity that the run works on, for tracking.
     */
    Class<?> getTargetEntityClass();

    void setTargetEntityClass(Class<?> targetEntityClass);

    /**
     * The ids of further entities that the run works on, for tracking.
     */
    List<Long> getAdditionalTargetEntityIds();

    void setAdditionalTargetEntityIds(List<Long> additionalTargetEntityIds);

    /**
     * The status of the target entity before the run, for tracking.
     */
    String getPreviousStatus();

    /**
     * Paired with setResultStatus, this records the status before and after the run.
     */
    void setPreviousStatus(String previousStatus);

    /**
     * The status of the target entity after the run, for tracking.
     */
    String getResultStatus();

    void setResultStatus(String resultStatus);
}

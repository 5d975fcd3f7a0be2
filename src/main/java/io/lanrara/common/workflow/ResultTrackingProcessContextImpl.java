package io.lanrara.common.workflow;

import java.util.ArrayList;
import java.util.List;

import org.dalnovan.common.workflow.DefaultProcessContextImpl;

/**
 * A process context that keeps track of what the run works on and what it comes to: the class
 * of the target entity, its id and further target ids, and the status before and after (kept by
 * the base context).
 *
 * @param <T> the type of the seed data
 */
public class ResultTrackingProcessContextImpl<T> extends DefaultProcessContextImpl<T> {

    private static final long serialVersionUID = 1L;

    protected Class<?> targetEntityClass;
    /**
     * This starts empty. The getter returns this live list, so callers add ids to it directly.
     */
    protected List<Long> additionalTargetEntityIds = new ArrayList<>();

    public ResultTrackingProcessContextImpl(T seedData, Class<?> targetEntityClass, String identifier) {
        super(seedData, identifier);
        this.targetEntityClass = targetEntityClass;
    }

    /**
     * The target entity class stays null until it is set.
     */
    public ResultTrackingProcessContextImpl(T seedData, String identifier) {
        super(seedData, identifier);
    }

    public Class<?> getTargetEntityClass() {
        return targetEntityClass;
    }

    public void setTargetEntityClass(Class<?> targetEntityClass) {
        this.targetEntityClass = targetEntityClass;
    }

    public List<Long> getAdditionalTargetEntityIds() {
        return additionalTargetEntityIds;
    }

    public void setAdditionalTargetEntityIds(List<Long> additionalTargetEntityIds) {
        this.additionalTargetEntityIds = additionalTargetEntityIds;
    }
}

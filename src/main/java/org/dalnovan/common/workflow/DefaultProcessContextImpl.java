/*
 * Holds the state that one workflow run shares across its activities: the seed data they read and
 * replace, a stop flag, and tracking fields for the target entity and its statuses. Every field is
 * a plain holder with no checks; the stop flag is the only one with a one-way rule.
 */
package org.dalnovan.common.workflow;

import java.util.List;

/**
 * The plain process context: the seed data, an identifier of the run (for logs) and the stop flag.
 *
 * @param <T> the type of the seed data
 */
public class DefaultProcessContextImpl<T> implements ProcessContext<T> {

    private static final long serialVersionUID = 1L;

    protected T seedData;

    protected String identifier;

    /**
     * Starts false; stopProcess sets it and no method here resets it, so a stopped run stays
     * stopped.
     */
    protected boolean stopEntireProcess = false;

    protected Long targetEntityId;

    protected Class<?> targetEntityClass;

    protected List<Long> additionalTargetEntityIds;

    /**
     * Tracking only: nothing in this class reads previousStatus or resultStatus.
     */
    protected String previousStatus;

    protected String resultStatus;

    public DefaultProcessContextImpl() {
    }

    /**
     * The identifier stays null here, so toString prints e.g. DefaultProcessContextImpl[null].
     */
    public DefaultProcessContextImpl(T seedData) {
        this.seedData = seedData;
    }

    public DefaultProcessContextImpl(T seedData, String identifier) {
        this.seedData = seedData;
        this.identifier = identifier;
    }

    @Override
    public boolean stopProcess() {
        this.stopEntireProcess = true;
        // Returns the flag just set, so the result is always true.
        return stopEntireProcess;
    }

    @Override
    public boolean isStopped() {
        return stopEntireProcess;
    }

    @Override
    public T getSeedData() {
        return seedData;
    }

    @Override
    public void setSeedData(T seedObject) {
        this.seedData = seedObject;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public Long getTargetEntityId() {
        return targetEntityId;
    }

    @Override
    public void setTargetEntityId(Long targetEntityId) {
        this.targetEntityId = targetEntityId;
    }

    @Override
    public Class<?> getTargetEntityClass() {
        return targetEntityClass;
    }

    @Override
    public void setTargetEntityClass(Class<?> targetEntityClass) {
        this.targetEntityClass = targetEntityClass;
    }

    @Override
    public List<Long> getAdditionalTargetEntityIds() {
        return additionalTargetEntityIds;
    }

    @Override
    public void setAdditionalTargetEntityIds(List<Long> additionalTargetEntityIds) {
        // Stores the given list itself, so later changes by the caller show through the getter.
        this.additionalTargetEntityIds = additionalTargetEntityIds;
    }

    @Override
    public String getPreviousStatus() {
        return previousStatus;
    }

    @Override
    public void setPreviousStatus(String previousStatus) {
        this.previousStatus = previousStatus;
    }

    @Override
    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    @Override
    public String toString() {
        // Uses the runtime class, so a subclass named OrderContext with identifier 42 prints
        // OrderContext[42].
        return getClass().getSimpleName() + "[" + identifier + "]";
    }
}

package org.dalnovan.common.extension;

/**
 * Base for extension handlers whose priority and enabled flag are set from outside (by the
 * registration at start-up or by configuration). Until a priority is set, the one of the
 * registration annotation applies.
 */
public abstract class AbstractExtensionHandler implements ExtensionHandler {

    /**
     * Null until set; the boxed Integer tells "not set" apart from priority 0.
     */
    protected Integer priority;

    protected boolean enabled = true;

    @Override
    public int getPriority() {
        // Falls back to the registration annotation's priority, else 0.
        return priority != null ? priority : ExtensionHandler.super.getPriority();
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

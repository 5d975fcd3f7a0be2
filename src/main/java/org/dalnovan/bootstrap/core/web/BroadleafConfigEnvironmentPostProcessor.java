/*
 * Extends the abstract post-processor only to supply the configuration location it asks for, here
 * a web-specific folder.
 */
package org.dalnovan.bootstrap.core.web;

import org.dalnovan.bootstrap.AbstractBroadleafConfigEnvironmentPostProcessor;

public class BroadleafConfigEnvironmentPostProcessor extends AbstractBroadleafConfigEnvironmentPostProcessor {

    /**
     * This is the only override, so all other behavior comes from the inherited class.
     */
    @Override
    protected String getConfigLocation() {
        return "config/bc/web/";
    }
}

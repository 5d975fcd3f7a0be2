package org.dalnovan.presentation.model;

/**
 * The context in which a template expression is evaluated.
 */
public interface BroadleafTemplateContext {
}

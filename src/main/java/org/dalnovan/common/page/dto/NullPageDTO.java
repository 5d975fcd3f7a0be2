package org.dalnovan.common.page.dto;

/**
 * Stands for a page that does not exist, so that a miss can be told apart from an unknown answer.
 */
public class NullPageDTO extends PageDTO {

    /**
     * Adds nothing to PageDTO; callers recognize it by its type alone.
     */
    private static final long serialVersionUID = 1L;
}

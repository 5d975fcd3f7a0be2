package org.dalnovan.common.presentation.override;

/**
 * Names of the presentation attributes that an {@link AdminPresentationMergeEntry} can replace.
 */
public class PropertyType {

    /**
     * Attributes of {@link org.dalnovan.common.presentation.AdminPresentation}.
     */
    public static class AdminPresentation {

        /**
         * Each value is the name of an AdminPresentation attribute, so renaming that attribute
         * means changing the string here.
         */
        public static final String GRIDORDER = "gridOrder";
        public static final String PROMINENT = "prominent";
        public static final String READONLY = "readOnly";
        public static final String REQUIREDOVERRIDE = "requiredOverride";
        public static final String VISIBILITY = "visibility";
    }
}

package io.lanrara.common.workflow;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

/**
 * Makes the annotated activity a bean named {@link #value()} and enters it into the workflows
 * ({@link AnnotationBaseProcessor}) that {@link #activities()} names, each at its priority (lower
 * runs first) and with its rollback handler bean.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Component
public @interface RegisterActivity {

    /**
     * The bean name of the activity.
     */
    String value() default "";

    /**
     * The workflows that run the activity.
     */
    Activity[] activities() default {};

    /**
     * The place of an activity in one workflow.
     */
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Target({})
    @interface Activity {

        /**
         * The processor name of the workflow ({@link AnnotationBaseProcessor#getProcessorName()}).
         */
        String processor();

        /**
         * The position in the workflow, lower first.
         */
        int priority() default 0;

        /**
         * The bean name of the rollback handler that undoes the activity's work in this workflow
         * (empty: none).
         */
        String rollbackHandler() default "";

        /**
         * The rollback region that the activity's states are registered in (empty: none).
         */
        String rollbackRegion() default "";
    }
}

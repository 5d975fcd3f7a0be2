package io.lanrara.common.presentation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A cache region to clear when the admin saves an entity of the annotated class: the region's name,
 * and whether it is a contextual cache (one that {@link io.lanrara.common.cache.LocalCacheManager}
 * keeps for a {@link io.lanrara.common.cache.service.ContextualCacheService}) rather than a
 * Hibernate second-level cache region.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface EvictCacheRegion {

    /**
     * The name of the cache region.
     */
    String value();

    /**
     * Whether the region is a contextual cache.
     */
    boolean contextual() default false;
}

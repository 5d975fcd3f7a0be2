package io.lanrara.common.cache.service;

public interface ContextualCacheService<K, V> {
}

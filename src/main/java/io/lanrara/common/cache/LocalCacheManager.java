package io.lanrara.common.cache;

public class LocalCacheManager {
}

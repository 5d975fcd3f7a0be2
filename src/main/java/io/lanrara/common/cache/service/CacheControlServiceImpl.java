package io.lanrara.common.cache.service;

public class CacheControlServiceImpl {
}

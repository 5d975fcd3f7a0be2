package io.lanrara.common.cache.service;

import io.lanrara.common.util.ApplicationContextHolder;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.ApplicationContext;

/**
 * Cache control across the servers of a cluster: each server is a node with its own local caches,
 * known by its node key.
 */
public class CacheControlServiceImpl {

    /**
     * The setting that names this server's node; without it, the host name is used.
     */
    public static final String CACHE_NODE_KEY_PROPERTY = "cache.node.key";

    private static volatile String cacheNodeKey;

    /**
     * The key of this server's node: the {@value #CACHE_NODE_KEY_PROPERTY} setting, else the host
     * name (else its address). It stays the same across restarts of the same host.
     */
    public static String getCacheNodeKey() {
        // After the first call the key never changes. If the first call comes before the
        // application context is held, the setting in the context is never read. Two threads may
        // both work out the key on the first call.
        String key = cacheNodeKey;
        if (key != null) {
            return key;
        }
        // Order of lookup: the Spring environment, then the JVM system property, then the host.
        ApplicationContext context = ApplicationContextHolder.getApplicationContext();
        if (context != null) {
            key = context.getEnvironment().getProperty(CACHE_NODE_KEY_PROPERTY);
        }
        // A blank setting counts as unset.
        if (StringUtils.isBlank(key)) {
            key = System.getProperty(CACHE_NODE_KEY_PROPERTY);
        }
        if (StringUtils.isBlank(key)) {
            try {
                InetAddress host = InetAddress.getLocalHost();
                key = StringUtils.defaultIfBlank(host.getHostName(), host.getHostAddress());
            } catch (UnknownHostException e) {
                // Every server whose host cannot be resolved gets this same key.
                key = "localhost";
            }
        }
        cacheNodeKey = key;
        return key;
    }
}

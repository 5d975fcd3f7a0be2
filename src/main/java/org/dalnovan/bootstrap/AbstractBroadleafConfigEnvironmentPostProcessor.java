package org.dalnovan.bootstrap;

import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.env.EnvironmentPostProcessor;
import org.springframework.core.Ordered;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePropertySource;

/**
 * Adds to the environment the properties files found on the class path under the location that the
 * subclass returns (e.g. "config/bc/web/"), in the order of their file names. They come after the
 * sources already there, so the application's own settings win over them.
 */
public abstract class AbstractBroadleafConfigEnvironmentPostProcessor implements EnvironmentPostProcessor, Ordered {

    /**
     * The class path directory that holds the properties files, ending with "/".
     */
    protected abstract String getConfigLocation();

    @Override
    public void postProcessEnvironment(ConfigurableEnvironment environment, SpringApplication application) {
        String location = getConfigLocation();
        // A subclass that returns null adds no sources.
        if (location == null) {
            return;
        }
        if (!location.endsWith("/")) {
            location = location + "/";
        }
        PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
        Resource[] resources;
        try {
            // "classpath*:" collects the matching files from every jar and directory on the class
            // path, not only from the first root that has the location.
            resources = resolver.getResources("classpath*:" + location + "*.properties");
        } catch (IOException e) {
            throw new IllegalStateException("Unable to list the properties files under " + location, e);
        }
        // Sorted by file name, and each file is added after the one before, so for a key in two
        // files the earlier name wins, e.g. 01-base.properties over 02-extra.properties.
        // String.valueOf turns a missing file name into "null" instead of failing the sort.
        Arrays.sort(resources, Comparator.comparing(r -> String.valueOf(r.getFilename())));
        for (Resource resource : resources) {
            if (!resource.exists()) {
                continue;
            }
            String name = "config:" + location + resource.getFilename();
            // The source name holds only the location and file name, so a file of the same name in
            // a second class path root is skipped and the first in sorted order stays.
            if (environment.getPropertySources().contains(name)) {
                continue;
            }
            try {
                environment.getPropertySources().addLast(new ResourcePropertySource(name, resource));
            } catch (IOException e) {
                throw new IllegalStateException("Unable to read " + resource, e);
            }
        }
    }

    @Override
    public int getOrder() {
        // Ordered last, so sources that other post processors added are already in place ahead of
        // these files.
        return Ordered.LOWEST_PRECEDENCE;
    }
}

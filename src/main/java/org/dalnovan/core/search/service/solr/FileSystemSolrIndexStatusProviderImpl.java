/*
 * Persists and reloads the Solr index status for this server as a Java properties file. The last
 * index date is stored under one key, and each extra info entry is stored under an "info."
 * prefixed key. Writing replaces the whole file. Reading rebuilds an IndexStatusInfo, or returns
 * null when nothing usable exists. Both directions do nothing when the search service is not the
 * Solr implementation.
 */
package org.dalnovan.core.search.service.solr;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.util.BLCSystemProperty;
import org.dalnovan.core.search.service.SearchService;
import org.dalnovan.core.search.service.solr.index.IndexStatusInfo;
import org.dalnovan.core.search.service.solr.index.SolrIndexStatusProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.support.AopUtils;

/**
 * Keeps the state of the Solr index in a properties file of this server (each server with an
 * embedded Solr has an index of its own): in the directory of the property
 * "solr.index.status.directory" (default: the temporary directory), named after the search
 * service whose index it describes. It stores nothing when that search service is not the Solr
 * one.
 */
public class FileSystemSolrIndexStatusProviderImpl implements SolrIndexStatusProvider {

    private static final Logger LOG = LoggerFactory.getLogger(FileSystemSolrIndexStatusProviderImpl.class);

    /**
     * Written with LocalDateTime.toString and read back with LocalDateTime.parse, which use the
     * same ISO form.
     */
    protected static final String LAST_INDEX_DATE = "lastIndexDate";

    /**
     * Keeps info keys apart from lastIndexDate: key "count" is stored as "info.count" and the
     * prefix is stripped on reading.
     */
    protected static final String INFO_PREFIX = "info.";

    protected final SearchService searchService;

    public FileSystemSolrIndexStatusProviderImpl(SearchService searchService) {
        this.searchService = searchService;
    }

    protected boolean isSolrIndex() {
        // getTargetClass looks through Spring proxies, so a proxied SolrSearchServiceImpl, or a
        // subclass of it, still counts.
        return SolrSearchServiceImpl.class.isAssignableFrom(AopUtils.getTargetClass(searchService));
    }

    protected File getStatusFile() {
        // The property is resolved on every call, so changing it moves where later reads and
        // writes go.
        String directory = BLCSystemProperty.resolveSystemProperty("solr.index.status.directory",
                System.getProperty("java.io.tmpdir"));
        // Named after the target's simple class name, e.g.
        // "solr-index-status-SolrSearchServiceImpl.properties".
        return new File(directory, "solr-index-status-" + AopUtils.getTargetClass(searchService).getSimpleName() + ".properties");
    }

    @Override
    public synchronized void handleUpdateIndexStatus(IndexStatusInfo status) {
        if (!isSolrIndex() || status == null) {
            return;
        }
        // A fresh Properties object means entries missing from this status are dropped from the
        // file.
        Properties properties = new Properties();
        if (status.getLastIndexDate() != null) {
            properties.setProperty(LAST_INDEX_DATE, status.getLastIndexDate().toString());
        }
        for (Map.Entry<String, String> entry : status.getAdditionalInfo().entrySet()) {
            // Properties rejects null keys and values, so such entries are skipped.
            if (entry.getKey() != null && entry.getValue() != null) {
                properties.setProperty(INFO_PREFIX + entry.getKey(), entry.getValue());
            }
        }
        File file = getStatusFile();
        // Creates the directory if it is missing; if that fails, the failure shows up as the
        // IOException below.
        file.getParentFile().mkdirs();
        try (OutputStream out = Files.newOutputStream(file.toPath())) {
            properties.store(out, "Solr index status");
        } catch (IOException e) {
            // The failure is logged and not thrown, so the caller carries on.
            LOG.error("Could not write the search index status to " + file.getAbsolutePath(), e);
        }
    }

    @Override
    public synchronized IndexStatusInfo readIndexStatus() {
        File file = getStatusFile();
        // No status file yet, for example before the first index build, gives null.
        if (!isSolrIndex() || !file.isFile()) {
            return null;
        }
        Properties properties = new Properties();
        try (InputStream in = Files.newInputStream(file.toPath())) {
            properties.load(in);
        } catch (IOException e) {
            LOG.error("Could not read the search index status from " + file.getAbsolutePath(), e);
            // An unreadable file is treated the same as a missing one.
            return null;
        }
        IndexStatusInfo status = new IndexStatusInfo();
        String lastIndexDate = properties.getProperty(LAST_INDEX_DATE);
        if (StringUtils.isNotBlank(lastIndexDate)) {
            try {
                status.setLastIndexDate(LocalDateTime.parse(lastIndexDate));
            } catch (DateTimeParseException e) {
                // A bad date is only logged; the info entries are still returned with the date
                // left unset.
                LOG.warn("Unreadable last index date in " + file.getAbsolutePath() + ": " + lastIndexDate);
            }
        }
        for (String name : properties.stringPropertyNames()) {
            if (name.startsWith(INFO_PREFIX)) {
                status.getAdditionalInfo().put(name.substring(INFO_PREFIX.length()), properties.getProperty(name));
            }
        }
        return status;
    }
}

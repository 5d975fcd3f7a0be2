package org.dalnovan.core.search.service.solr;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.solr.client.solrj.SolrClient;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.CloudSolrClient;
import org.apache.solr.client.solrj.impl.HttpSolrClient;
import org.apache.solr.client.solrj.request.CollectionAdminRequest;
import org.apache.solr.client.solrj.request.CoreAdminRequest;

/**
 * The Solr servers of the catalog index: the primary one that searches read, the reindex one that
 * a full index build writes before the two are swapped, and the admin one that swaps them.
 * <p>
 * With stand-alone Solr the primary and reindex servers are two cores, swapped by the core admin.
 * With SolrCloud they are two collection aliases (the clients' default collections), swapped by
 * pointing each alias at the other's collection; when {@code createCollections} is set, missing
 * aliases are created over new collections made from {@code configName} with the given number of
 * shards and replicas.
 */
public class SolrContext {

    protected final SolrClient adminServer;

    protected final SolrClient primaryServer;

    protected final SolrClient reindexServer;

    protected final String primaryName;

    protected final String reindexName;

    protected final boolean createCollections;

    protected final String configName;

    protected final int numShards;

    protected final Integer replicationFactor;

    /**
     * Stand-alone Solr: the core names are the last part of the primary and reindex clients' URLs.
     */
    public SolrContext(SolrClient adminServer, SolrClient primaryServer, SolrClient reindexServer) {
        // Stand-alone defaults: names come from the clients, no collections are created, and the
        // shard count of 1 and null replicas are never used.
        this(adminServer, primaryServer, reindexServer, null, null, false, null, 1, null);
    }

    /**
     * @param primaryName the primary core or alias; null: taken from the primary client
     * @param reindexName the reindex core or alias; null: taken from the reindex client
     * @param createCollections whether missing SolrCloud aliases are created with new collections
     * @param configName the SolrCloud configuration the created collections use
     * @param numShards the number of shards of a created collection
     * @param replicationFactor the number of replicas of a created collection; null: 1
     */
    public SolrContext(SolrClient adminServer, SolrClient primaryServer, SolrClient reindexServer, String primaryName,
            String reindexName, boolean createCollections, String configName, int numShards, Integer replicationFactor) {
        this.adminServer = adminServer;
        this.primaryServer = primaryServer;
        this.reindexServer = reindexServer;
        this.primaryName = primaryName != null ? primaryName : nameOf(primaryServer);
        this.reindexName = reindexName != null ? reindexName : nameOf(reindexServer);
        this.createCollections = createCollections;
        this.configName = configName;
        this.numShards = numShards;
        this.replicationFactor = replicationFactor;
    }

    /**
     * A cloud client gives its default collection. An HTTP client gives the last path segment of
     * its base URL after one trailing '/' is removed, so a URL ending in "/solr/catalog/" gives
     * "catalog". Any other client gives null, which makes isSwappable false.
     */
    protected static String nameOf(SolrClient client) {
        if (client instanceof CloudSolrClient) {
            return ((CloudSolrClient) client).getDefaultCollection();
        }
        if (client instanceof HttpSolrClient) {
            return StringUtils.substringAfterLast(StringUtils.removeEnd(((HttpSolrClient) client).getBaseURL(), "/"), "/");
        }
        return null;
    }

    public SolrClient getAdminServer() {
        return adminServer;
    }

    /**
     * The primary server, which searches read.
     */
    public SolrClient getServer() {
        return primaryServer;
    }

    public SolrClient getReindexServer() {
        return reindexServer;
    }

    public String getPrimaryName() {
        return primaryName;
    }

    public String getReindexName() {
        return reindexName;
    }

    public boolean isCloud() {
        // Only the primary client decides the mode; the reindex and admin clients are assumed to
        // be of the same kind.
        return primaryServer instanceof CloudSolrClient;
    }

    /**
     * Whether a full build can go to the reindex server and be swapped in afterwards: there is a
     * distinct reindex server and an admin server, and (SolrCloud) both names are aliases or may
     * be created.
     */
    public boolean isSwappable() throws SolrServerException, IOException {
        // Swapping a core or alias with itself, or with a blank name, would leave searches reading
        // the same index, so these cases are never swappable.
        if (reindexServer == null || adminServer == null || reindexServer == primaryServer
                || StringUtils.isBlank(primaryName) || StringUtils.isBlank(reindexName) || primaryName.equals(reindexName)) {
            return false;
        }
        if (!isCloud()) {
            return true;
        }
        Map<String, String> aliases = readAliases();
        // With createCollections the aliases may still be missing here, because prepareReindex
        // creates them before the build.
        return (aliases.containsKey(primaryName) && aliases.containsKey(reindexName)) || createCollections;
    }

    /**
     * Makes the primary and reindex cores (aliases) trade places, so that searches read what was
     * built on the reindex server.
     */
    public void swap() throws SolrServerException, IOException {
        if (!isCloud()) {
            CoreAdminRequest.swapCore(primaryName, reindexName, adminServer);
            return;
        }
        // Both alias targets are read before either alias is changed. The first createAlias
        // repoints the primary alias, so reading afterwards would lose the primary's collection.
        Map<String, String> aliases = readAliases();
        String primaryCollection = aliases.get(primaryName);
        String reindexCollection = aliases.get(reindexName);
        // Creating an alias that already exists repoints it to the given collection.
        CollectionAdminRequest.createAlias(primaryName, reindexCollection).process(adminServer);
        CollectionAdminRequest.createAlias(reindexName, primaryCollection).process(adminServer);
    }

    /**
     * SolrCloud with {@code createCollections}: creates the aliases that are missing, each over a
     * new collection of its own name with the suffix "_collection". Runs before a full build
     * that will be swapped in.
     */
    public void prepareReindex() throws SolrServerException, IOException {
        if (!isCloud() || !createCollections) {
            return;
        }
        Map<String, String> aliases = readAliases();
        List<String> collections = CollectionAdminRequest.listCollections(adminServer);
        for (String alias : new String[] {primaryName, reindexName}) {
            if (!aliases.containsKey(alias)) {
                // For example, alias "catalog" gets collection "catalog_collection". An existing
                // collection of that name is reused rather than recreated, so a rerun only adds
                // the alias.
                String collection = alias + "_collection";
                if (!collections.contains(collection)) {
                    CollectionAdminRequest.createCollection(collection, configName, numShards,
                            replicationFactor == null ? 1 : replicationFactor).process(adminServer);
                }
                CollectionAdminRequest.createAlias(alias, collection).process(adminServer);
            }
        }
    }

    protected Map<String, String> readAliases() throws SolrServerException, IOException {
        return new CollectionAdminRequest.ListAliases().process(adminServer).getAliases();
    }
}

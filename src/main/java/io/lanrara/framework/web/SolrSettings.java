/*
 * Builds the Solr clients for the primary catalog, the reindex catalog and admin use. It builds
 * both ZooKeeper-based cloud clients and plain HTTP clients, and all six are registered as beans.
 * The useCloudSolr flag in SolrConfig decides which trio goes into the SolrContext. The same three
 * URL properties serve as ZooKeeper host strings for the cloud clients and as base URLs for the
 * HTTP clients. The file also wires the index status service with a single file-system provider
 * built on the blSearchService bean, and an embedded Solr server built from the same SolrConfig.
 */
package io.lanrara.framework.web;

import io.lanrara.framework.web.solr.EmbeddedSolrServer;
import io.lanrara.framework.web.solr.SolrConfig;

import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.apache.solr.client.solrj.SolrClient;
import org.apache.solr.client.solrj.impl.CloudSolrClient;
import org.apache.solr.client.solrj.impl.HttpSolrClient;
import org.apache.solr.client.solrj.request.RequestWriter;
import org.dalnovan.core.search.service.SearchService;
import org.dalnovan.core.search.service.solr.FileSystemSolrIndexStatusProviderImpl;
import org.dalnovan.core.search.service.solr.SolrContext;
import org.dalnovan.core.search.service.solr.index.SolrIndexStatusProvider;
import org.dalnovan.core.search.service.solr.index.SolrIndexStatusService;
import org.dalnovan.core.search.service.solr.index.SolrIndexStatusServiceImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Solr Search 관련 설정
 */
@EnableConfigurationProperties(value = {SolrConfig.class})
@Configuration
public class SolrSettings {

  // Used as the ZooKeeper host for solrServer and as the HTTP base URL for
  // primaryCatalogSolrClient, so its format must suit whichever mode is active.
  @Value("${solr.url.primary}")
  protected String primaryCatalogSolrUrl;

  @Value("${solr.url.reindex}")
  protected String reindexCatalogSolrUrl;

  @Value("${solr.url.admin}")
  protected String adminCatalogSolrUrl;

  // Defaults to 3 shards and the config name "rcm" when these properties are absent; only the
  // cloud SolrContext receives them.
  @Value("${solr.cloud.defaultNumShards:3}")
  protected int defaultNumShards;

  @Value("${solr.cloud.configName:rcm}")
  protected String configName;

  @Resource(name = "blSearchService")
  protected SearchService blSearchService;

  @Autowired
  protected SolrConfig solrConfig;

  @Bean
  public CloudSolrClient solrServer() {
    CloudSolrClient solrClient = new CloudSolrClient.Builder()
        .withZkHost(primaryCatalogSolrUrl)
        .build();
    // Requests that name no collection go to "catalog"; the reindex client uses "catalog_reindex"
    // instead.
    solrClient.setDefaultCollection("catalog");
    // SolrJ's base RequestWriter sends update requests as XML.
    solrClient.setRequestWriter(new RequestWriter());
    return solrClient;
  }

  @Bean
  public CloudSolrClient solrReindexServer() {
    CloudSolrClient solrClient = new CloudSolrClient.Builder()
        .withZkHost(reindexCatalogSolrUrl)
        .build();
    solrClient.setDefaultCollection("catalog_reindex");
    solrClient.setRequestWriter(new RequestWriter());
    return solrClient;
  }

  @Bean
  public CloudSolrClient solrAdminServer() {
    CloudSolrClient solrClient = new CloudSolrClient.Builder()
        .withZkHost(adminCatalogSolrUrl)
        .build();
    // No default collection is set here, so each request through this client must name its
    // collection.
    return solrClient;
  }

  @Bean
  public SolrClient primaryCatalogSolrClient() {
    return new HttpSolrClient.Builder(primaryCatalogSolrUrl).build();
  }

  @Bean
  public SolrClient reindexCatalogSolrClient() {
    return new HttpSolrClient.Builder(reindexCatalogSolrUrl).build();
  }

  @Bean
  public SolrClient adminCatalogSolrClient() {
    return new HttpSolrClient.Builder(adminCatalogSolrUrl).build();
  }

  @Bean
  public SolrContext rcmSolrContext() throws Exception {
    SolrContext context;
    // When useCloudSolr is true, the context gets the three cloud clients along with configName
    // and defaultNumShards, for example 3 shards under "rcm". When it is false, the context gets
    // the three HTTP clients.
    if (solrConfig.isUseCloudSolr()) {
      // Inside a @Configuration class these method calls return the singleton client beans.
      context = new SolrContext(solrAdminServer(), solrServer(), solrReindexServer(),
          null, null, false,
          configName, defaultNumShards, null);
    } else {
      context = new SolrContext(adminCatalogSolrClient(),
          primaryCatalogSolrClient(), reindexCatalogSolrClient());
    }
    return context;
  }

  @Bean
  public SolrIndexStatusService blSolrIndexStatusService() {
    return new SolrIndexStatusServiceImpl();
  }

  @Bean
  public List<SolrIndexStatusProvider> blSolrIndexStatusProviders() {
    // An immutable list holding just the file-system provider bean.
    return Collections.singletonList(blFileSystemSolrIndexStatusProvider());
  }

  @Bean
  public SolrIndexStatusProvider blFileSystemSolrIndexStatusProvider() {
    // blSearchService is injected by name; FrameworkWebSettings defines it as a
    // SolrSearchServiceImpl.
    return new FileSystemSolrIndexStatusProviderImpl(blSearchService);
  }

  @Bean("rcmEmbeddedSolrServer")
  public EmbeddedSolrServer createEmbeddedSolrServer() {
    // Built from the same SolrConfig that supplies the useCloudSolr flag.
    return new EmbeddedSolrServer(solrConfig);
  }

}

/*
 * Registers beans under fixed names so that these instances are used for the request processor,
 * the request filter and the search service. It also publishes the list of health-check paths.
 */
package io.lanrara.framework.web;

import io.lanrara.common.util.CollectionUtil;

import java.util.List;

import org.dalnovan.common.web.BroadleafRequestFilter;
import org.dalnovan.common.web.BroadleafRequestProcessor;
import org.dalnovan.common.web.BroadleafWebRequestProcessor;
import org.dalnovan.core.search.service.SearchService;
import org.dalnovan.core.search.service.solr.SolrSearchServiceImpl;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * frameworkWeb 설정
 */
@Configuration
public class FrameworkWebSettings {

  /**
   * Bean overriding
   */
  @Bean(name = "blRequestProcessor")
  public BroadleafWebRequestProcessor blRequestProcessor() {
    return new BroadleafRequestProcessor();
  }

  /**
   * Bean overriding
   */
  @Bean(name = "blRequestFilter")
  public BroadleafRequestFilter blRequestFilter() {
    return new BroadleafRequestFilter();
  }

  /**
   * Bean overriding
   */
  @Bean(name = "blSearchService")
  protected SearchService blSearchService() {
    // SolrSettings injects this bean by the name blSearchService and passes it to the file-system
    // index status provider.
    return new SolrSearchServiceImpl();
  }

  /**
   * 서버 상태 체크 url set
   */
  @Bean(name = "rcmHealthCheckUrl")
  protected List<String> healthCheckUrls() {
    // A one-entry list; consumers look it up by the bean name rcmHealthCheckUrl rather than by
    // type.
    return CollectionUtil.list("/health-check");
  }

}

/*
 * Configures Spring Social sign-in for Facebook, Naver and Kakao. Provider connection factories
 * are built once, from the social login configs held by the cache service, when the registry bean
 * is created. That registry feeds both the JDBC-backed users connection repository and
 * ProviderSignInUtils. For each HTTP request, a connection repository is created for the current
 * customer's username. The Facebook, Naver and Kakao API beans read that customer's primary
 * connection from it.
 */
package io.lanrara.framework.web;

import com.mornya.lib.spring.social.naver.api.Naver;
import com.mornya.lib.spring.social.naver.connect.NaverConnectionFactory;

import io.lanrara.common.social.service.SocialLoginCacheService;
import io.lanrara.common.social.service.dto.SocialLoginConfigDTO;
import io.lanrara.common.social.service.type.SocialLoginProviderType;
import io.lanrara.core.web.social.kakao.api.Kakao;
import io.lanrara.core.web.social.kakao.connect.KakaoConnectionFactory;

import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.profile.web.core.CustomerState;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.core.env.Environment;
import org.springframework.security.crypto.encrypt.Encryptors;
import org.springframework.social.UserIdSource;
import org.springframework.social.config.annotation.EnableSocial;
import org.springframework.social.config.annotation.SocialConfigurerAdapter;
import org.springframework.social.connect.Connection;
import org.springframework.social.connect.ConnectionFactory;
import org.springframework.social.connect.ConnectionRepository;
import org.springframework.social.connect.UsersConnectionRepository;
import org.springframework.social.connect.jdbc.JdbcUsersConnectionRepository;
import org.springframework.social.connect.support.ConnectionFactoryRegistry;
import org.springframework.social.connect.web.ProviderSignInUtils;
import org.springframework.social.facebook.api.Facebook;
import org.springframework.social.facebook.connect.FacebookConnectionFactory;
import org.springframework.social.security.AuthenticationNameUserIdSource;

@Configuration
@EnableSocial
public class SocialSettings extends SocialConfigurerAdapter {

  /**
   * The JDBC users connection repository keeps its connection rows in this data source.
   */
  @Autowired
  protected DataSource dataSource;

  @Autowired
  protected Environment environment;

  /**
   * Supplies the provider types, client ids and client secrets that getConnectionFactories reads.
   */
  @Autowired
  protected SocialLoginCacheService socialLoginCacheService;

  /**
   * creates the UserIdSource bean which is needed by ProviderSignInUtils
   */
  @Bean
  public UserIdSource getUserIdSource() {
    // retrieve the authentication name from the Spring SecurityContext
    return new AuthenticationNameUserIdSource();
  }

  @Bean
  public ConnectionFactoryRegistry connectionFactoryLocator() {
    ConnectionFactoryRegistry registry = new ConnectionFactoryRegistry();
    // The factory list is read once, when this singleton is created, so config changes made later
    // do not reach the registry.
    List<ConnectionFactory<?>> connectionFactories = getConnectionFactories();
    registry.setConnectionFactories(connectionFactories);
    return registry;
  }

  /**
   * Adds one factory per config whose provider type is known and whose credentials are present.
   * Configs with any other provider type, or without the required credentials, are skipped without
   * error. Two configs for the same provider each add a factory.
   */
  private List<ConnectionFactory<?>> getConnectionFactories() {
    List<ConnectionFactory<?>> connectionFactories = new ArrayList<>();

    List<SocialLoginConfigDTO> configs
        = socialLoginCacheService.getSocialLoginConfigs();
    // A null config list from the cache service is treated as empty, which yields an empty factory
    // list.
    for (SocialLoginConfigDTO config : CollectionUtils.emptyIfNull(configs)) {
      if (SocialLoginProviderType.FACEBOOK.equals(config.getProviderType()) &&
          StringUtils.isNoneBlank(config.getClientId(), config.getClientSecret())) {
        FacebookConnectionFactory facebookFactory =
            new FacebookConnectionFactory(config.getClientId(),
                config.getClientSecret());
        connectionFactories.add(facebookFactory);
      } else if (SocialLoginProviderType.NAVER.equals(config.getProviderType()) &&
          StringUtils.isNoneBlank(config.getClientId(), config.getClientSecret())) {
        NaverConnectionFactory naverFactory
            = new NaverConnectionFactory(config.getClientId(),
            config.getClientSecret());
        connectionFactories.add(naverFactory);
      } else if (SocialLoginProviderType.KAKAO.equals(config.getProviderType()) &&
          StringUtils.isNoneBlank(config.getClientId())) {
        KakaoConnectionFactory kakaoFactory;
        // Kakao needs only a client id. This check is isEmpty, not isBlank, so a whitespace-only
        // secret such as "  " still goes to the two-argument constructor, while null or "" uses
        // the id-only one.
        if (StringUtils.isEmpty(config.getClientSecret())) {
          kakaoFactory
              = new KakaoConnectionFactory(config.getClientId());
        } else {
          kakaoFactory
              = new KakaoConnectionFactory(config.getClientId(),
              config.getClientSecret());
        }
        connectionFactories.add(kakaoFactory);
      }
    }
    return connectionFactories;
  }

  @Bean
  public ProviderSignInUtils providerSignInUtils() {
    // Inside a @Configuration class these calls return the container's singletons, so this bean
    // and the repository share the same registry.
    return new ProviderSignInUtils(connectionFactoryLocator(),
        usersConnectionRepository());
  }

  @Bean
  @Scope(value = "singleton", proxyMode = ScopedProxyMode.INTERFACES)
  public UsersConnectionRepository usersConnectionRepository() {
    JdbcUsersConnectionRepository repository = new JdbcUsersConnectionRepository(
        dataSource, connectionFactoryLocator(), Encryptors.noOpText());
    // The prefix goes in front of Spring Social's UserConnection table name, giving
    // T_UserConnection.
    repository.setTablePrefix("T_");
    return repository;
  }

  @Bean
  @Scope(value = "request", proxyMode = ScopedProxyMode.INTERFACES)
  public ConnectionRepository connectionRepository() {
    // This bean is request-scoped and proxied, so it is built on first use in each HTTP request
    // for the username that CustomerState reports for that request.
    return usersConnectionRepository().createConnectionRepository(CustomerState.getCustomer().getUsername());
  }

  @Bean
  @Scope(value = "request", proxyMode = ScopedProxyMode.INTERFACES)
  public Facebook facebook() {
    // findPrimaryConnection returns null when the customer has no Facebook connection; in that
    // case this method returns null instead of an API.
    Connection<Facebook> facebook = connectionRepository().findPrimaryConnection(Facebook.class);
    return facebook != null ? facebook.getApi() : null;
  }

  @Bean
  @Scope(value = "request", proxyMode = ScopedProxyMode.INTERFACES)
  public Naver naver() {
    // Same lookup as facebook(), for the customer's primary Naver connection.
    Connection<Naver> naver = connectionRepository().findPrimaryConnection(Naver.class);
    return naver != null ? naver.getApi() : null;
  }

  @Bean
  @Scope(value = "request", proxyMode = ScopedProxyMode.INTERFACES)
  public Kakao kakao() {
    // Same lookup as facebook(), for the customer's primary Kakao connection.
    Connection<Kakao> kakao = connectionRepository().findPrimaryConnection(Kakao.class);
    return kakao != null ? kakao.getApi() : null;
  }

}

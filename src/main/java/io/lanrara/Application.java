/*
 * Spring wires this through a short chain. The bound properties bean feeds the data source
 * builder. Because both beans are primary, injection by type picks them, so the auto-configured
 * EntityManagerFactory runs over this data source. The transaction manager wraps that factory.
 */
package io.lanrara;

import javax.persistence.EntityManagerFactory;
import javax.sql.DataSource;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Primary;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * Starts the program: scans the org.dalnovan and io.lanrara classes and their entities, over the data
 * source that spring.datasource.rcm.* describes.
 */
@SpringBootApplication(scanBasePackages = {"org.dalnovan", "io.lanrara"})
@EntityScan({"org.dalnovan", "io.lanrara"})
@EnableScheduling
public class Application {

    public static void main(String[] args) {
        SpringApplication.run(Application.class, args);
    }

    @Bean
    @Primary
    @ConfigurationProperties("spring.datasource.rcm")
    public DataSourceProperties rcmDataSourceProperties() {
        // The instance starts empty; Spring fills it from the spring.datasource.rcm.* keys after
        // this method returns.
        return new DataSourceProperties();
    }

    @Bean
    @Primary
    public DataSource rcmDataSource() {
        // This call goes through the configuration proxy, so it gets the bound singleton and not a
        // fresh, unfilled instance.
        return rcmDataSourceProperties().initializeDataSourceBuilder().build();
    }

    // The second name lets lookups that use the conventional transactionManager name find this
    // same manager.
    @Bean(name = {"rcmTransactionManager", "transactionManager"})
    public JpaTransactionManager rcmTransactionManager(EntityManagerFactory entityManagerFactory) {
        return new JpaTransactionManager(entityManagerFactory);
    }

}

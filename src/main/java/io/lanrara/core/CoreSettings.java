/*
 * Declares three Spring beans, each named after its factory method: an encryption module using the
 * passthrough implementation, a list of file service providers, and a database-backed order lock
 * manager.
 */
package io.lanrara.core;

import java.util.ArrayList;
import java.util.List;

import org.dalnovan.common.encryption.EncryptionModule;
import org.dalnovan.common.encryption.PassthroughEncryptionModule;
import org.dalnovan.common.file.service.FileServiceProvider;
import org.dalnovan.core.order.service.OrderLockManager;
import org.dalnovan.core.web.order.DatabaseOrderLockManager;
import org.springframework.context.annotation.Bean;
import org.springframework.stereotype.Component;

@Component
public class CoreSettings {

    @Bean
    public EncryptionModule blEncryptionModule() {
        return new PassthroughEncryptionModule();
    }

    @Bean
    public List<FileServiceProvider> blFileServiceProviders() {
        // Returns a new, empty, mutable list, so no file service provider is registered here and
        // consumers get an empty list, not null.
        return new ArrayList<>();
    }

    @Bean
    public OrderLockManager blOrderLockManager() {
        return new DatabaseOrderLockManager();
    }

}

package io.lanrara.framework.web;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.View;
import org.springframework.web.servlet.view.json.MappingJackson2JsonView;

/**
 * The views that controllers name besides the templates: "jsonViewResolver" writes the model as
 * JSON (e.g. the health check's {"result":"200 OK"}); Spring's bean name view resolver finds it
 * by its name.
 */
@Configuration
public class FrameworkWebViewSettings {

    /**
     * Controllers return this bean name as their view name, so renaming it breaks those views.
     */
    @Bean(name = "jsonViewResolver")
    public View jsonViewResolver() {
        return new MappingJackson2JsonView();
    }
}

package io.lanrara.common.web.template.service;

public interface TemplateParsingService {
}

package io.lanrara.common.web.processor.dto;

public class ModelVariableDTO {
}

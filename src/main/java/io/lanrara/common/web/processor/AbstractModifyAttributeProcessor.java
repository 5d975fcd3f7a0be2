package io.lanrara.common.web.processor;

public class AbstractModifyAttributeProcessor {
}

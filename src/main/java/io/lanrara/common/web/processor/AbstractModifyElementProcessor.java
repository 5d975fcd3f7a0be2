package io.lanrara.common.web.processor;

public class AbstractModifyElementProcessor {
}

package io.lanrara.common.web;

public class AbstractCachedHandlerMapping {
}

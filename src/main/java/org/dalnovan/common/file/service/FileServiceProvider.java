package org.dalnovan.common.file.service;

/**
 * A place where the shop stores files.
 */
public interface FileServiceProvider {
}

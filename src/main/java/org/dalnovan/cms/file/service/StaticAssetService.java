package org.dalnovan.cms.file.service;

import java.util.Map;

import org.dalnovan.cms.file.domain.StaticAsset;
import org.springframework.web.multipart.MultipartFile;

/**
 * Creates and finds static assets.
 */
public interface StaticAssetService {

    /**
     * Records an asset for the uploaded file, under a path made of the "entityType" and "entityId"
     * properties and the file name.
     */
    StaticAsset createStaticAssetFromFile(MultipartFile file, Map<String, String> properties);

    /**
     * The URL prefix under which assets are served (setting "asset.server.url.prefix", default
     * "cmsstatic").
     */
    String getStaticAssetUrlPrefix();
}

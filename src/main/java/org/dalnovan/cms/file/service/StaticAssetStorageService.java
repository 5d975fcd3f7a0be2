package org.dalnovan.cms.file.service;

import java.io.IOException;

import org.dalnovan.cms.file.domain.StaticAsset;
import org.springframework.web.multipart.MultipartFile;

/**
 * Stores the contents of static assets.
 */
public interface StaticAssetStorageService {

    /**
     * Writes the file under the asset's path.
     */
    void createStaticAssetStorageFromFile(MultipartFile file, StaticAsset staticAsset) throws IOException;
}

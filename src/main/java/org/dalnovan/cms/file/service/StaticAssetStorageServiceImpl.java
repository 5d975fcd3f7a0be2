/*
 * Writes an uploaded file's bytes into a base directory at the asset's stored path, creating
 * folders as needed.
 */
package org.dalnovan.cms.file.service;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.dalnovan.cms.file.domain.StaticAsset;
import org.dalnovan.common.util.BLCSystemProperty;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * Keeps asset contents in a directory of the file system (setting
 * "asset.server.file.system.path", default a directory "assets" under the temporary directory).
 */
@Service("blStaticAssetStorageService")
public class StaticAssetStorageServiceImpl implements StaticAssetStorageService {

    @Override
    public void createStaticAssetStorageFromFile(MultipartFile file, StaticAsset staticAsset) throws IOException {
        Path root = getBaseDirectory();
        // Leading slashes are stripped so the path resolves under the root; /product/12/a.png
        // lands at root/product/12/a.png.
        Path target = root.resolve(staticAsset.getFullUrl().replaceFirst("^/+", "")).normalize();
        // After normalizing, a path that resolves outside the root ends with an IOException and
        // nothing is written.
        if (!target.startsWith(root)) {
            throw new IOException("The asset path leaves the asset directory: " + staticAsset.getFullUrl());
        }
        Files.createDirectories(target.getParent());
        file.transferTo(target);
    }

    protected Path getBaseDirectory() {
        String path = BLCSystemProperty.resolveSystemProperty("asset.server.file.system.path",
                Paths.get(System.getProperty("java.io.tmpdir"), "assets").toString());
        // Made absolute and normalized so the startsWith check compares paths of the same form.
        return Paths.get(path).toAbsolutePath().normalize();
    }
}

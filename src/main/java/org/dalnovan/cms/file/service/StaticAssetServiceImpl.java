/*
 * Turns an uploaded file into a persisted asset record whose path is built from cleaned-up
 * property values and the file name, and reads the served URL prefix from a system property.
 */
package org.dalnovan.cms.file.service;

import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.cms.file.domain.StaticAsset;
import org.dalnovan.cms.file.domain.StaticAssetImpl;
import org.dalnovan.common.util.BLCSystemProperty;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

/**
 * Records static assets in the database.
 */
@Service("blStaticAssetService")
public class StaticAssetServiceImpl implements StaticAssetService {

    @PersistenceContext
    protected EntityManager em;

    @Override
    @Transactional
    public StaticAsset createStaticAssetFromFile(MultipartFile file, Map<String, String> properties) {
        // A missing or blank original name falls back to the name file.
        String fileName = StringUtils.defaultIfBlank(file.getOriginalFilename(), "file");
        // Slashes and backslashes become underscores, so the name stays a single path segment.
        fileName = fileName.replaceAll("[\\\\/]", "_");
        StringBuilder path = new StringBuilder();
        if (properties != null) {
            // Entity type comes before entity id; blank or absent values are skipped, and any
            // character other than a letter, digit, dot, underscore or hyphen becomes an
            // underscore, so entityType product, entityId 12 a and file x/y.png give
            // /product/12_a/x_y.png.
            for (String key : new String[] {"entityType", "entityId"}) {
                String value = properties.get(key);
                if (StringUtils.isNotBlank(value)) {
                    path.append('/').append(value.replaceAll("[^A-Za-z0-9._-]", "_"));
                }
            }
        }
        path.append('/').append(fileName);
        StaticAssetImpl asset = new StaticAssetImpl();
        asset.setName(fileName);
        asset.setFullUrl(path.toString());
        asset.setMimeType(file.getContentType());
        asset.setFileSize(file.getSize());
        em.persist(asset);
        return asset;
    }

    @Override
    public String getStaticAssetUrlPrefix() {
        return BLCSystemProperty.resolveSystemProperty("asset.server.url.prefix", "cmsstatic");
    }
}

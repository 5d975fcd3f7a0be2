/*
 * Stores an uploaded multipart file as a static asset and answers with where it can be fetched.
 * uploadImage fills in an entity id, builds the entityType/entityId property map, creates the
 * asset record through staticAssetService and then writes the bytes through
 * staticAssetStorageService. A failure in that write becomes an error response. Otherwise the
 * asset URL is built from the service's URL prefix and the asset's own path, and returned with the
 * request's servlet context path.
 */
package io.lanrara.framework.web.controller;

import io.lanrara.cms.file.domain.dto.AssetUploadResultDTO;
import io.lanrara.cms.file.service.exception.AssetUploadException;
import io.lanrara.cms.file.service.type.AssetUploadErrorType;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.DateUtil;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.cms.file.domain.StaticAsset;
import org.dalnovan.cms.file.service.StaticAssetService;
import org.dalnovan.cms.file.service.StaticAssetStorageService;
import org.dalnovan.common.time.SystemTime;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.common.web.controller.BroadleafAbstractController;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.multipart.MultipartFile;

public abstract class AbstractWebController extends BroadleafAbstractController {

    @Resource(name = "blStaticAssetService")
    protected StaticAssetService staticAssetService;

    @Resource(name = "blStaticAssetStorageService")
    protected StaticAssetStorageService staticAssetStorageService;

    /**
     * 파일을 업로드하기 위해 StaticAsset 과 StaticAssetStorage 를 생성합니다.
     * <p>
     * 업로드를 위한 폼파트의 네이밍이 파라미터로 전달되어야 합니다.
     *
     * @param entityId   엔티티 아이디입니다. null 이면 현재 시각 기반 값으로 설정됩니다.
     * @param imageFile  업로드할 파일 객체입니다.
     * @param entityType 엔티티 타입을 정하는 값입니다.
     * @return 업로드 결과
     */
    public ResponseEntity<AssetUploadResultDTO> uploadImage(final String entityType, String entityId,
                                                            @RequestParam(value = "uploadImageFile") MultipartFile imageFile) {
        // A null id becomes a value formatted from the current system time. An empty string is
        // kept as is, since defaultString replaces only null.
        entityId = getDefaultEntityId(entityId);

        Map<String, String> properties = new HashMap<>();
        properties.put("entityType", entityType);
        properties.put("entityId", entityId);

        // The storage call below takes the StaticAsset returned here, so this step has to come
        // first.
        StaticAsset staticAsset = staticAssetService.createStaticAssetFromFile(imageFile, properties);
        try {
            staticAssetStorageService.createStaticAssetStorageFromFile(imageFile, staticAsset);
        } catch (Exception e) {
            ErrorDTO error = new AssetUploadException(
                    AssetUploadErrorType.FILE_IO_EXCEPTION)
                    .getError();
            return new ResponseEntity<AssetUploadResultDTO>(new AssetUploadResultDTO(error), HttpStatus.valueOf(error.getStatus()));
        }

        String staticAssetUrlPrefix = staticAssetService.getStaticAssetUrlPrefix();
        // Ensures a leading slash: a prefix of "cmsstatic" becomes "/cmsstatic", while
        // "/cmsstatic" is left unchanged.
        if (staticAssetUrlPrefix != null && !staticAssetUrlPrefix.startsWith("/")) {
            staticAssetUrlPrefix = "/" + staticAssetUrlPrefix;
        }

        // For example, "/cmsstatic" plus an asset path of "/img/a.png" gives
        // "/cmsstatic/img/a.png".
        String fullUrl = staticAssetUrlPrefix + staticAsset.getFullUrl();

        // The context path comes from the thread's request context and is returned next to the URL
        // rather than folded into it, so this needs an active request.
        String servletContext = BroadleafRequestContext.getBroadleafRequestContext().getRequest().getContextPath();
        return new ResponseEntity<>(new AssetUploadResultDTO(entityType, entityId, staticAsset.getName(), fullUrl, staticAssetUrlPrefix, servletContext), HttpStatus.OK);
    }

    protected String getDefaultEntityId(String entityId) {
        return StringUtils.defaultString(entityId, DateUtil.format(SystemTime.asDate(), null));
    }
}

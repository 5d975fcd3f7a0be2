/*
 * Exception that hands an asset upload error type to the common error handling and keeps the
 * concrete type for callers.
 */
package io.lanrara.cms.file.service.exception;

import io.lanrara.cms.file.service.type.AssetUploadErrorType;
import io.lanrara.common.exception.ErrorTypeException;

/**
 * Failure of an asset upload.
 */
public class AssetUploadException extends ErrorTypeException {

    /**
     * Typed reference to the error passed to the base constructor, so callers get an
     * AssetUploadErrorType without a cast.
     */
    protected AssetUploadErrorType assetUploadErrorType;

    public AssetUploadException(AssetUploadErrorType assetUploadErrorType) {
        super(assetUploadErrorType);
        this.assetUploadErrorType = assetUploadErrorType;
    }

    public AssetUploadErrorType getAssetUploadErrorType() {
        return assetUploadErrorType;
    }
}

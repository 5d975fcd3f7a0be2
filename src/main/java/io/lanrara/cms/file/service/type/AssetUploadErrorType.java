/*
 * Defines the error types of asset uploads as constants, each with a description, a message key
 * and an HTTP status.
 */
package io.lanrara.cms.file.service.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

/**
 * Reasons an asset upload fails; each constant also carries the HTTP status that goes with it.
 */
public class AssetUploadErrorType extends EnumType<AssetUploadErrorType> implements ErrorType {

    /**
     * Failed file write, with message key file.io.exception and status 500.
     */
    public static final AssetUploadErrorType FILE_IO_EXCEPTION = new AssetUploadErrorType("FILE_IO_EXCEPTION", "파일을 저장하는 중 오류가 발생했습니다.", "file.io.exception", HttpStatus.INTERNAL_SERVER_ERROR);

    protected int status;

    @Override
    protected String getPrefix() {
        return "global.type.asset.upload.error.type.";
    }

    public AssetUploadErrorType(String type, String description, String messageKey, HttpStatus status) {
        super(100, type, type, description, messageKey);
        // The HttpStatus is reduced to its number, so INTERNAL_SERVER_ERROR becomes 500, and
        // getStatus returns that number.
        this.status = status.value();
    }

    @Override
    public int getStatus() {
        return status;
    }
}

/*
 * Declares the extension point through which handlers add extra category data. Each handler fills
 * the shared result holder and returns a status to the manager that calls it.
 */
package io.lanrara.core.catalog.service.extension;

import io.lanrara.core.catalog.service.dto.CategoryInfoDTO;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;

public interface CategoryContextServiceExtensionHander extends ExtensionHandler {
    /**
     * 추가 정보를 보낼 때 사용
     */
    ExtensionResultStatusType addAdditionalInfo(ExtensionResultHolder<CategoryInfoDTO> additionalInfo);
}

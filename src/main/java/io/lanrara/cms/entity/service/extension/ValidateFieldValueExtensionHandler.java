/*
 * Checks submitted row fields against the entity's field configuration before a row is added or
 * updated. Add and update share one routine. For each submitted field, every injected
 * FieldValidator runs against that field's config, and failures are collected by field name. If
 * any field fails, the errors are merged into the DTO's ErrorDTO and the handler returns
 * HANDLED_STOP. Otherwise it returns HANDLED_CONTINUE and leaves the result untouched.
 */
package io.lanrara.cms.entity.service.extension;

import io.lanrara.cms.entity.domain.dto.ConfigDTO;
import io.lanrara.cms.entity.domain.dto.CustomEntityDTO;
import io.lanrara.cms.entity.domain.dto.DataRowDTO;
import io.lanrara.cms.entity.domain.dto.FieldDTO;
import io.lanrara.cms.entity.domain.dto.ValidationResultDTO;
import io.lanrara.cms.entity.exception.CustomEntityException;
import io.lanrara.cms.entity.service.type.CustomEntityErrorType;
import io.lanrara.cms.entity.service.validator.FieldValidator;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.MapUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.extension.RegisterExtensionHandler;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Validate given form data using {@link CustomEntityDTO#getConfigDTO()}
 *
 */
@RegisterExtensionHandler(manager = "blCustomEntityFormProcessExtensionManager", priority = 100)
public class ValidateFieldValueExtensionHandler implements CustomEntityFormProcessExtensionHandler {

    /**
     * Spring injects every FieldValidator bean; each one runs on every field, so adding a bean
     * adds a check without changing this class.
     */
    @Autowired
    protected List<FieldValidator> validators;

    @Override
    public ExtensionResultStatusType processAddDataRow(HttpServletRequest request, HttpServletResponse response,
                                                       ExtensionResultHolder<CustomEntityDTO> erh, DataRowDTO formData) throws CustomEntityException {
        return addOrUpdate(erh, formData);
    }

    @Override
    public ExtensionResultStatusType processUpdateDataRow(HttpServletRequest request, HttpServletResponse response,
                                                          ExtensionResultHolder<CustomEntityDTO> erh, DataRowDTO formData) throws CustomEntityException {
        return addOrUpdate(erh, formData);
    }

    /**
     * Requires a non-null DTO in the holder and a non-null ConfigDTO, or the config lookup fails.
     */
    private ExtensionResultStatusType addOrUpdate(ExtensionResultHolder<CustomEntityDTO> erh, DataRowDTO formData) throws CustomEntityException {
        CustomEntityDTO dto = erh.getResult();
        ConfigDTO config = dto.getConfigDTO();
        Map<String, List<String>> validationError = new HashMap<>();

        for (Map.Entry<String, FieldDTO>entry : formData.getFields().entrySet()) {
            String name = entry.getKey();
            FieldDTO value = entry.getValue();

            for (FieldValidator validator : validators) {
                // The config is found by the submitted field name, so a name missing from
                // getFieldConfigs gives the validator a null config.
                ValidationResultDTO result = validator.validate(config.getFieldConfigs().get(name), value);
                if (!result.isValid()) {
                    // Messages collect per field across validators; for example, a "title" field
                    // failing two validators ends up with both lists merged under "title".
                    validationError = MapUtil.mergeListHashMap(validationError, name, result.getErrorMessages());
                }
            }
        }

        if (MapUtils.isNotEmpty(validationError)) {
            // An existing ErrorDTO on the DTO is reused, so errors set earlier are kept and
            // extended, not replaced.
            ErrorDTO errorDTO = dto.getError() == null ? new ErrorDTO() : dto.getError();
            errorDTO.setError(true);
            errorDTO.setMessage(CustomEntityErrorType.VALIDATION_ERROR.getType());
            errorDTO.setStatus(CustomEntityErrorType.VALIDATION_ERROR.getStatus());
            // Field errors already present are kept, and each new message is merged one at a time
            // under its field name. A null message list is skipped through emptyIfNull.
            Map<String, List<String>> mergedFieldErrors = errorDTO.getFieldError() == null ? new HashMap<>() :
                    errorDTO.getFieldError();
            for (Map.Entry<String, List<String>> entry : validationError.entrySet()) {
                for (String value : CollectionUtils.emptyIfNull(entry.getValue())) {
                    mergedFieldErrors = MapUtil.mergeListHashMap(mergedFieldErrors, entry.getKey(), value, false);
                }
            }
            errorDTO.setFieldError(mergedFieldErrors);
            dto.setError(errorDTO);
            erh.setResult(dto);
            // HANDLED_STOP signals that processing should not continue, so the form data is not
            // persisted.
            return ExtensionResultStatusType.HANDLED_STOP;
        }

        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }


}

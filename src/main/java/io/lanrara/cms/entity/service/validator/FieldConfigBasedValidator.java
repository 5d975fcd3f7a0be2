/*
 * Checks one field value against its configuration: required, minimum length, maximum length and
 * an optional regular expression. The checks run independently, so one value can collect several
 * error messages in a result that starts out valid. When the configuration is null, the result
 * comes back with no messages.
 */
package io.lanrara.cms.entity.service.validator;

import io.lanrara.cms.entity.domain.dto.FieldConfigDTO;
import io.lanrara.cms.entity.domain.dto.FieldDTO;
import io.lanrara.cms.entity.domain.dto.ValidationResultDTO;
import io.lanrara.cms.entity.exception.CustomEntityException;
import io.lanrara.cms.entity.service.type.CustomEntityErrorType;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class FieldConfigBasedValidator implements FieldValidator {

    @Override
    public ValidationResultDTO validate(FieldConfigDTO fieldConfig, FieldDTO fieldDTO) throws CustomEntityException {

        ValidationResultDTO result = new ValidationResultDTO();
        result.setValid(true);

        if (fieldConfig != null) {
            // Check if the value is required
            if (fieldConfig.isRequired() && StringUtils.isBlank(fieldDTO.getValue())) {
                // StringUtils.isBlank treats null, empty and whitespace-only values as missing.
                result.addErrorMessage(CustomEntityErrorType.FIELD_IS_REQUIERD.getType());
            }
            // Check minimum length
            if (fieldConfig.getMinLength() != null && fieldConfig.getMinLength()
                    .intValue() > 0 && fieldConfig.getMinLength()
                    .intValue() > StringUtils.length(fieldDTO.getValue())) {
                // StringUtils.length gives 0 for null, and a limit of zero or less turns the check
                // off. For example, a limit of 3 and the value "ab" give the error type followed
                // by "|||3".
                result.addErrorMessage(CustomEntityErrorType.FIELD_MIN_LENGTH.getType() + "|||" + fieldConfig.getMinLength());
            }
            // Check maximum length
            if (fieldConfig.getMaxLength() != null && fieldConfig.getMaxLength()
                    .intValue() > 0 && fieldConfig.getMaxLength()
                    .intValue() < StringUtils.length(fieldDTO.getValue())) {
                result.addErrorMessage(CustomEntityErrorType.FIELD_MAX_LENGTH.getType() + "|||" + fieldConfig.getMaxLength());
            }
            // Check for regular expression
            if (StringUtils.isNotBlank(fieldConfig.getValidationRegEx())) {
                String value = fieldDTO.getValue();
                // String.matches must match the whole value, so the pattern "[0-9]+" rejects
                // "12a". The configured message key is reported here instead of an error type.
                if (!value.matches(fieldConfig.getValidationRegEx())) {
                    result.addErrorMessage(fieldConfig.getValidationErrorMesageKey());
                }
            }
        }

        return result;
    }
}

package io.lanrara.cms.entity.service.validator;

import io.lanrara.cms.entity.domain.dto.FieldConfigDTO;
import io.lanrara.cms.entity.domain.dto.FieldDTO;
import io.lanrara.cms.entity.domain.dto.ValidationResultDTO;
import io.lanrara.cms.entity.exception.CustomEntityException;

/**
 * Checks a submitted field value against the field's configuration. Every bean of this type runs
 * on every submitted field; the config is null for a field without rules.
 */
public interface FieldValidator {

    /**
     * Also called with a null fieldConfig, so implementations must check it before reading from
     * it.
     */
    ValidationResultDTO validate(FieldConfigDTO fieldConfig, FieldDTO fieldDTO) throws CustomEntityException;

}

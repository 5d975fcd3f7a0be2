/*
 * Enforces create, update and remove rules for custom entity data rows and their sub entities
 * during form processing, and is registered on the form-process extension manager with
 * highest-precedence priority. The data-row methods abort by throwing CustomEntityException. The
 * sub-entity methods instead write an error onto the result DTO and return HANDLED_STOP. Every
 * password check goes through matchPassword, which compares byte arrays with
 * MessageDigest.isEqual.
 */
package io.lanrara.cms.entity.service.extension;

import io.lanrara.cms.entity.domain.SubEntity;
import io.lanrara.cms.entity.domain.dto.ConfigDTO;
import io.lanrara.cms.entity.domain.dto.CustomEntityDTO;
import io.lanrara.cms.entity.domain.dto.DataRowDTO;
import io.lanrara.cms.entity.domain.dto.SubEntityDTO;
import io.lanrara.cms.entity.domain.type.CreateAuthType;
import io.lanrara.cms.entity.exception.CustomEntityException;
import io.lanrara.cms.entity.service.CustomEntityErrorBuilder;
import io.lanrara.cms.entity.service.CustomEntityService;
import io.lanrara.cms.entity.service.type.CustomEntityErrorType;
import io.lanrara.common.extension.RegisterExtensionHandler;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.web.core.CustomerState;
import org.springframework.core.Ordered;

@RegisterExtensionHandler(manager = "blCustomEntityFormProcessExtensionManager", priority = Ordered.HIGHEST_PRECEDENCE)
public class ValidateAuthExtensionHandler implements CustomEntityFormProcessExtensionHandler {

    @Resource(name = "rcmCustomEntityService")
    protected CustomEntityService customEntityService;

    @Override
    public ExtensionResultStatusType processAddDataRow(HttpServletRequest request, HttpServletResponse response, ExtensionResultHolder<CustomEntityDTO> erh, DataRowDTO formData) throws CustomEntityException {
        CustomEntityDTO dto = erh.getResult();
        ConfigDTO configDTO = dto.getConfigDTO();
        CreateAuthType createAuthType = configDTO.getCreateAuthType();

        // When the DTO already allows creation, every later check is skipped, including the
        // create-count limit, the NOT_PERMITTED check and the login check.
        if (dto.isAbleCreate()) return ExtensionResultStatusType.HANDLED_CONTINUE;

        // A null limit means no limit, and a limit of 0 is also treated as unlimited. For example,
        // with a limit of 3, a customer who owns 3 rows fails because 3 <= 3, while one who owns 2
        // rows passes.
        if (configDTO.getRestrictCreateTimes() != null) {
            boolean error;
            if (configDTO.getRestrictCreateTimes() == 0)
                error = false;
            else {
                // The per-customer row count is only queried when the limit is non-zero, so a
                // limit of 0 costs no lookup.
                int createTimes = customEntityService.getDataRowCountPerCustomer(dto.getId(), dto.getCurrentCustomerId());
                error = configDTO.getRestrictCreateTimes() <= createTimes;
            }
            if (error) throw new CustomEntityException(CustomEntityErrorType.EXCEED_RESTRICT_CREATE_TIMES);
        }

        // The limit check runs before this one, so a customer who is over the limit gets
        // EXCEED_RESTRICT_CREATE_TIMES even when creation is not permitted at all.
        if (createAuthType.equals(CreateAuthType.NOT_PERMITTED)) {
            throw new CustomEntityException(CustomEntityErrorType.NO_AUTH_TO_CREATE);
        }
        if (loginCheckFailed(createAuthType, dto.isLogin())) {
            throw new CustomEntityException(CustomEntityErrorType.SIGN_IN_NEEDED);
        }

        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }

    @Override
    public ExtensionResultStatusType processUpdateDataRow(HttpServletRequest request, HttpServletResponse response, ExtensionResultHolder<CustomEntityDTO> erh, DataRowDTO formData) throws CustomEntityException {
        CustomEntityDTO dto = erh.getResult();
        ConfigDTO configDTO = dto.getConfigDTO();
        // The first row of the loaded DTO is taken to be the row being edited, so the list must
        // not be empty or get(0) throws.
        DataRowDTO origin = dto.getDataRows().get(0);
        if (!origin.isAbleUpdate()) {
            throw new CustomEntityException(CustomEntityErrorType.NO_AUTH_TO_UPDATE);
        }
        // The same rule as for create applies here: null or 0 means unlimited. With a limit of 2
        // and updateTimes of 2 the update is rejected, and with updateTimes of 1 it is allowed.
        if (configDTO.getRestrictUpdateTimes() != null) {
            boolean error;
            if (configDTO.getRestrictUpdateTimes() == 0)
                error = false;
            else
                error = configDTO.getRestrictUpdateTimes() <= origin.getUpdateTimes();
            if (error) throw new CustomEntityException(CustomEntityErrorType.EXCEED_RESTRICT_UPDATE_TIMES);
        }
        // 암호 체크
        if (origin.isPasswordRequired()) {
            // The stored author password is compared with the password submitted in the form's
            // author data.
            matchPassword(origin.getAuthor().getPassword(), formData.getAuthor().getPassword());
        }

        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }

    @Override
    public ExtensionResultStatusType processRemoveDataRow(HttpServletRequest request, HttpServletResponse response, ExtensionResultHolder<CustomEntityDTO> erh, Long dataRowId) throws CustomEntityException {
        // A removal carries no form DTO, so the password is read straight from the request
        // parameter author.password.
        String password = request.getParameter("author.password");
        CustomEntityDTO dto = erh.getResult();
        DataRowDTO origin = dto.getDataRows().get(0);
        // 자격 체크
        if (!origin.isAbleRemove()) {
            throw new CustomEntityException(CustomEntityErrorType.NO_AUTH_TO_REMOVE);
        }

        // 암호 체크
        if (origin.isPasswordRequired()) {
            matchPassword(origin.getAuthor().getPassword(), password);
        }
        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }

    /**
     * Only LOGGED_IN requires a login, and every other create type passes this check.
     */
    private boolean loginCheckFailed(CreateAuthType createAuthType, boolean login) {
        if (createAuthType.equals(CreateAuthType.LOGGED_IN)) return !login;
        return false;
    }

    /**
     * Either returns true or throws PASSWORD_DID_NOT_MATCH, so callers never see false.
     */
    protected boolean matchPassword(String origin, String input) throws CustomEntityException {
        if (!passwordEquals(origin, input)) {
            throw new CustomEntityException(CustomEntityErrorType.PASSWORD_DID_NOT_MATCH);
        }
        return true;
    }

    /**
     * Two nulls count as equal and a single null as unequal; otherwise the UTF-8 bytes are
     * compared with MessageDigest.isEqual, which compares in constant time.
     */
    private static boolean passwordEquals(String origin, String input) {
        if (origin == null || input == null) {
            return origin == input;
        }
        return MessageDigest.isEqual(origin.getBytes(StandardCharsets.UTF_8), input.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public ExtensionResultStatusType processRemoveSubEntity(HttpServletRequest request, HttpServletResponse response, ExtensionResultHolder<SubEntityDTO> erh, Long dataRowId, SubEntity subEntity) {
        return checkUpdateOrRemoveAuth(erh, subEntity, request.getParameter("author.password"));
    }

    /**
     * A sub entity with a non-blank stored password is checked by password only; one without a
     * password is checked by whether the current customer created it. Errors are written onto the
     * DTO instead of being thrown, and any error makes the method return HANDLED_STOP.
     */
    private ExtensionResultStatusType checkUpdateOrRemoveAuth(ExtensionResultHolder<SubEntityDTO> erh, SubEntity subEntity, String password) {
        SubEntityDTO dto = erh.getResult();
        if (StringUtils.isNotBlank(subEntity.getAuthor().getPassword())) {
            try {
                matchPassword(subEntity.getAuthor().getPassword(), password);
            } catch (CustomEntityException e) {
                // The caught exception's error type is turned into an error on the DTO, so the
                // caller receives a stop status instead of an exception.
                dto.setError(CustomEntityErrorBuilder.getError(e.getCustomEntityErrorType()));
            }
        } else {
            // The ownership check reports NO_AUTH_TO_REMOVE even when it is reached from
            // processUpdateSubEntity.
            Customer customer = CustomerState.getCustomer();
            if (!subEntity.isCreatedByCustomer(customer.getId())) {
                dto.setError(CustomEntityErrorBuilder.getError(CustomEntityErrorType.NO_AUTH_TO_REMOVE));
            }
        }
        if (dto.isError()) return ExtensionResultStatusType.HANDLED_STOP;
        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }

    @Override
    public ExtensionResultStatusType processUpdateSubEntity(HttpServletRequest request, HttpServletResponse response, ExtensionResultHolder<SubEntityDTO> erh, Long dataRowId, SubEntity subEntity) {
        return checkUpdateOrRemoveAuth(erh, subEntity, request.getParameter("author.password"));
    }

    @Override
    public ExtensionResultStatusType processAddSubEntity(HttpServletRequest request, HttpServletResponse response, ExtensionResultHolder<SubEntityDTO> erh, Long dataRowId) {
        // Adding a sub entity performs no checks here.
        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }
}

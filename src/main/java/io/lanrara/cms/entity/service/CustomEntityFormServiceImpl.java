/*
 * Handles form submissions that create, update or delete custom entity data rows and their
 * comments. Each public method loads the target entity view and turns the request parameters into
 * a DTO. It hands that DTO to the extension manager's proxy inside an ExtensionResultHolder, then
 * reads the holder's result back. When the proxy reports anything other than NOT_HANDLED, a
 * matching webhook event is raised; otherwise the DTO carries a NO_HANDLER_PROCESSED error.
 * Failures that the code checks or catches come back as errors inside the returned DTO, and each
 * public method runs in one transaction.
 */
package io.lanrara.cms.entity.service;

import io.lanrara.cms.entity.domain.Author;
import io.lanrara.cms.entity.domain.SubEntity;
import io.lanrara.cms.entity.domain.dto.CustomEntityDTO;
import io.lanrara.cms.entity.domain.dto.DataRowDTO;
import io.lanrara.cms.entity.domain.dto.FieldDTO;
import io.lanrara.cms.entity.domain.dto.SubEntityDTO;
import io.lanrara.cms.entity.exception.CustomEntityException;
import io.lanrara.cms.entity.service.extension.CustomEntityFormProcessExtensionManager;
import io.lanrara.cms.entity.service.type.CustomEntityErrorType;
import io.lanrara.cms.entity.service.type.SubEntityProcessType;
import io.lanrara.cms.webhook.event.WebhookCmsEvent;
import io.lanrara.cms.webhook.event.type.DataRowEndpointType;
import io.lanrara.cms.webhook.event.type.SubEntityEndpointType;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.Paging;

import java.time.LocalDateTime;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CustomEntityFormServiceImpl implements CustomEntityFormService {

  /**
   * Supplies entity views, alias lookups and stored comments for the checks made before any
   * handler is called.
   */
  @Autowired
  protected CustomEntityService customEntityService;

  /**
   * Its proxy receives every add, update and remove call, and the status it returns decides
   * whether a webhook fires or a NO_HANDLER_PROCESSED error is set.
   */
  @Autowired
  protected CustomEntityFormProcessExtensionManager extensionManager;

  @Override
  @Transactional
  public CustomEntityDTO saveDataRow(HttpServletRequest request, HttpServletResponse response, String alias, Long dataRowId, Paging paging) {
    // With no id the entity is looked up by alias for an add; with an id the view of that existing
    // row is loaded instead.
    CustomEntityDTO dto = getConfiguredCustomEntityDTO(alias, dataRowId, paging);

    // A load error is returned as is, before the request is read or any handler runs.
    if (dto.isError()) return dto;

    // The form data keeps dataRowId, so a null id reaches the add handler as a row with no id.
    DataRowDTO formData = getFormDataToDataRowDTO(request, dataRowId);

    // The handler may replace the holder's result, which is why dto is read back from erh
    // afterwards.
    ExtensionResultHolder<CustomEntityDTO> erh = new ExtensionResultHolder().withResult(dto);
    try {
      ExtensionResultStatusType statusType;
      if (dataRowId == null) {
        // add
        statusType = extensionManager.getProxy().processAddDataRow(request, response, erh, formData);
      } else {
        // update
        statusType = extensionManager.getProxy().processUpdateDataRow(request, response, erh, formData);
      }
      if (! statusType.equals(ExtensionResultStatusType.NOT_HANDLED)) {
        dto = erh.getResult();

        // The webhook payload is the form data as submitted, not the handler's result; an id gives
        // UPDATED and a null id gives CREATED.
        DataRowEndpointType endpointType = dataRowId != null ? DataRowEndpointType.DATA_ROW_DATA_ROW_UPDATED : DataRowEndpointType.DATA_ROW_DATA_ROW_CREATED;
        WebhookCmsEvent.raise(endpointType, formData);
      } else {
        dto.setError(CustomEntityErrorBuilder.getError(CustomEntityErrorType.NO_HANDLER_PROCESSED));
      }
    } catch (CustomEntityException e) {
      // The exception's status and message are written into the error already on the holder's
      // result, so any other fields of that error are kept.
      dto = erh.getResult();
      ErrorDTO errorDTO = dto.getError();
      errorDTO.setStatus(e.getStatus());
      errorDTO.setMessage(e.getMessage());
      dto.setError(errorDTO);
    }
    return dto;
  }

  @Override
  @Transactional
  public CustomEntityDTO removeDataRow(HttpServletRequest request, HttpServletResponse response, String alias, Long dataRowId) {
    // Paging is read from the request here, while saveDataRow is given it; with a dataRowId this
    // always goes through getView.
    CustomEntityDTO dto = getConfiguredCustomEntityDTO(alias, dataRowId, new Paging(request));
    if (dto.isError()) return dto;
    // The first row is taken before the handler runs, so the DELETED webhook still carries the
    // row's data once the handler has removed it.
    DataRowDTO dataRowDTO = dto.getDataRows().get(0);

    ExtensionResultHolder<CustomEntityDTO> erh = new ExtensionResultHolder().withResult(dto);
    try {
      ExtensionResultStatusType statusType = extensionManager.getProxy().processRemoveDataRow(request, response, erh, dataRowId);
      if (!statusType.equals(ExtensionResultStatusType.NOT_HANDLED)) {
        dto = erh.getResult();
        WebhookCmsEvent.raise(DataRowEndpointType.DATA_ROW_DATA_ROW_DELETED, dataRowDTO);
      } else {
        dto.setError(CustomEntityErrorBuilder.getError(CustomEntityErrorType.NO_HANDLER_PROCESSED));
      }
    } catch (CustomEntityException e) {
      // Unlike saveDataRow, the error is rebuilt from the exception's error type alone, so the
      // exception's own message and status are not used.
      dto.setError(CustomEntityErrorBuilder.getError(e.getCustomEntityErrorType()));
    }

    return dto;
  }

  @Override
  @Transactional
  public SubEntityDTO saveComment(HttpServletRequest request, HttpServletResponse response, String alias, Long dataRowId, Long subEntityId) {
    return processWithSubEntity(SubEntityProcessType.SAVE, request, response, alias, dataRowId, subEntityId);
  }

  @Override
  @Transactional
  public SubEntityDTO removeComment(HttpServletRequest request, HttpServletResponse response, String alias, Long dataRowId, Long subEntityId) {
    return processWithSubEntity(SubEntityProcessType.REMOVE, request, response, alias, dataRowId, subEntityId);
  }

  /**
   * Shared path for saving and removing comments: loads the parent row, checks it accepts
   * comments, builds a SubEntityDTO from the stored record and the request, and dispatches to the
   * matching handler. Any error yields a fresh SubEntityDTO holding only that error.
   */
  private SubEntityDTO processWithSubEntity(SubEntityProcessType processType, HttpServletRequest request, HttpServletResponse response, String alias, Long dataRowId, Long subEntityId) {
    SubEntityDTO subEntityDTO = null;
    ErrorDTO error = null;
    // A default Paging is used here rather than one built from the request.
    CustomEntityDTO dto = customEntityService.getView(alias, dataRowId, new Paging());
    if (dto.isError()) {
      error = dto.getError();
    } else {
      // An empty row list and a null first entry are both reported as NO_RECORD_DATA_ROW in the
      // else branch below.
      if (!CollectionUtils.isEmpty(dto.getDataRows()) && dto.getDataRows().get(0) != null) {
        DataRowDTO dataRowDTO = dto.getDataRows().get(0);
        // A row that does not accept comments blocks both save and remove, and both are reported
        // with the NO_AUTH_TO_REMOVE type.
        if (!dataRowDTO.isAbleComment()) {
          error = CustomEntityErrorBuilder.getError(CustomEntityErrorType.NO_AUTH_TO_REMOVE);
        } else {
          SubEntity subEntity;
          if (subEntityId != null) {
            // update
            subEntity = customEntityService.findSubEntityById(subEntityId);
            if (subEntity == null) {
              error = CustomEntityErrorBuilder.getError(CustomEntityErrorType.NO_RECORD_DATA_ROW);
            } else {
              // A comment found by id must belong to the row named in the request; a comment id
              // from another row gives BAD_REQUEST even though that comment exists.
              if (!Objects.equals(subEntity.getDataRow().getId(), dataRowId)) {
                error = CustomEntityErrorBuilder.getError(CustomEntityErrorType.BAD_REQUEST);
              } else {
                // A save takes the title, content and tags that were sent and, as a data row update
                // does, keeps the stored ones that were not; a remove keeps the stored ones.
                boolean save = processType.equals(SubEntityProcessType.SAVE);
                subEntityDTO = SubEntityDTO.builder()
                    .id(subEntity.getId())
                    .author(subEntity.getAuthor())
                    .content(save && request.getParameter("content") != null ? request.getParameter("content") : subEntity.getContent())
                    .title(save && request.getParameter("title") != null ? request.getParameter("title") : subEntity.getTitle())
                    .tags(save && request.getParameter("tags") != null ? request.getParameter("tags") : subEntity.getTags())
                    .createdAt(subEntity.getCreatedAt())
                    .updatedAt(subEntity.getUpdatedAt())
                    .build();
              }
            }
          } else {
            // A new comment has no stored record, so its author and text come only from request
            // parameters, and both timestamps are set at the time of this call.
            subEntity = null;
            Author author = new Author();
            author.setName(request.getParameter("author.name"));
            author.setEmailAddress(request.getParameter("author.emailAddress"));
            author.setPassword(request.getParameter("author.password"));
            subEntityDTO = SubEntityDTO.builder()
                .author(author)
                .title(request.getParameter("title"))
                .content(request.getParameter("content"))
                .tags(request.getParameter("tags"))
                .createdAt(LocalDateTime.now())
                .updatedAt(LocalDateTime.now())
                .build();
          }

          // Errors found above skip every handler call and webhook.
          if (error == null) {
            ExtensionResultHolder<SubEntityDTO> erh = new ExtensionResultHolder().withResult(subEntityDTO);
            ExtensionResultStatusType statusType;
            if (processType.equals(SubEntityProcessType.REMOVE)) {
              // When subEntityId is null, a remove also reaches this call and passes a null
              // subEntity to the handler.
              statusType = extensionManager.getProxy().processRemoveSubEntity(request, response, erh, dataRowId, subEntity);
            } else {
              if (subEntityId == null) {
                // add
                statusType = extensionManager.getProxy().processAddSubEntity(request, response, erh, dataRowId);
              } else {
                // update
                statusType = extensionManager.getProxy().processUpdateSubEntity(request, response, erh, dataRowId, subEntity);
              }
            }

            if (!statusType.equals(ExtensionResultStatusType.NOT_HANDLED)) {
              // The handler's result replaces the DTO built above and becomes the webhook payload.
              subEntityDTO = erh.getResult();

              SubEntityEndpointType endpointType;
              // REMOVE maps to DELETED whatever the id; for SAVE a null id gives CREATED and an id
              // gives UPDATED.
              if (processType.equals(SubEntityProcessType.REMOVE)) {
                endpointType = SubEntityEndpointType.CUSTOM_ENTITY_SUB_ENTITY_DELETED;
              } else if (subEntityId == null) {
                endpointType = SubEntityEndpointType.CUSTOM_ENTITY_SUB_ENTITY_CREATED;
              } else {
                endpointType = SubEntityEndpointType.CUSTOM_ENTITY_SUB_ENTITY_UPDATED;
              }
              WebhookCmsEvent.raise(endpointType, subEntityDTO);
            } else {
              error = CustomEntityErrorBuilder.getError(CustomEntityErrorType.NO_HANDLER_PROCESSED);
            }
          }
        }
      }
      else {
        error = CustomEntityErrorBuilder.getError(CustomEntityErrorType.NO_RECORD_DATA_ROW);
      }
    }

    if (error != null) {
      subEntityDTO = new SubEntityDTO();
      subEntityDTO.setError(error);
    }
    return subEntityDTO;
  }

  private DataRowDTO getFormDataToDataRowDTO(HttpServletRequest request, Long dataRowId) {
    // Only the first value of each request parameter is read below.
    DataRowDTO formData = new DataRowDTO().withId(dataRowId);
    Author author = new Author();
    for (Map.Entry<String, String[]> entry : request.getParameterMap().entrySet()) {
      String key = entry.getKey();
      // A key containing '|' anywhere, such as 'color|x', is kept under its full name as an
      // additional field, while title and content become ordinary fields.
      boolean additionalField = StringUtils.contains(key, "|");
      if (additionalField || StringUtils.equalsAny(key, "title", "content")) {
        formData.addField(FieldDTO.builder()
            .name(key)
            .value(entry.getValue()[0])
            .additionalField(additionalField)
            .build());
      } else if (StringUtils.startsWith(key, "author.")) {
        String value = entry.getValue()[0];
        // Author keys other than these three fall through the switch and are dropped.
        switch (key) {
          case "author.name":
            author.setName(value);
            break;
          case "author.emailAddress":
            author.setEmailAddress(value);
            break;
          case "author.password":
            author.setPassword(value);
            break;
        }
      } else if (StringUtils.equals(key, "hidden")) {
        // BooleanUtils.toBoolean takes values such as 'true', 'on' and 'yes' in any case as true
        // and every other value as false; without a 'hidden' parameter this setter is not called.
        formData.setHidden(BooleanUtils.toBoolean(entry.getValue()[0]));
      } else if (StringUtils.equals(key, "tags")) {
        // Tags stay one raw string here and are passed on exactly as sent.
        formData.setTags(entry.getValue()[0]);
      }
    }
    // The Author is attached even when no author parameters were sent, in which case none of its
    // setters were called.
    formData.setAuthor(author);
    return formData;
  }

  private CustomEntityDTO getConfiguredCustomEntityDTO(String alias, Long dataRowId, Paging paging) {
    CustomEntityDTO dto;
    // A null id means an add, so the entity is found by alias, and a lookup exception becomes an
    // error DTO instead of propagating.
    if (dataRowId == null) {
      try {
        dto = customEntityService.getCustomEntityDTOByAlias(alias, paging);
      } catch (CustomEntityException e) {
        dto = new CustomEntityDTO(CustomEntityErrorBuilder.getError(e.getCustomEntityErrorType()));
        return dto;
      }
    } else {
      // getView's result, including any error it carries, is returned as is, and exceptions from
      // it are not caught here.
      dto = customEntityService.getView(alias, dataRowId, paging);
    }
    return dto;
  }
}

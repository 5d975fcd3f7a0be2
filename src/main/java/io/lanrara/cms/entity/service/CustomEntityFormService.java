/*
 * Declares the form operations on custom entity data rows and their comments: save or remove a
 * row, and save or remove a comment. Each takes the servlet request and response with an entity
 * alias and ids, and returns a DTO holding a result or an error.
 */
package io.lanrara.cms.entity.service;

import io.lanrara.cms.entity.domain.dto.CustomEntityDTO;
import io.lanrara.cms.entity.domain.dto.SubEntityDTO;
import io.lanrara.common.web.response.Paging;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface CustomEntityFormService {
  CustomEntityDTO saveDataRow(HttpServletRequest request, HttpServletResponse response, String alias, Long dataRowId, Paging paging);
  CustomEntityDTO removeDataRow(HttpServletRequest request, HttpServletResponse response, String alias, Long dataRowId);
  SubEntityDTO saveComment(HttpServletRequest request, HttpServletResponse response, String alias, Long dataRowId, Long subEntityId);
  SubEntityDTO removeComment(HttpServletRequest request, HttpServletResponse response, String alias, Long dataRowId, Long subEntityId);
}

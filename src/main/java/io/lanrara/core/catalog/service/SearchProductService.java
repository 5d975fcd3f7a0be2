/*
 * Contract for building a paged product search result from an HTTP request, either by free-text
 * query or within a category; both operations declare SearchProductException.
 */
package io.lanrara.core.catalog.service;

import io.lanrara.core.catalog.service.dto.SearchProductResultDTO;
import io.lanrara.core.catalog.service.exception.SearchProductException;

import javax.servlet.http.HttpServletRequest;

import org.dalnovan.core.catalog.domain.Category;

public interface SearchProductService {

    SearchProductResultDTO getSearchProductResultByQuery(HttpServletRequest request) throws SearchProductException;

    SearchProductResultDTO getSearchProductResultByCategory(HttpServletRequest request, final Category category) throws SearchProductException;

}

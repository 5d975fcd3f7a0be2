package org.dalnovan.core.catalog.service;

import javax.servlet.http.HttpServletRequest;

import org.dalnovan.core.catalog.domain.Category;
import org.dalnovan.core.catalog.domain.Product;

/**
 * 상품 표시와 관련된 서비스 인터페이스.
 *
 * getProperCategory() : 요청의 referer 를 기준으로 해당 상품을 표시할 때 사용할 카테고리를 알아낸다.
 * 상품의 CategoryXrefs 중 referer 와 Url 이 같은 카테고리가 있다면 그 카테고리를 사용하고,
 * 없다면 상품의 기본 카테고리를 사용한다.
 */
public interface CatalogDisplayService {
    /**
     * 인자로 들어온 상품에 대한 적합한 카테고리를 조회한다.
     *
     * @param request 현재 요청
     * @param product 상품
     * @return 카테고리
     */
    Category getProperCategory(HttpServletRequest request, Product product);
}

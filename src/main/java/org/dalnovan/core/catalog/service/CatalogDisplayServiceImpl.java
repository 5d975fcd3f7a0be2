/*
 * Picks which of a product's parent categories to show for a request, by matching the path of the
 * Referer header against each category URL and otherwise falling back to the product's default
 * category. getProperCategory first turns the header into a path relative to the context with
 * getRefererURLWithoutContext. It then reads or fills a map from product-and-path keys to category
 * ids. Both maps are static, so every instance and thread shares them, and ConcurrentHashMap keeps
 * each single get or put atomic.
 */
package org.dalnovan.core.catalog.service;

import io.lanrara.common.util.StringUtil;
import io.lanrara.core.catalog.service.CatalogDisplayService;

import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.core.catalog.domain.Category;
import org.dalnovan.core.catalog.domain.CategoryProductXref;
import org.dalnovan.core.catalog.domain.Product;
import org.springframework.stereotype.Service;

@Service
public abstract class CatalogDisplayServiceImpl implements CatalogDisplayService {

    private static final String SPLIT_CODE = "---";

    /**
     * Maps a product-and-path key to a category id. Entries are only added here and never removed,
     * and a path that matches no category is never stored.
     */
    private static final ConcurrentHashMap<String, Long> CACHED_CATEGORY_MAP = new ConcurrentHashMap<>(1_000);

    /**
     * Once the referer map holds this many entries, it is emptied before the next put.
     */
    private static final int REFERER_CACHE_LIMIT = 1_000;

    private static final ConcurrentHashMap<String, String> REFERER_CACHE_MAP = new ConcurrentHashMap<>(REFERER_CACHE_LIMIT);

    /**
     * 인자로 들어온 상품에 대한 적합한 카테고리를 조회한다.
     *
     * @param request 현재 요청
     * @param product 상품
     * @return 카테고리
     */
    @Override
    public Category getProperCategory(HttpServletRequest request, Product product) {
        String refererUrl = getRefererURLWithoutContext(request);

        // Without a same-server referer path no category can match, so the default category is
        // returned at once.
        if (StringUtils.isBlank(refererUrl)) {
            return product.getCategory();
        }

        String cacheKey = getProperCategoryCacheKey(refererUrl, product);
        /*
         * 로직을 수행해야 하는 조건: referPath 가 있을 때
         */

        /*
         * 1. 캐시 되어있다면, 캐시된 정보를 활용한다.
         */
        if (CACHED_CATEGORY_MAP.containsKey(cacheKey)) {
            // If the cached id no longer matches any parent xref, the code falls through to the
            // default category and leaves the stale entry in place.
            Long categoryId = CACHED_CATEGORY_MAP.get(cacheKey);

            for (CategoryProductXref xref : product.getAllParentCategoryXrefs()) {
                if (xref.getCategory()
                        .getId()
                        .equals(categoryId)) {
                    return xref.getCategory();
                }
            }
        } else {
            /*
             * 2. 캐시 되어있지 않은 경우, 새로 계산해놓고 캐시한다.
             */
            for (CategoryProductXref xref : product.getAllParentCategoryXrefs()) {
                // Exact, case-sensitive equality: the category URL must equal the derived path,
                // for example '/201911/asdasd', including any query string still in it.
                if (xref.getCategory()
                        .getUrl()
                        .equals(refererUrl)) {
                    Category category = xref.getCategory();
                    CACHED_CATEGORY_MAP.put(cacheKey, category.getId());
                    return category;
                }
            }
        }

        /*
         * 3. default 처리
         */
        return product.getCategory();
    }

    /**
     * The key joins the product id and the referer path with SPLIT_CODE, so the same path cached
     * for two products gives two separate entries.
     */
    protected String getProperCategoryCacheKey(String refererUrl, Product product) {
        return StringUtil.mergeWithSplitCode(SPLIT_CODE, product.getId()
                .toString(), refererUrl);
    }


    /**
     * referer path 를 찾아낸다.
     *
     * referer 중 컨텍스트 제외 Url 을 얻어낸다.
     */
    public String getRefererURLWithoutContext(HttpServletRequest request) {
        String refererUrl = request.getHeader("referer");

        // 1. 판정
        if (StringUtils.isBlank(refererUrl)) {
            return null;
        }

        // 2. 캐시처리
        if (REFERER_CACHE_MAP.containsKey(refererUrl)) {
            // The cache is keyed by the full header value, so referers that differ only in their
            // query string are cached separately.
            return REFERER_CACHE_MAP.get(refererUrl);
        }

        // 3. 로직 처리
        String refererUrlWithoutContext = getRefererUrl(request, refererUrl);

        if (StringUtils.isBlank(refererUrlWithoutContext)) {
            return null;
        }

        // 4. 로직 후 캐시처리
        if (REFERER_CACHE_MAP.size() >= REFERER_CACHE_LIMIT) {
            REFERER_CACHE_MAP.clear();
        }
        REFERER_CACHE_MAP.put(refererUrl, refererUrlWithoutContext);

        return refererUrlWithoutContext;
    }

    private String getRefererUrl(HttpServletRequest request, String refererUrl) {
        String serverName = request.getServerName();

        if (StringUtils.isBlank(refererUrl)) {
            return null;
        }

        // This is a plain substring test, so a referer that contains the server name text anywhere
        // passes, and any other referer gives null.
        if (!StringUtils.contains(refererUrl, serverName)) {
            return null;
        }

        String contextPath = request.getContextPath();

        // substringAfterLast cuts at the last occurrence of the context path and keeps everything
        // after it.
        if (StringUtils.isNotBlank(contextPath) && StringUtils.contains(refererUrl, contextPath)) {
            /*
             * 컨텍스트까지 Referer 로 전달될 때의 처리
             *
             * ex) http://localhost:8081/broadleaf-store/201911/asdasd
             */
            return StringUtils.substringAfterLast(refererUrl, contextPath);
        } else {
            /*
             * 컨텍스트 패스는 없을 때의 처리
             *
             * ex) http://192.168.1.1/201911/asdasd
             *
             */
            String referer = StringUtils.substringAfter(StringUtils.substringAfter(refererUrl, "://"), "/");
            // When there is no '://' or no slash after the host, substringAfter yields '', so the
            // result becomes '/'; either way the path starts with a slash.
            if (!referer.startsWith("/")) {
                referer = "/" + referer;
            }
            return referer;
        }
    }

}

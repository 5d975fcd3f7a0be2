/*
 * Template helpers under the name "search": popular and suggested word lists from
 * PopularWordService, plus a recent-keyword history kept in one cookie. The history is a
 * comma-joined list, newest first. setCookieValue URL-encodes it as UTF-8 on write and
 * getCookieValue decodes it on read, and setKeyword, getKeywordList and removeAllKeyword all go
 * through these two helpers. Request and response objects come from BroadleafRequestContext or
 * Spring's RequestContextHolder, so these methods must run on a thread that is serving a request.
 */
package io.lanrara.core.catalog.service.web.expression;

import io.lanrara.core.catalog.service.SearchProductService;
import io.lanrara.core.search.service.PopularWordService;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.dalnovan.common.security.util.CookieUtils;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.common.web.expression.BroadleafVariableExpression;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Component
public class SearchVariableExpression implements BroadleafVariableExpression {

    @Resource(name = "rcmSearchProductService")
    protected SearchProductService searchProductService;

    @Resource(name = "blCookieUtils")
    protected CookieUtils cookieUtils;

    @Resource(name = "rcmPopularWordService")
    protected PopularWordService popularWordService;

    private static final String SEARCH_COOKIE_NAME = "RCM_SEARCH_KEYWORD_NAME";
    private static final String PROCESSOR_NAME = "search";

    /**
     * Sets the list size used by the no-argument getters, and falls back to 10 when the property
     * is unset.
     */
    @Value("${platform.config.core.search.popular.list.size:10}")
    private int defaultSize;

    /**
     * Returns the name of this expression for use by templates in order to reference this expression.
     *
     * @return the name of the expression
     */
    @Override
    public String getName() {
        return PROCESSOR_NAME;
    }

    public List<String> getPopularList() {
        return getPopularList(defaultSize);
    }

    public List<String> getPopularList(int pageSize) {
        try {
            // Any failure from the service yields an empty list so the template can still iterate.
            // This call differs from getSuggestedWords only in its first argument, false here.
            return popularWordService.getCachedPopularWords(false, pageSize, true);
        } catch (Exception ex) {
            return new ArrayList<>();
        }
    }

    /**
     * 최근 검색어를 기록해 둔다. 쿠키를 활용
     */
    public void setKeyword(HttpServletRequest request, HttpServletResponse response, String keyword) {
        try {
            if (keyword == null || keyword.length() == 0)  {
                return ;
            }
            // The history is read from the request held by BroadleafRequestContext.
            HttpServletRequest currentRequest = BroadleafRequestContext.getBroadleafRequestContext().getRequest();
            String keywordCookieData = getCookieValue(currentRequest, SEARCH_COOKIE_NAME);
            // A missing or blank history starts over with just the new keyword.
            if (keywordCookieData == null || keywordCookieData.trim().length() == 0) {
                keywordCookieData = keyword;
            } else {
                List<String> keywordes = new ArrayList<>(Arrays.asList(keywordCookieData.split(",")));
                // add new keyword
                if (keywordes.contains(keyword) == false) {
                    // With 9 or more stored entries the last (oldest) one is dropped before
                    // prepending. For example, 9 entries become 8 and then 9 again, and 10 entries
                    // become 9 and then 10, so only one entry is trimmed per call.
                    if (keywordes.size() > 8) {
                        keywordes.remove(keywordes.size()-1);
                        keywordCookieData = StringUtils.join(keywordes, ",");
                    }
                    // Prepending keeps the newest keyword first, so history "b,a" with keyword "c"
                    // gives "c,b,a".
                    keywordCookieData = keyword + "," + keywordCookieData;
                }
            }
            setCookieValue(response, SEARCH_COOKIE_NAME, keywordCookieData);
        } catch (Exception ex) {
            // Errors are printed and swallowed, so a failed history update does not reach the
            // caller.
            ex.printStackTrace();
        }
    }

    private void setCookieValue(HttpServletResponse response, String searchCookieName, String keywordCookieData) {
        try {
            // Encoding turns commas and non-ASCII characters into percent escapes, so the cookie
            // value keeps them. Null or empty values are written unencoded, which is how
            // removeAllKeyword stores an empty history.
            if (keywordCookieData != null && keywordCookieData.length() > 0) keywordCookieData = URLEncoder.encode(keywordCookieData, "UTF-8");
            cookieUtils.setCookieValue(response, searchCookieName, keywordCookieData);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private String getCookieValue(HttpServletRequest request, String searchCookieName) {
        String result = cookieUtils.getCookieValue(request, searchCookieName);
        try {
            // A missing or empty cookie becomes "", so callers only need a length check. If
            // decoding throws, the raw value is returned.
            if (result != null && result.length() > 0) result = URLDecoder.decode(result, "UTF-8");
            else result = "";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 최근 검색어를 삭제한다.
     */
    public void removeAllKeyword() {
        // The response comes from Spring's request attributes, because BroadleafRequestContext is
        // used here only for requests.
        HttpServletResponse response =  ((ServletRequestAttributes)RequestContextHolder.getRequestAttributes()).getResponse();
        // Writing an empty value clears the stored history.
        setCookieValue(response, SEARCH_COOKIE_NAME, "");
    }

    public List<String> getKeywordList() {
        HttpServletRequest request = BroadleafRequestContext.getBroadleafRequestContext().getRequest();
        List<String> resultList = new ArrayList<>();
        String recentCookieData = getCookieValue(request, SEARCH_COOKIE_NAME);
        if (recentCookieData != null && recentCookieData.length() > 0) {
            for (String keyword : recentCookieData.split(",")){
                // Empty segments, such as the middle one in "a,,b", are skipped.
                if (keyword != null && keyword.length() > 0) resultList.add(keyword);
            }
        }
        return resultList;
    }

    public List<String> getSuggestedWords() {
        return getSuggestedWords(defaultSize);
    }

    public List<String> getSuggestedWords(int pageSize) {
        try {
            return popularWordService.getCachedPopularWords(true, pageSize, true);
        } catch (Exception ex) {
            return new ArrayList<>();
        }
    }
}

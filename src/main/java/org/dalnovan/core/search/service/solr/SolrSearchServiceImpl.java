/*
 * Answers catalog searches by turning SearchCriteria into one Solr query and the response into a
 * SearchResult of products, facet counts and paging. findSearchResults drives the steps: it picks
 * the facets (the category's facets minus its exclusions, or those flagged for search), then
 * getQualifiedQuery, attachFacets, attachSort and paging shape the query. After Solr answers,
 * readProducts, readFacets and markActiveValues fill the result. Field names come from the helper
 * service, so they match the names the indexer writes. Facet DTOs are built anew on each call and
 * carry state between steps: attachFacets marks them active, and readFacets keeps active ones.
 */
package org.dalnovan.core.search.service.solr;

import io.lanrara.common.jpa.PlatformEntityManager;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrRequest;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.response.FacetField;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.core.catalog.domain.Category;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.search.dao.IndexFieldDao;
import org.dalnovan.core.search.dao.SearchFacetDao;
import org.dalnovan.core.search.domain.FieldEntityType;
import org.dalnovan.core.search.domain.IndexField;
import org.dalnovan.core.search.domain.IndexFieldType;
import org.dalnovan.core.search.domain.SearchCriteria;
import org.dalnovan.core.search.domain.SearchFacet;
import org.dalnovan.core.search.domain.SearchFacetDTO;
import org.dalnovan.core.search.domain.SearchFacetRange;
import org.dalnovan.core.search.domain.SearchFacetResultDTO;
import org.dalnovan.core.search.domain.SearchResult;
import org.dalnovan.core.search.domain.solr.FieldType;
import org.dalnovan.core.search.service.SearchService;
import org.springframework.context.annotation.Lazy;
import org.springframework.transaction.annotation.Transactional;

/**
 * {@link SearchService} over the Solr catalog index that the
 * {@link org.dalnovan.core.search.service.solr.index.SolrIndexService} builds. Created as the bean
 * "blSearchService" by the web settings.
 * <p>
 * A search runs in these steps: the query is put in parentheses and handed with the criteria to
 * the search handlers (blSolrSearchServiceExtensionManager), which may rewrite it; the Solr query
 * matches it against the searchable index fields, filters on the category and on the chosen facet
 * values (each filter tagged so that its own facet still counts the other values), asks for the
 * counts of the offered facets, sorts and pages; the handlers may then change the Solr query; the
 * products found are read from the catalog in the order of the results.
 */
public class SolrSearchServiceImpl implements SearchService {

    /**
     * The sort name that orders a category's products by their display order in it.
     */
    public static final String DISPLAY_ORDER_SORT = "displayOrder";

    /**
     * Prefix of a chosen facet value that stands for a numeric range, as in "range[10:50]";
     * toQueryTerm turns such values into range terms.
     */
    public static final String RANGE_PREFIX = "range[";

    /**
     * Resolved on first use, so the Solr context is not needed when this bean is created.
     */
    @Lazy
    @Resource(name = "rcmSolrContext")
    protected SolrContext solrContext;

    @Resource(name = "blSolrHelperService")
    protected SolrHelperService solrHelperService;

    @Resource(name = "blSearchFacetDao")
    protected SearchFacetDao searchFacetDao;

    @Resource(name = "blIndexFieldDao")
    protected IndexFieldDao indexFieldDao;

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    @Resource(name = "blSolrSearchServiceExtensionManager")
    protected SolrSearchServiceExtensionManager extensionManager;

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public List<SearchFacetDTO> getSearchFacets() {
        List<SearchFacetDTO> facets = new ArrayList<>();
        for (SearchFacet facet : searchFacetDao.readAllSearchFacets(FieldEntityType.PRODUCT)) {
            // Only facets whose flag is exactly TRUE are offered; a null flag counts as hidden.
            if (Boolean.TRUE.equals(facet.getShowOnSearch())) {
                facets.add(buildSearchFacetDTO(facet));
            }
        }
        return facets;
    }

    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public List<SearchFacetDTO> getCategoryFacets(Category category) {
        // Unlike getSearchFacets, the show-on-search flag is ignored here: every product facet is
        // offered unless the category excludes it.
        Set<Long> excluded = new HashSet<>();
        // A category without an id excludes nothing, so it gets every product facet.
        if (category != null && category.getId() != null) {
            TypedQuery<Long> query = em.createQuery(
                    "SELECT x.searchFacet.id FROM org.dalnovan.core.search.domain.CategoryExcludedSearchFacet x "
                            + "WHERE x.category.id = :categoryId", Long.class);
            query.setParameter("categoryId", category.getId());
            excluded.addAll(query.getResultList());
        }
        List<SearchFacetDTO> facets = new ArrayList<>();
        for (SearchFacet facet : searchFacetDao.readAllSearchFacets(FieldEntityType.PRODUCT)) {
            if (!excluded.contains(facet.getId())) {
                facets.add(buildSearchFacetDTO(facet));
            }
        }
        return facets;
    }

    protected SearchFacetDTO buildSearchFacetDTO(SearchFacet facet) {
        SearchFacetDTO dto = new SearchFacetDTO();
        dto.setFacet(facet);
        // The quantity is shown unless the flag is explicitly FALSE; null counts as shown.
        dto.setShowQuantity(!Boolean.FALSE.equals(facet.getShowQuantity()));
        return dto;
    }

    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public SearchResult findSearchResults(SearchCriteria searchCriteria) throws ServiceException {
        if (searchCriteria == null) {
            throw new ServiceException("No search criteria");
        }
        // Searching within a category offers that category's facets; otherwise the facets flagged
        // for search are offered.
        List<SearchFacetDTO> facets = searchCriteria.getCategory() != null
                ? getCategoryFacets(searchCriteria.getCategory())
                : getSearchFacets();

        String qualifiedSolrQuery = getQualifiedQuery(searchCriteria);

        SolrQuery query = new SolrQuery(qualifiedSolrQuery);
        // The match-all query goes to Solr's standard parser as it is. Any other query uses
        // edismax, and qf lists the searchable fields. When no field is searchable, qf is left
        // unset and Solr's configured defaults apply.
        if (!"*:*".equals(qualifiedSolrQuery)) {
            query.set("defType", "edismax");
            String queryFields = getQueryFields();
            if (StringUtils.isNotBlank(queryFields)) {
                query.set("qf", queryFields);
            }
        }
        // Only the ids and the score are fetched, because the products themselves are read from
        // the catalog.
        query.setFields(solrHelperService.getIdFieldName(), solrHelperService.getIndexableIdFieldName(), "score");

        if (searchCriteria.getCategory() != null) {
            // Example: category 42 adds the filter query "category_ls:42".
            query.addFilterQuery(solrHelperService.getCategoryFieldName() + ":" + searchCriteria.getCategory().getId());
        }
        attachFacets(query, facets, searchCriteria);

        // Within a category the default is the display order, ascending; otherwise it is
        // relevance.
        String defaultSort = searchCriteria.getCategory() != null
                ? solrHelperService.getCategorySortFieldName(searchCriteria.getCategory().getId()) + " asc"
                : "score desc";
        attachSort(query, searchCriteria, defaultSort);

        // Example: page 3 with page size 20 gives start 40 and 20 rows. A null or zero page
        // becomes 1, and a null or non-positive size becomes 15.
        int page = searchCriteria.getPage() == null || searchCriteria.getPage() < 1 ? 1 : searchCriteria.getPage();
        int pageSize = searchCriteria.getPageSize() == null || searchCriteria.getPageSize() < 1 ? 15 : searchCriteria.getPageSize();
        query.setStart((page - 1) * pageSize);
        query.setRows(pageSize);

        // Runs after all of this method's own settings, so a handler sees the filters, facets,
        // sort and paging and can override them. The returned status is not used.
        extensionManager.getProxy().modifySolrQuery(query, qualifiedSolrQuery, facets, searchCriteria, defaultSort);

        QueryResponse response;
        try {
            // POST sends the parameters in the request body, so long filter lists do not run into
            // URL length limits.
            response = solrContext.getServer().query(query, SolrRequest.METHOD.POST);
        } catch (SolrServerException | IOException | RuntimeException e) {
            throw new ServiceException("Could not search the catalog index", e);
        }

        SearchResult result = new SearchResult();
        result.setPage(page);
        result.setPageSize(pageSize);
        SolrDocumentList documents = response.getResults();
        // numFound is the match count across all pages, not only this page; it is cast to int.
        result.setTotalResults(documents == null ? 0 : (int) documents.getNumFound());
        result.setProducts(readProducts(documents));
        List<SearchFacetDTO> resultFacets = readFacets(response, facets);
        // Marks values on the facets kept by readFacets, after their values have been read.
        markActiveValues(resultFacets, searchCriteria);
        result.setFacets(resultFacets);
        return result;
    }

    /**
     * The query string after the search handlers: the criteria's query in parentheses, rewritten
     * by the handlers; "*:*" when there is no query. The criteria keep their own query.
     */
    protected String getQualifiedQuery(SearchCriteria searchCriteria) {
        String original = searchCriteria.getQuery();
        // A blank query or "*:*" becomes match-all. Example: " red shoe " becomes "(red shoe)",
        // which keeps the user's terms grouped when a handler appends clauses.
        if (StringUtils.isBlank(original) || "*:*".equals(original.trim())) {
            searchCriteria.setQuery("*:*");
        } else {
            searchCriteria.setQuery("(" + original.trim() + ")");
        }
        ExtensionResultHolder<SearchCriteria> erh = new ExtensionResultHolder<>();
        erh.setResult(searchCriteria);
        extensionManager.getProxy().modifySearchCriteria(erh);
        // A handler may put different criteria into the holder; a null result falls back to the
        // criteria passed in.
        SearchCriteria modified = erh.getResult() == null ? searchCriteria : erh.getResult();
        String qualified = StringUtils.isBlank(modified.getQuery()) ? "*:*" : modified.getQuery();
        // The original query is restored after the handlers, so the caller's criteria keep the
        // query they came with; other changes a handler made to the same object remain.
        searchCriteria.setQuery(original);
        return qualified;
    }

    /**
     * The Solr fields a query is matched against: those of the searchable product index fields.
     */
    protected String getQueryFields() {
        List<String> names = new ArrayList<>();
        // Each searchable field contributes one name per Solr type, and the names are joined with
        // spaces, the format qf expects.
        for (IndexField indexField : indexFieldDao.readSearchableIndexFieldsByEntityType(FieldEntityType.PRODUCT)) {
            for (IndexFieldType fieldType : indexField.getFieldTypes()) {
                // Field types without a Solr type have no field name and are skipped.
                if (fieldType.getFieldType() != null) {
                    names.add(solrHelperService.getPropertyNameForIndexField(indexField, fieldType.getFieldType()));
                }
            }
        }
        return StringUtils.join(names, ' ');
    }

    /**
     * Adds a filter for each facet whose values the criteria choose, and the facet counts of all
     * facets; chosen facets and values are marked active.
     */
    protected void attachFacets(SolrQuery query, List<SearchFacetDTO> facets, SearchCriteria searchCriteria) {
        // Null filter criteria behave as if no values were chosen.
        Map<String, String[]> filterCriteria = searchCriteria.getFilterCriteria() == null
                ? new LinkedHashMap<>() : searchCriteria.getFilterCriteria();
        boolean facetsAsked = false;
        for (SearchFacetDTO dto : facets) {
            String fieldName = getFacetFieldName(dto.getFacet());
            // A facet whose index field type is incomplete is skipped, and readFacets skips it the
            // same way, so the two stay in step.
            if (fieldName == null) {
                continue;
            }
            // Chosen values are looked up by the facet's abbreviation, so a facet without an
            // abbreviation can never be filtered.
            String[] chosen = dto.getAbbreviation() == null ? null : filterCriteria.get(dto.getAbbreviation());
            List<String> terms = new ArrayList<>();
            if (chosen != null) {
                for (String value : chosen) {
                    if (StringUtils.isNotBlank(value)) {
                        // Blank values are ignored; each remaining value becomes a quoted term or
                        // a range term.
                        terms.add(toQueryTerm(value));
                    }
                }
            }
            if (!terms.isEmpty()) {
                dto.setActive(true);
                // Example: with field name f, the values red and blue give {!tag=f}f:("red" OR
                // "blue"). Values within a facet are ORed, while separate facets are separate
                // filters and so are ANDed. The tag lets the {!ex} facet requests below ignore
                // this filter.
                query.addFilterQuery("{!tag=" + fieldName + "}" + fieldName + ":(" + StringUtils.join(terms, " OR ") + ")");
            }
            if (Boolean.TRUE.equals(dto.getFacet().getUseFacetRanges())) {
                for (SearchFacetRange range : dto.getFacet().getSearchFacetRanges()) {
                    // One facet query is added per range. readFacets finds each count by
                    // rebuilding the same query string, so getRangeFacetQuery must give identical
                    // text both times.
                    query.addFacetQuery(getRangeFacetQuery(fieldName, range));
                }
            } else {
                // Counts every value of the field while excluding this facet's own filter, so the
                // other values keep their counts after one is chosen.
                query.addFacetField("{!ex=" + fieldName + "}" + fieldName);
            }
            facetsAsked = true;
        }
        if (facetsAsked) {
            // Minimum count 1 drops values with no matches, and limit -1 returns all values
            // instead of Solr's default cap.
            query.setFacet(true);
            query.setFacetMinCount(1);
            query.setFacetLimit(-1);
        }
    }

    protected String getFacetFieldName(SearchFacet facet) {
        IndexFieldType fieldType = facet.getFieldType();
        if (fieldType == null || fieldType.getIndexField() == null || fieldType.getFieldType() == null) {
            // Returns null when the facet lacks a field type, an index field or a Solr type;
            // callers skip such facets.
            return null;
        }
        return solrHelperService.getPropertyNameForIndexField(fieldType.getIndexField(), fieldType.getFieldType());
    }

    /**
     * The query term of a chosen value: "[min TO max]" for "range[min:max]" (an empty end open),
     * else the quoted value.
     */
    protected String toQueryTerm(String value) {
        if (value.startsWith(RANGE_PREFIX) && value.endsWith("]")) {
            // Example: "range[10:50]" gives "[10 TO 50]", "range[:50]" gives "[* TO 50]",
            // "range[10]" gives "[10 TO *]", and "range[abc:]" gives "[* TO *]".
            String range = value.substring(RANGE_PREFIX.length(), value.length() - 1);
            String min = StringUtils.trimToNull(StringUtils.substringBefore(range, ":"));
            String max = StringUtils.trimToNull(StringUtils.substringAfter(range, ":"));
            return "[" + toRangeEnd(min) + " TO " + toRangeEnd(max) + "]";
        }
        // Other values are quoted with escaping, so spaces and Solr syntax characters inside them
        // stay literal.
        return solrHelperService.quote(value);
    }

    protected String toRangeEnd(String end) {
        // A missing or non-numeric end becomes "*", which is open. Numbers are normalized, so
        // "1e2" becomes "100".
        return end != null && NumberUtils.isCreatable(end) ? NumberUtils.createBigDecimal(end).toPlainString() : "*";
    }

    protected String getRangeFacetQuery(String fieldName, SearchFacetRange range) {
        // Example: min 0 with no max on field f gives {!ex=f}f:[0 TO *]. This exact string is also
        // the key readFacets looks up in the facet-query counts.
        return "{!ex=" + fieldName + "}" + fieldName + ":[" + toRangeEnd(range.getMinValue()) + " TO "
                + toRangeEnd(range.getMaxValue()) + "]";
    }

    protected String toRangeEnd(BigDecimal end) {
        // Overload for the stored range bounds, where null means an open end.
        return end == null ? "*" : end.toPlainString();
    }

    /**
     * Sorts by the criteria's sort (e.g. "price desc, name asc"): each name is a field
     * abbreviation, a product property name, or "displayOrder" (the category's display order);
     * names that fit no single-valued index field are left out. Without any, the default sort
     * applies.
     */
    protected void attachSort(SolrQuery query, SearchCriteria searchCriteria, String defaultSort) {
        boolean sorted = false;
        if (StringUtils.isNotBlank(searchCriteria.getSortQuery())) {
            // Example: "price desc, name" sorts by price descending, then name ascending. Any
            // second word other than "desc" means ascending, and further words are ignored.
            for (String part : StringUtils.split(searchCriteria.getSortQuery(), ',')) {
                String[] words = StringUtils.split(part.trim());
                if (words.length == 0) {
                    continue;
                }
                SolrQuery.ORDER order = words.length > 1 && "desc".equalsIgnoreCase(words[1]) ? SolrQuery.ORDER.desc : SolrQuery.ORDER.asc;
                String fieldName = getSortFieldName(words[0], searchCriteria.getCategory());
                // Names that resolve to no field are skipped silently; if all of them are skipped,
                // the default applies.
                if (fieldName != null) {
                    query.addSort(fieldName, order);
                    sorted = true;
                }
            }
        }
        if (!sorted) {
            // defaultSort must hold at least a field name, which findSearchResults always passes
            // as "field direction".
            String[] words = StringUtils.split(defaultSort);
            query.addSort(words[0], words.length > 1 && "desc".equalsIgnoreCase(words[1]) ? SolrQuery.ORDER.desc : SolrQuery.ORDER.asc);
        }
    }

    protected String getSortFieldName(String name, Category category) {
        if (DISPLAY_ORDER_SORT.equals(name)) {
            // "displayOrder" without a category gives no sort, because the display order exists
            // only per category.
            return category == null ? null : solrHelperService.getCategorySortFieldName(category.getId());
        }
        // "score" passes through as Solr's relevance pseudo-field.
        if ("score".equals(name)) {
            return name;
        }
        // An abbreviation is tried first, then a product property name.
        IndexField indexField = indexFieldDao.findIndexFieldByAbbreviation(name);
        if (indexField == null) {
            indexField = indexFieldDao.findIndexField(FieldEntityType.PRODUCT, name);
        }
        if (indexField == null) {
            return null;
        }
        for (IndexFieldType fieldType : indexField.getFieldTypes()) {
            // Sorting uses the first single-valued type. A field with only multi-valued types
            // gives no sort.
            if (fieldType.getFieldType() != null && !fieldType.getFieldType().isMultiValued()) {
                return solrHelperService.getPropertyNameForIndexField(indexField, fieldType.getFieldType());
            }
        }
        return null;
    }

    /**
     * The products of the result documents, in the order of the documents.
     */
    protected List<Product> readProducts(SolrDocumentList documents) {
        List<Long> ids = new ArrayList<>();
        if (documents != null) {
            for (SolrDocument document : documents) {
                // Documents whose product id is missing or not numeric are skipped; the rest keep
                // the order of the results.
                Long id = toLong(document.getFirstValue(solrHelperService.getIndexableIdFieldName()));
                if (id != null) {
                    ids.add(id);
                }
            }
        }
        return catalogService.getProductsByIds(ids);
    }

    protected Long toLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        // Strings convert only when they consist of digits alone, so "-5" or " 7" give null.
        return value != null && NumberUtils.isDigits(String.valueOf(value)) ? Long.valueOf(String.valueOf(value)) : null;
    }

    /**
     * The offered facets with their counted values; a facet without any value is left out unless
     * the search filters on it.
     */
    protected List<SearchFacetDTO> readFacets(QueryResponse response, List<SearchFacetDTO> facets) {
        List<SearchFacetDTO> result = new ArrayList<>();
        for (SearchFacetDTO dto : facets) {
            String fieldName = getFacetFieldName(dto.getFacet());
            if (fieldName == null) {
                continue;
            }
            List<SearchFacetResultDTO> values = new ArrayList<>();
            if (Boolean.TRUE.equals(dto.getFacet().getUseFacetRanges())) {
                // Range counts come from the facet-query map, keyed by the exact query string
                // built in attachFacets.
                Map<String, Integer> counts = response.getFacetQuery();
                for (SearchFacetRange range : dto.getFacet().getSearchFacetRanges()) {
                    Integer count = counts == null ? null : counts.get(getRangeFacetQuery(fieldName, range));
                    // Ranges with no matches are left out.
                    if (count != null && count > 0) {
                        SearchFacetResultDTO value = new SearchFacetResultDTO();
                        value.setFacet(dto.getFacet());
                        value.setMinValue(range.getMinValue());
                        value.setMaxValue(range.getMaxValue());
                        value.setQuantity(count);
                        values.add(value);
                    }
                }
            } else {
                FacetField facetField = response.getFacetField(fieldName);
                if (facetField != null && facetField.getValues() != null) {
                    for (FacetField.Count count : facetField.getValues()) {
                        // Values with a zero count are skipped as well, matching the minimum count
                        // set in attachFacets.
                        if (count.getCount() > 0) {
                            SearchFacetResultDTO value = new SearchFacetResultDTO();
                            value.setFacet(dto.getFacet());
                            value.setValue(count.getName());
                            value.setQuantity((int) count.getCount());
                            values.add(value);
                        }
                    }
                }
            }
            dto.setFacetValues(values);
            // An active facet is kept even with no values, so its chosen filter still appears in
            // the result.
            if (!values.isEmpty() || dto.isActive()) {
                result.add(dto);
            }
        }
        return result;
    }

    /**
     * Marks the values of the facets that the criteria choose.
     */
    protected void markActiveValues(List<SearchFacetDTO> facets, SearchCriteria searchCriteria) {
        Map<String, String[]> filterCriteria = searchCriteria.getFilterCriteria();
        // Without filter criteria nothing is marked.
        if (filterCriteria == null) {
            return;
        }
        for (SearchFacetDTO dto : facets) {
            String[] chosen = dto.getAbbreviation() == null ? null : filterCriteria.get(dto.getAbbreviation());
            if (chosen == null) {
                continue;
            }
            Collection<String> chosenValues = Arrays.asList(chosen);
            for (SearchFacetResultDTO value : dto.getFacetValues()) {
                for (String chosenValue : chosenValues) {
                    // SearchFacetResultDTO.matches decides the match. Every chosen value is tried
                    // against every facet value.
                    if (value.matches(chosenValue)) {
                        value.setActive(true);
                    }
                }
            }
        }
    }
}

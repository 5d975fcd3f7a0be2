/*
 * Keeps one CategorySearchContextDTO in a local cache and fills it with category snapshots built
 * from the catalog, so tag and id lookups are answered from that context instead of the catalog.
 * When the application is ready every category id is baked. bakeCacheItem loads a category inside
 * an optional entity-manager-in-view operation and builds its info: tags, product counts, media,
 * parent, a recursively built child tree and other hierarchy ids. It lets the extension manager
 * amend the info, then adds it to the context or drops the stale entry. evict re-bakes a category,
 * then the children and parents it had, passing itself as referredCategoryId.
 */
package io.lanrara.core.catalog.service;

import io.lanrara.common.cache.LocalCacheManager;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.core.catalog.service.dto.CategoryInfoDTO;
import io.lanrara.core.catalog.service.dto.CategoryMediaDTO;
import io.lanrara.core.catalog.service.dto.CategorySearchContextDTO;
import io.lanrara.core.catalog.service.extension.CategoryContextServiceExtensionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.cache.Cache;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.util.StreamingTransactionCapableUtil;
import org.dalnovan.core.catalog.domain.Category;
import org.dalnovan.core.catalog.domain.CategoryMediaXref;
import org.dalnovan.core.catalog.service.CatalogService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Service;

@Service("rcmCategoryContextService")
public class CategoryContextServiceImpl implements CategoryContextService, ApplicationListener<ApplicationReadyEvent> {

    private static final Logger log = LoggerFactory.getLogger(CategoryContextServiceImpl.class);

    /**
     * Serves both as the cache name and as the single key inside that cache under which the whole
     * search context is stored.
     */
    private static final String CACHE_CONTEXT_KEY = "rcmCategoryContextElements";

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    @Resource(name = "rcmLocalCacheManager")
    protected LocalCacheManager cacheManager;

    @Resource(name = "blStreamingTransactionCapableUtil")
    protected StreamingTransactionCapableUtil transUtil;

    @Resource(name = "rcmCategoryContextServiceExtensionManager")
    protected CategoryContextServiceExtensionManager extensionManager;

    /**
     * Turns a cache key into a category id: when NumberUtil.isNumeric accepts it, "42" becomes
     * 42L; otherwise the result is null, which later makes getCategory return null without a
     * catalog call.
     */
    private Long getCategoryId(String cacheKey) {
        return (NumberUtil.isNumeric(cacheKey)) ? Long.valueOf(cacheKey) : null;
    }

    /**
     * Warm-up run from onApplicationEvent: bakes each id with a null context, so no
     * referredCategoryId applies. An exception stops the loop and is logged and swallowed, so ids
     * baked before the failure stay in the context and the listener returns normally.
     */
    private void initializeData() {
        try {
            log.debug("Try to caching All Category data");
            List<Long> categoryIds = catalogService.getAllCategoryIds();
            if (CollectionUtils.isNotEmpty(categoryIds)) {
                for (Long id : categoryIds)
                    bakeCacheItem(String.valueOf(id), null);
            }
            log.debug("Succeed to caching All Category data");
        } catch (Exception e) {
            log.error(new ErrorDTO(e).getMessage());
            ExceptionUtil.printStackTrace(e);
        }
    }

    /**
     * The first call stores a new empty context under CACHE_CONTEXT_KEY; later calls return
     * whatever the cache holds under that key. Bakes, evictions and lookups in this class all go
     * through here.
     */
    protected CategorySearchContextDTO getSearchContext() {
        if (getCache().containsKey(CACHE_CONTEXT_KEY))
            return (CategorySearchContextDTO) getCache().get(CACHE_CONTEXT_KEY);
        CategorySearchContextDTO context = new CategorySearchContextDTO();
        getCache().put(CACHE_CONTEXT_KEY, context);
        return context;
    }

    protected Cache getCache() {
        return cacheManager.getCache(getCacheName());
    }

    public String getCacheName() {
        return CACHE_CONTEXT_KEY;
    }

    @Override
    public String getCacheKey(String entity, Map context) {
        return entity;
    }

    public boolean evictAll() {
        return false;
    }

    @Override
    public CategorySearchContextDTO get(String entity, Map context) {
        return null;
    }

    @Override
    public void put(String cacheKey, CategorySearchContextDTO cacheItem) {
    }

    /**
     * A null id, as produced for a non-numeric key, returns null before the catalog is queried.
     */
    protected Category getCategory(Long categoryId) {
        if (categoryId == null)
            return null;
        return catalogService.findCategoryById(categoryId);
    }

    /**
     * The old child and parent relations are read from the cached entry before re-baking, so those
     * categories are refreshed even if the new snapshot no longer lists them. The category itself
     * is baked with no context; each former child and parent is then baked with referredCategoryId
     * set to this id. Returns false when any step throws, true otherwise.
     */
    public boolean evict(String cacheKey) {
        try {
            List<CategoryInfoDTO> children = null;
            List<Long> parents = null;
            Long categoryId = getCategoryId(cacheKey);
            CategoryInfoDTO info = getSearchContext().findCategoryById(categoryId);
            if (info != null) {
                children = info.getChildCategories();
                parents = info.getParentCategoryIds();
            }
            bakeCacheItem(cacheKey, null);
            Map context = new HashMap();
            context.put("referredCategoryId", categoryId);
            if (CollectionUtils.isNotEmpty(children)) {
                for (CategoryInfoDTO child : children) {
                    bakeCacheItem(String.valueOf(child.getId()), context);
                }
            }
            if (CollectionUtils.isNotEmpty(parents)) {
                for (Long parent : parents) {
                    bakeCacheItem(String.valueOf(parent), context);
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Builds the snapshot for the id in entity, merges it into the shared context and returns that
     * context. A referredCategoryId in the context map is handed to getCategoryItem and must be a
     * Long, or the cast fails.
     */
    @Override
    public CategorySearchContextDTO bakeCacheItem(String entity, Map context) {
        CategorySearchContextDTO searchContext = getSearchContext();
        Long referredCategoryId = null;
        if (context != null && context.containsKey("referredCategoryId"))
            referredCategoryId = (Long) context.get("referredCategoryId");
        Long categoryId = getCategoryId(entity);
        CategoryInfoDTO item = getCategoryItem(categoryId, referredCategoryId);
        if (item != null)
            searchContext.addCategory(item);
        else {
            // No category under this id any more: drop the stale entry and its tags.
            CategoryInfoDTO cached = searchContext.findCategoryById(categoryId);
            if (cached != null)
                searchContext.removeCacheItem(categoryId, CollectionUtils.emptyIfNull(cached.getTags()).toArray(new String[0]));
        }
        return searchContext;
    }

    /**
     * This runs inside an optional entity-manager-in-view operation so that lazy category
     * associations can load. A null id, or an id with no category, makes getCategory return null.
     * No item is then built, and this method returns null.
     */
    private CategoryInfoDTO getCategoryItem(final Long categoryId, final Long referredCategoryId) {
        // Holder list, since the anonymous Runnable cannot assign a local variable; it stays empty
        // when the category is missing.
        final List<CategoryInfoDTO> result = new ArrayList<>();
        this.transUtil.runOptionalEntityManagerInViewOperation(new Runnable() {
            @Override
            public void run() {
                Category category = getCategory(categoryId);
                if (category == null)
                    return;
                CategoryInfoDTO item = new CategoryInfoDTO(category.getId()
                        , category.getLabel()
                        , category.getUrl()
                        , category.getAvailableAt()
                        , category.getAvailableUntil());
                item.addTags(category.getTagArray());
                item.setMappedAllProductCount(catalogService.getTotalCountForCategory(0, item.getId()));
                item.setMappedProductCount(catalogService.getActiveProductCountInCategory(item.getId()));
                List<CategoryMediaXref> categoryMediaXrefs = catalogService.getCategoryMediaXrefs(category);
                if (CollectionUtils.isNotEmpty(categoryMediaXrefs)) {
                    for (CategoryMediaXref xref : categoryMediaXrefs) {
                        item.addMedia(xref.getKey(), new CategoryMediaDTO(xref.getMedia(), xref.getType(), xref.getLinkUrl()));
                    }
                }
                if (category.getParentCategory() != null)
                    item.setParentCategoryId(category.getParentCategory().getId());
                // Each subcategory is built by a recursive call with this id as its
                // referredCategoryId, so the whole subtree is loaded, each level inside its own
                // nested in-view operation. A child carrying this category's own id is skipped
                // only when referredCategoryId is null or equals that id; otherwise it is built
                // like any other child.
                List<Category> children = catalogService.findAllSubCategories(category);
                if (CollectionUtils.isNotEmpty(children)) {
                    for (Category child : children) {
                        if (child.getId().equals(categoryId))
                            if (referredCategoryId == null || (child.getId().equals(referredCategoryId)))
                                continue;
                        CategoryInfoDTO sub = getCategoryItem(child.getId(), categoryId);
                        item.addChildCategory(sub);
                    }
                }
                // Any hierarchy entry with the category's own id is skipped, so only other
                // categories in the hierarchy are recorded as parent ids.
                List<Category> parents = category.buildFullCategoryHierarchy(null);
                if (CollectionUtils.isNotEmpty(parents)) {
                    for (Category parent : parents) {
                        if (parent.getId().equals(categoryId))
                            continue;
                        item.addParentCategoryId(parent.getId());
                    }
                }
                // The extension manager may swap in another result; when it reports NOT_HANDLED
                // the locally built item is kept.
                ExtensionResultHolder<CategoryInfoDTO> resultHolder = new ExtensionResultHolder<CategoryInfoDTO>().withResult(item);
                ExtensionResultStatusType resultStatusType = CategoryContextServiceImpl.this.extensionManager.getProxy().addAdditionalInfo(resultHolder);
                if (!resultStatusType.equals(ExtensionResultStatusType.NOT_HANDLED))
                    item = resultHolder.getResult();
                result.add(item);
            }
        });
        // Null when the runnable returned early for a missing category.
        return CollectionUtils.isNotEmpty(result) ? result.get(0) : null;
    }

    /**
     * Non-numeric keys report false without touching the cache.
     */
    public boolean contains(String cacheKey) {
        Long id = getCategoryId(cacheKey);
        if (id == null)
            return false;
        return (getSearchContext().findCategoryById(id) != null);
    }

    public String getProperCacheKey(String cacheKey) {
        return cacheKey;
    }

    /**
     * Warms the context once the Spring Boot application reports it is ready.
     */
    @Override
    public void onApplicationEvent(ApplicationReadyEvent applicationReadyEvent) {
        initializeData();
    }

    /**
     * Passes a null maxResult, leaving any limit to searchCategoryByTag.
     */
    @Override
    public List<CategoryInfoDTO> getSearchCategoryByTag(String tag) {
        return getSearchCategoryByTag(tag, null);
    }

    @Override
    public List<CategoryInfoDTO> getSearchCategoryByTag(String tag, Integer maxResult) {
        return getSearchContext().searchCategoryByTag(tag, maxResult);
    }

    @Override
    public CategoryInfoDTO findCategoryById(Long id) {
        return findCategoryById(id, false);
    }

    /**
     * With retryEmpty a miss triggers one bake and a second lookup: for id 7 not in the context,
     * "7" is baked and read again, and the result is still null if the catalog has no category 7.
     */
    @Override
    public CategoryInfoDTO findCategoryById(Long id, boolean retryEmpty) {
        CategoryInfoDTO item = getSearchContext().findCategoryById(id);
        if (item == null && retryEmpty) {
            bakeCacheItem(String.valueOf(id), null);
            item = getSearchContext().findCategoryById(id);
        }
        return item;
    }

}

package io.lanrara.core.catalog.service.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.util.EfficientLRUMap;

/**
 * 카테고리 검색을 위한 캐시 정보
 *
 */
public class CategorySearchContextDTO implements Serializable {

    /**
     * 카테고리 정보 목록
     */
    protected Map<Long, CategoryInfoDTO> categories = new EfficientLRUMap<>(1000);

    /**
     * 검색 대상
     */
    protected Map<String, List<Long>> searchTarget = new EfficientLRUMap<>(10000);

    /**
     * Takes the category out of the id map and out of the id list of each tag given; a tag whose
     * list ends up empty is dropped. Tags not passed in keep any stale ids.
     */
    public void removeCacheItem(Long categoryId, String[] tags) {
        categories.remove(categoryId);
        if (ArrayUtils.isNotEmpty(tags)) {
            for (String tag : tags) {
                List<Long> ids = searchTarget.get(tag);
                if (CollectionUtils.isNotEmpty(ids))
                    ids.remove(categoryId);

                // This runs even for a tag with no entry, which leaves searchTarget as it was.
                if (CollectionUtils.isEmpty(ids))
                    searchTarget.remove(tag);
                else
                    searchTarget.put(tag, ids);
            }
        }
    }

    /**
     * 검색 태그에 해당하는 카테고리 목록 조회
     *
     * @param tag       태그
     * @param maxResult 최대 결과 수
     * @return 카테고리 정보 목록
     */
    public List<CategoryInfoDTO> searchCategoryByTag(String tag, Integer maxResult) {
        if (searchTarget.containsKey(tag)) {
            List<Long> list = searchTarget.get(tag);
            List<CategoryInfoDTO> result = new ArrayList<>();
            // i counts ids looked at, not categories found, so ids that dropped out of the LRU map
            // still use up maxResult; e.g. maxResult 3 with one id missing returns at most 2.
            int i = 1;
            for (Long id : CollectionUtils.emptyIfNull(list)) {
                CategoryInfoDTO category = categories.get(id);
                if (category != null) {
                    result.add(category);
                }
                if (maxResult != null && maxResult == i)
                    break;
                i++;
            }
            return result;

        }

        // null means no entry for the tag, which is not the same as an empty list.
        return null;
    }

    /**
     * 카테고리 추가 (기존에 캐시된 항목은 제거 후 다시 추가)
     *
     * @param category 카테고리 정보
     * @return 카테고리 조회 컨텍스트
     */
    public CategorySearchContextDTO addCategory(CategoryInfoDTO category) {

    	// Removing first, using the cached and the new category's tags, means a re-add replaces
    	// the cached entry. Tags the old entry had but the new one lacks are cleaned as well.
    	CategoryInfoDTO cached = categories.get(category.getId());
    	if (cached != null)
    		removeCacheItem(category.getId(), CollectionUtils.emptyIfNull(cached.getTags()).toArray(new String[0]));
    	removeCacheItem(category.getId(), category.getTags().toArray(new String[0]));
    	
        // After the removal above this is always true; the check only matters if the removal
        // changes.
        if (!categories.containsKey(category.getId())) {
            categories.put(category.getId(), category);
            List<String> tags = category.getTags();
            if (CollectionUtils.isNotEmpty(tags)) {
                for (String tag : tags) {
                    if (StringUtils.isNotEmpty(tag)) {
                        List<Long> search;
                        if (searchTarget.containsKey(tag)) {
                            search = searchTarget.get(tag);
                            if (!search.contains(category.getId())) {
                                search.add(category.getId());
                            }
                        } else {
                            search = new ArrayList<>();
                            search.add(category.getId());
                        }

                        // The list is put back even when it already exists, which refreshes the
                        // tag's place in the LRU map.
                        searchTarget.put(tag, search);
                    }
                }
            }
        }

        return this;
    }


    /**
     * 카테고리 ID에 대한 카테고리 정보 조회
     *
     * @param categoryId 카테고리 ID
     * @return 카테고리 정보
     */
    public CategoryInfoDTO findCategoryById(Long categoryId) {
        return categories.get(categoryId);
    }

	public Map<Long, CategoryInfoDTO> getCategories() {
		return categories;
	}

	public Map<String, List<Long>> getSearchTarget() {
		return searchTarget;
	}

	public void setCategories(final Map<Long, CategoryInfoDTO> categories) {
		this.categories = categories;
	}

	public void setSearchTarget(final Map<String, List<Long>> searchTarget) {
		this.searchTarget = searchTarget;
	}
    
}

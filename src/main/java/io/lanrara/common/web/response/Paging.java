package io.lanrara.common.web.response;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * The page of a listing that is asked for (page number from 1, page size, how many page links
 * a page list shows), its search and sort conditions, and the total count once known.
 */
public class Paging implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int DEFAULT_PAGE_SIZE = 10;
    public static final int DEFAULT_PAGE_LIST_SIZE = 10;

    protected int page = 1;
    protected int pageSize = DEFAULT_PAGE_SIZE;
    protected int pageListSize = DEFAULT_PAGE_LIST_SIZE;
    protected long totalCount;
    protected SearchCondition searchCondition = new SearchCondition();

    public Paging() {
    }

    /**
     * The page that the request's parameters "page", "pageSize" and "pageListSize" ask for (the
     * defaults where absent or wrong).
     */
    public Paging(HttpServletRequest request) {
        if (request != null) {
            // Non-numbers, zero and negatives fall back to the defaults: "abc" or "-3" give page
            // 1.
            this.page = positive(request.getParameter("page"), 1);
            this.pageSize = positive(request.getParameter("pageSize"), DEFAULT_PAGE_SIZE);
            this.pageListSize = positive(request.getParameter("pageListSize"), DEFAULT_PAGE_LIST_SIZE);
        }
    }

    public Paging(HttpServletRequest request, int page, int pageSize, int pageListSize) {
        // The request's values are read first and then replaced; only the page is raised to at
        // least 1 here, and init() later replaces sizes below 1.
        this(request);
        this.page = page < 1 ? 1 : page;
        this.pageSize = pageSize;
        this.pageListSize = pageListSize;
    }

    private static int positive(String value, int defaultValue) {
        // Null or non-numeric text gives the default.
        int number = NumberUtils.toInt(value, defaultValue);
        return number < 1 ? defaultValue : number;
    }

    public Paging withSearchCondition(SearchCondition searchCondition) {
        this.searchCondition = searchCondition;
        return this;
    }

    /**
     * Not checked here; init() brings the page into range.
     */
    public Paging withPage(int page) {
        this.page = page;
        return this;
    }

    public Paging withPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public Paging withTotalCount(Integer totalCount) {
        // Null counts as no rows.
        this.totalCount = totalCount == null ? 0 : totalCount;
        return this;
    }

    /**
     * Brings the page request in line with the total count: a page size and a page-list size of
     * at least 1, and a page between 1 and the last page (1 when there are no rows).
     *
     * @return this paging
     */
    public Paging init() {
        if (pageSize < 1) {
            pageSize = DEFAULT_PAGE_SIZE;
        }
        if (pageListSize < 1) {
            pageListSize = DEFAULT_PAGE_LIST_SIZE;
        }
        if (totalCount < 0) {
            totalCount = 0;
        }
        // No rows still give one page, so the page becomes 1, not 0.
        int lastPage = Math.max(getTotalPages(), 1);
        if (page < 1) {
            page = 1;
        } else if (page > lastPage) {
            // 25 rows of 10 make 3 pages, so page 7 becomes 3.
            page = lastPage;
        }
        return this;
    }

    /**
     * Sets the total count (0 for null), then {@link #init()}.
     */
    public Paging init(Integer totalCount) {
        return withTotalCount(totalCount).init();
    }

    public Paging init(int totalCount) {
        // The count is set as given; init() raises a negative one to 0.
        this.totalCount = totalCount;
        return init();
    }

    /**
     * A builder of a page request.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Builds a page request from its page, page size and page-list size (the defaults where not
     * given).
     */
    public static class Builder {

        private int page = 1;
        private int pageSize = DEFAULT_PAGE_SIZE;
        private int pageListSize = DEFAULT_PAGE_LIST_SIZE;

        public Builder page(int page) {
            this.page = page;
            return this;
        }

        public Builder pageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        public Builder pageListSize(int pageListSize) {
            this.pageListSize = pageListSize;
            return this;
        }

        public Paging build() {
            Paging paging = new Paging();
            // The builder raises values below 1 itself: the page to 1, the sizes to the defaults.
            paging.page = page < 1 ? 1 : page;
            paging.pageSize = pageSize < 1 ? DEFAULT_PAGE_SIZE : pageSize;
            paging.pageListSize = pageListSize < 1 ? DEFAULT_PAGE_LIST_SIZE : pageListSize;
            return paging;
        }
    }

    /**
     * Index of the first row of the page (from 0).
     */
    public int getFirstResult() {
        // Page 3 of size 10 starts at row 20; page 0 or below starts at row 0.
        return Math.max(page - 1, 0) * Math.max(pageSize, 0);
    }

    /**
     * Number of pages for the total count.
     */
    public int getTotalPages() {
        // A page size below 1 has not been through init(); this avoids a division by zero.
        if (pageSize <= 0) {
            return totalCount > 0 ? 1 : 0;
        }
        // Ceiling division: 25 rows of 10 give (25 + 9) / 10 = 3 pages, no rows give 0.
        return (int) ((totalCount + pageSize - 1) / pageSize);
    }

    /**
     * First page of the page list that shows the current page.
     */
    public int getStartPage() {
        int size = Math.max(pageListSize, 1);
        // Pages are listed in groups of the list size: with 10, page 13 belongs to the list
        // starting at 11.
        return ((Math.max(page, 1) - 1) / size) * size + 1;
    }

    /**
     * Last page of the page list that shows the current page.
     */
    public int getEndPage() {
        // The end stops at the last page but never before the start: with 10 per list and 15
        // pages, page 13 gives 15; with no pages, the start.
        return Math.max(Math.min(getStartPage() + Math.max(pageListSize, 1) - 1, getTotalPages()), getStartPage());
    }

    public boolean hasPrevious() {
        return page > 1;
    }

    public boolean hasNext() {
        // False when there are no rows, since there are then 0 pages.
        return page < getTotalPages();
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageListSize() {
        return pageListSize;
    }

    public void setPageListSize(int pageListSize) {
        this.pageListSize = pageListSize;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public SearchCondition getSearchCondition() {
        return searchCondition;
    }

    public void setSearchCondition(SearchCondition searchCondition) {
        this.searchCondition = searchCondition;
    }
}

/*
 * Spring Boot tests that build catalog products and search index fields through the entity
 * manager, rebuild the Solr index, and then query the search product service with mock requests
 * that carry word, facet and sort parameters. Each catalog search test first calls
 * prepareIndexFields and then adds its own products through product, each in its own transaction,
 * before rebuilding the index. enterRequest binds a request context holding the mock request
 * before a service call, and the context is cleared after each test. The popular-word tests
 * register words, tokens and counts through the popular word and suggestion services, then check
 * suggestions, cached lists, hit totals and refusals.
 */
package io.lanrara.core.catalog.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.core.catalog.service.dto.ProductDTO;
import io.lanrara.core.catalog.service.dto.ResultFacetDTO;
import io.lanrara.core.catalog.service.dto.ResultFacetValueDTO;
import io.lanrara.core.catalog.service.dto.SearchProductResultDTO;
import io.lanrara.core.catalog.service.exception.SearchProductErrorType;
import io.lanrara.core.catalog.service.exception.SearchProductException;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.core.order.service.OrderTestFixtures;
import io.lanrara.core.search.domain.PopularWord;
import io.lanrara.core.search.domain.PopularWordCount;
import io.lanrara.core.search.service.PopularWordService;
import io.lanrara.core.search.service.exception.PopularWordErrorType;
import io.lanrara.core.search.service.exception.PopularWordException;
import io.lanrara.core.search.service.type.PopularWordRegisterType;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.core.catalog.domain.Category;
import org.dalnovan.core.catalog.domain.CategoryImpl;
import org.dalnovan.core.catalog.domain.CategoryProductXrefImpl;
import org.dalnovan.core.catalog.domain.ProductAttributeImpl;
import org.dalnovan.core.catalog.domain.ProductImpl;
import org.dalnovan.core.catalog.domain.SkuImpl;
import org.dalnovan.core.search.domain.FieldEntityType;
import org.dalnovan.core.search.domain.FieldImpl;
import org.dalnovan.core.search.domain.IndexFieldImpl;
import org.dalnovan.core.search.domain.IndexFieldType;
import org.dalnovan.core.search.domain.IndexFieldTypeImpl;
import org.dalnovan.core.search.domain.SearchFacetImpl;
import org.dalnovan.core.search.domain.solr.FieldType;
import org.dalnovan.core.search.service.solr.index.SolrIndexService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * Search: the catalog is indexed into the program's Solr (run in the process on the embedded
 * cores), then searched by word with a facet and a sort, or by category in its display order;
 * popular words give the suggestions of a word being typed.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class SearchTest {

    @Resource(name = "rcmSearchProductService")
    protected SearchProductService searchProductService;

    @Resource(name = "blSolrIndexService")
    protected SolrIndexService solrIndexService;

    @Resource(name = "rcmSearchSuggestionService")
    protected SearchSuggestionService searchSuggestionService;

    @Resource(name = "rcmPopularWordService")
    protected PopularWordService popularWordService;

    /**
     * Used directly to persist index fields, facets and products, and to count the fabric fields
     * that already exist.
     */
    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    /**
     * Supplies categories, transactions whose callback result is returned to the caller, and the
     * unique keys the tests use.
     */
    @Resource
    protected OrderTestFixtures fixtures;

    @AfterEach
    public void leaveRequest() {
        // Clears the static request context so a later test never sees this test's mock request or
        // device type.
        BroadleafRequestContext.setBroadleafRequestContext(null);
    }

    @Test
    public void indexedProductsAreFoundByWordWithFacetAndSort() throws Exception {
        // The fields are created before the products and the rebuild, so the rebuild has the name,
        // price and fabric fields to index.
        prepareIndexFields();
        Category category = fixtures.category("Searchtest shirts", "/searchtest-shirts");
        // Three of the four names contain the searched word; the coat does not, so it drops out of
        // both the results and the facet counts. Display orders are set here but this search sorts
        // by price.
        product("Quarkle linen shirt", category, 30000, "linen", 1L);
        product("Quarkle linen blouse", category, 45000, "linen", 2L);
        product("Quarkle cotton shirt", category, 15000, "cotton", 3L);
        product("Plain wool coat", category, 90000, "wool", 4L);
        // Rebuilt only after all four products are saved, so the query below runs against all of
        // them.
        solrIndexService.rebuildIndex();

        MockHttpServletRequest request = enterRequest();
        request.addParameter("q", "quarkle");
        request.addParameter("fabric", "linen");
        // The fabric filter narrows the three word matches to the two linen products, and
        // descending price puts the 45000 blouse before the 30000 shirt.
        request.addParameter("sort", "price desc");
        SearchProductResultDTO result = searchProductService.getSearchProductResultByQuery(request);

        assertEquals(List.of("Quarkle linen blouse", "Quarkle linen shirt"), names(result.getProducts()));
        assertEquals(2, result.getTotalResults());
        // get() on the Optional fails the test with NoSuchElementException if no returned facet
        // has the abbreviation fabric.
        ResultFacetDTO fabric = result.getSearchFacets().stream().filter(f -> "fabric".equals(f.getAbbreviation())).findFirst().get();
        assertTrue(fabric.isActive());
        // the facet counts every fabric of the words' products, the chosen one marked
        assertEquals(Map.of("linen", 2, "cotton", 1), counts(fabric));
        // Besides the facet as a whole, the linen value itself must be marked active; the cotton
        // value is not checked.
        assertTrue(fabric.getFacetValues().stream().filter(v -> "linen".equals(v.getValue())).findFirst().get().isActive());
    }

    @Test
    public void categoryListsItsProductsInTheirDisplayOrderOrByPrice() throws Exception {
        prepareIndexFields();
        Category category = fixtures.category("Searchtest coats", "/searchtest-coats");
        // Added out of display order (2, then 1, then 3), so the expected first, second, third
        // result can only come from the cross-reference display order, not from insertion order.
        product("Coat ordered second", category, 10000, "wool", 2L);
        product("Coat ordered first", category, 20000, "wool", 1L);
        product("Coat ordered third", category, 30000, "cashmere", 3L);
        solrIndexService.rebuildIndex();

        // This search runs before the next enterRequest replaces the context, so it uses the
        // request without a sort parameter.
        SearchProductResultDTO byOrder = searchProductService.getSearchProductResultByCategory(enterRequest(), category);
        MockHttpServletRequest cheapest = enterRequest();
        cheapest.addParameter("sort", "price asc");
        SearchProductResultDTO byPrice = searchProductService.getSearchProductResultByCategory(cheapest, category);

        assertEquals(List.of("Coat ordered first", "Coat ordered second", "Coat ordered third"), names(byOrder.getProducts()));
        // Ascending price: second at 10000, first at 20000, third at 30000.
        assertEquals(List.of("Coat ordered second", "Coat ordered first", "Coat ordered third"), names(byPrice.getProducts()));
        assertEquals(category.getId(), byOrder.getCategory().getId());
        // Each product DTO carries the id of the category it was listed under, and the result
        // carries the category itself.
        assertTrue(byOrder.getProducts().stream().allMatch(p -> category.getId().equals(p.getCategoryId())));
    }

    @Test
    public void searchWithoutCategoryOrWordIsRefused() {
        // A null category is refused with NO_CATEGORY; this test needs no index fields or
        // products.
        SearchProductException noCategory = assertThrows(SearchProductException.class,
                () -> searchProductService.getSearchProductResultByCategory(enterRequest(), null));
        // An empty word is refused with WORD_REQUIRED before any lookup.
        PopularWordException noWord = assertThrows(PopularWordException.class, () -> popularWordService.getPopularWordsByWord("", 5));

        assertEquals(SearchProductErrorType.NO_CATEGORY, noCategory.getErrorType());
        assertEquals(PopularWordErrorType.WORD_REQUIRED, noWord.getErrorType());
    }

    @Test
    public void popularWordsSuggestWhatIsBeingTyped() throws Exception {
        // the admin registers the words and makes their phoneme tokens
        fixtures.inTransaction(() -> {
            try {
                // The third word is registered inactive but with the highest count, 99, which the
                // assertions below use to show that activity, not count, decides inclusion.
                for (PopularWord word : List.of(
                        popularWordService.createPopularWord(PopularWordRegisterType.ADMIN, "린넨 셔츠", 40, true, 1),
                        popularWordService.createPopularWord(PopularWordRegisterType.ADMIN, "린넨 바지", 10, true, 2),
                        popularWordService.createPopularWord(PopularWordRegisterType.ADMIN, "린넨 가방", 99, false, 1),
                        popularWordService.createPopularWord(PopularWordRegisterType.ADMIN, "울 코트", 70, true, 1))) {
                    // Tokens are made for each word right after it is created, inside the same
                    // transaction, before any suggestion is asked for.
                    popularWordService.createPopularWordToken(word);
                }
            } catch (PopularWordException e) {
                // The callback cannot throw the checked exception, so it is wrapped to fail the
                // test instead.
                throw new IllegalStateException(e);
            }
            return null;
        });

        // "리" is typed on the way to "린": its phonemes start those of the words
        List<String> typed = searchSuggestionService.getSearchSuggestion("리", 10).getWords();
        // A syllable from the second word of a phrase still matches, giving only the phrase that
        // contains it.
        List<String> secondPart = searchSuggestionService.getSearchSuggestion("바", 10).getWords();
        List<String> popular = popularWordService.getCachedPopularWords(false, 20, false);

        // Only active words are suggested, in this order: the 40-count word before the 10-count
        // one, and the inactive 99-count word left out.
        assertEquals(List.of("린넨 셔츠", "린넨 바지"), typed);
        assertEquals(List.of("린넨 바지"), secondPart);
        // containsAll rather than equality, because the cached list can also hold words that other
        // tests in this class create.
        assertTrue(popular.containsAll(List.of("린넨 셔츠", "린넨 바지", "울 코트")));
        assertFalse(popular.contains("린넨 가방"));
        // Registering a word that already exists is refused, even with a different count.
        assertThrows(PopularWordException.class,
                () -> popularWordService.createPopularWord(PopularWordRegisterType.ADMIN, "울 코트", 1, true, 1));
    }

    @Test
    public void cachedPopularWordsGiveTheWordsThereAreWhenFewerThanAsked() throws Exception {
        fixtures.inTransaction(() -> {
            try {
                popularWordService.createPopularWord(PopularWordRegisterType.ADMIN, "울 머플러", 30, true, 1);
            } catch (PopularWordException e) {
                throw new IllegalStateException(e);
            }
            return null;
        });

        // a list of up to 1000 words is read fresh and kept; fewer are stored
        List<String> all = popularWordService.getCachedPopularWords(false, 1000, false);
        // Asking the cache for one more word than the fresh read returned still gives exactly the
        // same list, with no padding and no error.
        List<String> cached = popularWordService.getCachedPopularWords(false, all.size() + 1, true);

        assertTrue(all.contains("울 머플러"));
        // all.contains is checked first, so the list compared here is known to include the word
        // just created.
        assertEquals(all, cached);
    }

    @Test
    public void searchedWordsAreCountedAsPopularWordsToApprove() throws Exception {
        // Binds the request context the hits are recorded under, then marks its device type as
        // mobile.
        enterRequest();
        BroadleafRequestContext.getBroadleafRequestContext().setDeviceType(DeviceType.MOBILE);

        // Two hits on the same word must give a total of 2 and a word registered by search.
        searchSuggestionService.hitSearchWord("캐시미어 니트");
        searchSuggestionService.hitSearchWord("캐시미어 니트");
        PopularWord counted = popularWordService.findPopularWordByWord("캐시미어 니트");

        assertEquals(2, counted.getTotalHittingCount());
        assertEquals(PopularWordRegisterType.SEARCH, counted.getPopularWordRegisterType());
        // a searched word waits for the admin to make it active
        assertFalse(counted.isActive());
    }

    @Test
    public void savingACountOfAWordGivesTheWordItsNewTotal() throws Exception {
        PopularWord word = fixtures.inTransaction(() -> {
            try {
                // The unique key makes the word new on each run, since creating an existing word
                // is refused.
                return popularWordService.createPopularWord(PopularWordRegisterType.SEARCH, "린넨 " + OrderTestFixtures.key(), 5, false, 1);
            } catch (PopularWordException e) {
                throw new IllegalStateException(e);
            }
        });
        // The count is built unsaved, tied to the word, and given a device, a date and 3 hits
        // before it is saved.
        PopularWordCount count = popularWordService.createPopularWordCount();
        count.setPopularWord(word);
        count.setDeviceType(DeviceType.PC);
        count.setSearchDate("2001-02-03");
        count.increaseHittingCount(3);

        // The word was created with 5 and has one count of 3, so the expected total is 3, not 8;
        // the assertion reads the same word instance the transaction returned, so the save must
        // update it.
        popularWordService.saveAndUpdateTotalHittingCount(count);

        // the word's total is recounted from its counts
        assertEquals(3, word.getTotalHittingCount());
    }

    /**
     * The product index fields the tests search with: the name (searchable text), the retail
     * price of the default SKU (sorted on as "price") and the fabric attribute (faceted as
     * "fabric"). Made once for all tests.
     */
    protected void prepareIndexFields() {
        fixtures.inTransaction(() -> {
            // Only the fabric field is looked for: when it exists, the name and price fields and
            // the facet are not checked and nothing is created.
            Long existing = em.createQuery("SELECT COUNT(f) FROM org.dalnovan.core.search.domain.Field f WHERE f.abbreviation = 'fabric'",
                    Long.class).getSingleResult();
            if (existing > 0) {
                return null;
            }
            indexField("name", "name", true, FieldType.TEXT);
            indexField("defaultSku.retailPrice", "price", false, FieldType.DOUBLE);
            // The fabric field's type is kept so the facet can point at it; name is the one
            // searchable field.
            IndexFieldType fabric = indexField("custom||fabric", "fabric", false, FieldType.STRINGS);
            SearchFacetImpl facet = new SearchFacetImpl();
            facet.setName("fabric");
            facet.setLabel("Fabric");
            facet.setFieldType(fabric);
            // The first test expects to find this facet in a word-search result.
            facet.setShowOnSearch(true);
            em.persist(facet);
            return null;
        });
    }

    /**
     * Creates a product field, its index field and one field type of the given kind, linked both
     * ways to the index field. The field and the index field are persisted here, the type only
     * through the index field's list, and the type is returned so a facet can use it.
     */
    protected IndexFieldType indexField(String propertyName, String abbreviation, boolean searchable, FieldType type) {
        FieldImpl field = new FieldImpl();
        field.setEntityType(FieldEntityType.PRODUCT);
        field.setPropertyName(propertyName);
        field.setAbbreviation(abbreviation);
        field.setFriendlyName(abbreviation);
        em.persist(field);
        IndexFieldImpl indexField = new IndexFieldImpl();
        indexField.setField(field);
        indexField.setSearchable(searchable);
        IndexFieldTypeImpl fieldType = new IndexFieldTypeImpl();
        fieldType.setFieldType(type);
        fieldType.setIndexField(indexField);
        indexField.getFieldTypes().add(fieldType);
        em.persist(indexField);
        return fieldType;
    }

    /**
     * Saves one product in its own transaction with a default SKU priced at the given amount for
     * both retail and sale, a fabric attribute, and a cross-reference to the category carrying the
     * display order.
     */
    protected void product(String name, Category category, int price, String fabric, long displayOrder) {
        fixtures.inTransaction(() -> {
            ProductImpl product = new ProductImpl();
            product.setName(name);
            // URL from the name, e.g. "Coat ordered first" becomes "/coat-ordered-first".
            product.setUrl("/" + name.toLowerCase().replace(' ', '-'));
            // The category is found again in this transaction so the product points at a managed
            // instance rather than the fixture's copy.
            product.setCategory(em.find(CategoryImpl.class, category.getId()));
            SkuImpl sku = new SkuImpl();
            sku.setName(name);
            sku.setRetailPrice(new Money(price));
            sku.setSalePrice(new Money(price));
            product.setDefaultSku(sku);
            ProductAttributeImpl attribute = new ProductAttributeImpl();
            attribute.setName("fabric");
            attribute.setValue(fabric);
            attribute.setProduct(product);
            // Keyed by the same name the attribute carries.
            product.getProductAttributes().put("fabric", attribute);
            CategoryProductXrefImpl xref = new CategoryProductXrefImpl();
            xref.setCategory(product.getCategory());
            xref.setProduct(product);
            xref.setDisplayOrder(displayOrder);
            // Only the product is persisted; the SKU, the attribute and the cross-reference are
            // reached through it.
            product.getAllParentCategoryXrefs().add(xref);
            em.persist(product);
            return null;
        });
    }

    protected List<String> names(List<ProductDTO> products) {
        return products.stream().map(ProductDTO::getName).collect(Collectors.toList());
    }

    /**
     * Maps each facet value to its quantity; LinkedHashMap keeps the facet's order, and a repeated
     * value keeps its last quantity.
     */
    protected Map<String, Integer> counts(ResultFacetDTO facet) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (ResultFacetValueDTO value : facet.getFacetValues()) {
            counts.put(value.getValue(), value.getQuantity());
        }
        return counts;
    }

    /**
     * Binds a new context holding a fresh mock request, replacing any earlier one, and returns the
     * request so a test can add parameters before calling a service.
     */
    protected MockHttpServletRequest enterRequest() {
        MockHttpServletRequest request = new MockHttpServletRequest();
        BroadleafRequestContext context = new BroadleafRequestContext();
        context.setRequest(request);
        BroadleafRequestContext.setBroadleafRequestContext(context);
        return request;
    }
}

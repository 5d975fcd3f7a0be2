/*
 * Writes the product catalog into Solr, either in full (rebuildIndex) or from the recorded change
 * list (buildIncrementalIndex). Both methods are synchronized on the service, so two builds on one
 * instance never interleave. Each commits once at the end and then records the build time through
 * the index status service. The full build walks product ids in ascending keyset pages, and the
 * incremental build slices the deduplicated target ids into pages. indexProducts loads the fields,
 * locales and products of a page, builds one document per product and adds them all in one call.
 */
package org.dalnovan.core.search.service.solr.index;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.core.search.service.IndexableStatusService;
import io.lanrara.core.search.service.dto.IndexableStatusContext;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.solr.client.solrj.SolrClient;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.common.SolrInputDocument;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.locale.domain.Locale;
import org.dalnovan.core.catalog.domain.CategoryProductXref;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.search.dao.IndexFieldDao;
import org.dalnovan.core.search.domain.FieldEntityType;
import org.dalnovan.core.search.domain.IndexField;
import org.dalnovan.core.search.domain.IndexFieldType;
import org.dalnovan.core.search.domain.solr.FieldType;
import org.dalnovan.core.search.service.solr.SolrContext;
import org.dalnovan.core.search.service.solr.SolrHelperService;
import org.dalnovan.core.search.service.solr.index.extension.SolrIndexServiceExtensionManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Default {@link SolrIndexService}.
 * <p>
 * A build first lets the index handlers (blSolrIndexServiceExtensionManager) prepare
 * (extendPreBuildIndex), then reads the products by id in pages, each page in a read-only
 * transaction, and after the build lets the handlers clean up (extendPostBuildIndex), even when
 * it failed. A document holds the document id, the product id, the ids of the product's
 * categories with its display order in each, and the values of every product index field under
 * each of its index types: for each, the handlers are asked first, and when none answers HANDLED
 * the property is read from the product as a bean path (a property that the product lacks gives
 * no value). The Solr context and the status services are looked up on first use.
 */
@Service("blSolrIndexService")
public class SolrIndexServiceImpl implements SolrIndexService {

    private static final Logger LOG = LoggerFactory.getLogger(SolrIndexServiceImpl.class);

    @Lazy
    @Resource(name = "rcmSolrContext")
    protected SolrContext solrContext;

    @Resource(name = "blSolrHelperService")
    protected SolrHelperService solrHelperService;

    @Resource(name = "blIndexFieldDao")
    protected IndexFieldDao indexFieldDao;

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    @Resource(name = "blSolrIndexServiceExtensionManager")
    protected SolrIndexServiceExtensionManager extensionManager;

    @Lazy
    @Resource(name = "blSolrIndexStatusService")
    protected SolrIndexStatusService solrIndexStatusService;

    @Lazy
    @Resource(name = "rcmIndexableStatusService")
    protected IndexableStatusService indexableStatusService;

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Resource(name = "rcmTransactionManager")
    protected PlatformTransactionManager transactionManager;

    /**
     * Number of products read and sent to Solr at a time.
     */
    @Value("${solr.index.product.pageSize:100}")
    protected int pageSize = 100;

    @Override
    public synchronized void rebuildIndex() throws ServiceException {
        // The pre-build hook runs before the try block, so if it throws, the post-build hook does
        // not run.
        extensionManager.getProxy().extendPreBuildIndex();
        try {
            // When the context is swappable, documents go to the reindex core, so the live index
            // is left alone until the swap.
            boolean swap = solrContext.isSwappable();
            if (swap) {
                solrContext.prepareReindex();
            }
            SolrClient server = swap ? solrContext.getReindexServer() : solrContext.getServer();
            // Every document of the target core is removed first, so archived or deleted products
            // do not remain in it.
            server.deleteByQuery("*:*");
            Long lastId = null;
            // Keyset paging: each page starts after the last id of the previous one and stops at
            // the first empty page. Example: with pageSize 100 and ids 1 to 250, pages are read
            // after null, 100 and 200, and the read after 250 is empty.
            List<Long> productIds = readProductIds(lastId);
            while (!productIds.isEmpty()) {
                indexProducts(server, productIds);
                lastId = productIds.get(productIds.size() - 1);
                productIds = readProductIds(lastId);
            }
            // One commit covers the whole build.
            server.commit();
            if (swap) {
                // The swap comes after the commit, so the core swapped in holds every document.
                solrContext.swap();
            }
            // The status is set only on success; a failed build leaves the previous status.
            solrIndexStatusService.setIndexStatus(new IndexStatusInfo(LocalDateTime.now()));
        } catch (SolrServerException | IOException | RuntimeException e) {
            throw new ServiceException("Could not rebuild the catalog search index", e);
        } finally {
            // Receives the context and runs whether the build succeeded or failed.
            extensionManager.getProxy().extendPostBuildIndex(solrContext);
        }
    }

    @Override
    public synchronized void buildIncrementalIndex() throws ServiceException {
        IndexableStatusContext changes = indexableStatusService.getMergedIndexableStatuses();
        // With no recorded status id there is nothing to apply, and the hooks are not run.
        if (changes.getLastIndexableStatusId() == null) {
            return;
        }
        extensionManager.getProxy().extendPreBuildIndex();
        try {
            SolrClient server = solrContext.getServer();
            if (changes.hasDeleteTarget()) {
                List<String> documentIds = new ArrayList<>();
                // Documents of deleted products are removed by document id, built the same way
                // buildDocument builds it.
                for (Long productId : changes.getDeleteProductIds()) {
                    documentIds.add(solrHelperService.getSolrDocumentId(FieldEntityType.PRODUCT, productId));
                }
                server.deleteById(documentIds);
            }
            if (changes.hasIndexTarget()) {
                // The LinkedHashSet drops duplicate ids and keeps their order. Example: 250
                // targets with pageSize 100 give the slices 0–100, 100–200 and 200–250.
                List<Long> targets = new ArrayList<>(new LinkedHashSet<>(changes.getIndexTargetProductIds()));
                for (int from = 0; from < targets.size(); from += pageSize) {
                    // Each slice is filtered again to products that exist and are not archived, so
                    // such targets are not indexed.
                    List<Long> page = readIndexableProductIds(targets.subList(from, Math.min(from + pageSize, targets.size())));
                    if (!page.isEmpty()) {
                        indexProducts(server, page);
                    }
                }
            }
            server.commit();
            // Recorded only after the commit, so a failed run leaves this position unrecorded.
            indexableStatusService.logLastIndexableStatusNode(null, changes.getLastIndexableStatusId());
            solrIndexStatusService.setIndexStatus(new IndexStatusInfo(LocalDateTime.now()));
        } catch (SolrServerException | IOException | RuntimeException e) {
            throw new ServiceException("Could not update the catalog search index", e);
        } finally {
            extensionManager.getProxy().extendPostBuildIndex(solrContext);
        }
    }

    /**
     * The next page of ids of the products that are not archived, after the given id.
     */
    protected List<Long> readProductIds(Long lastId) {
        return inTransaction(() -> {
            TypedQuery<Long> query;
            if (lastId == null) {
                query = em.createQuery("SELECT p.id FROM org.dalnovan.core.catalog.domain.Product p "
                        + "WHERE (p.archived IS NULL OR p.archived = false) ORDER BY p.id", Long.class);
            } else {
                query = em.createQuery("SELECT p.id FROM org.dalnovan.core.catalog.domain.Product p "
                        + "WHERE (p.archived IS NULL OR p.archived = false) AND p.id > :lastId ORDER BY p.id", Long.class);
                query.setParameter("lastId", lastId);
            }
            // Limits each page to pageSize ids; the ORDER BY keeps the keyset paging correct.
            query.setMaxResults(pageSize);
            return query.getResultList();
        });
    }

    /**
     * The given ids of products that exist and are not archived.
     */
    protected List<Long> readIndexableProductIds(List<Long> productIds) {
        return inTransaction(() -> {
            TypedQuery<Long> query = em.createQuery("SELECT p.id FROM org.dalnovan.core.catalog.domain.Product p "
                    + "WHERE p.id IN (:ids) AND (p.archived IS NULL OR p.archived = false) ORDER BY p.id", Long.class);
            // Callers pass slices of at most pageSize ids, which bounds the IN list.
            query.setParameter("ids", productIds);
            return query.getResultList();
        });
    }

    /**
     * Builds the documents of the products in one read-only transaction and sends them.
     */
    protected void indexProducts(SolrClient server, List<Long> productIds) throws SolrServerException, IOException {
        // Fields, locales and products are read in one transaction, so product associations can
        // still load while documents are built; the send happens after it ends.
        List<SolrInputDocument> documents = inTransaction(() -> {
            List<IndexField> fields = indexFieldDao.readIndexFieldsByEntityType(FieldEntityType.PRODUCT);
            List<Locale> locales = em.createQuery("SELECT l FROM org.dalnovan.common.locale.domain.Locale l ORDER BY l.localeCode",
                    Locale.class).getResultList();
            List<SolrInputDocument> built = new ArrayList<>();
            for (Product product : catalogService.getProductsByIds(productIds)) {
                built.add(buildDocument(product, fields, locales));
            }
            return built;
        });
        // An empty page sends nothing to Solr.
        if (!documents.isEmpty()) {
            server.add(documents);
        }
    }

    protected SolrInputDocument buildDocument(Product product, List<IndexField> fields, List<Locale> locales) {
        SolrInputDocument document = new SolrInputDocument();
        // Example: product 7 gets a document id ending in "_7" and indexableId_l set to 7.
        document.setField(solrHelperService.getIdFieldName(), solrHelperService.getSolrDocumentId(FieldEntityType.PRODUCT, product.getId()));
        document.setField(solrHelperService.getIndexableIdFieldName(), product.getId());

        // Holds the primary category and the categories from the xrefs, each once and in
        // first-seen order.
        Set<Long> categoryIds = new LinkedHashSet<>();
        if (product.getCategory() != null) {
            categoryIds.add(product.getCategory().getId());
        }
        for (CategoryProductXref xref : product.getAllParentCategoryXrefs()) {
            if (xref.getCategory() == null) {
                continue;
            }
            categoryIds.add(xref.getCategory().getId());
            if (xref.getDisplayOrder() != null) {
                // Sets the per-category display order field that the category sort reads; a
                // repeated category keeps the last value set.
                document.setField(solrHelperService.getCategorySortFieldName(xref.getCategory().getId()), xref.getDisplayOrder());
            }
        }
        for (Long categoryId : categoryIds) {
            // addField adds each category id as one value of the multi-valued category field.
            document.addField(solrHelperService.getCategoryFieldName(), categoryId);
        }

        for (IndexField indexField : fields) {
            for (IndexFieldType indexFieldType : indexField.getFieldTypes()) {
                if (indexFieldType.getFieldType() != null) {
                    addFieldValues(document, product, indexField, indexFieldType.getFieldType(), locales);
                }
            }
        }
        return document;
    }

    protected void addFieldValues(SolrInputDocument document, Product product, IndexField indexField, FieldType fieldType,
            List<Locale> locales) {
        // Keys are locale codes, or "" for a value without a locale; values are raw values that
        // toIndexValues converts.
        Map<String, Object> values = new LinkedHashMap<>();
        String propertyName = indexField.getField().getPropertyName();
        ExtensionResultStatusType status;
        try {
            // Handlers may fill values per locale. The reflection exceptions are logged, and
            // reading the bean property is used instead.
            status = extensionManager.getProxy().addPropertyValues(product, indexField.getField(), fieldType, values, propertyName, locales);
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            LOG.warn("Could not read " + propertyName + " of product " + product.getId() + " for the search index", e);
            status = ExtensionResultStatusType.NOT_HANDLED;
        }
        // A null status counts as NOT_HANDLED. A handler answering HANDLED skips the bean read,
        // even when it added no values.
        if (status == null || status == ExtensionResultStatusType.NOT_HANDLED) {
            Object value = readProperty(product, propertyName);
            if (value != null) {
                // The "" key has no locale, so getPropertyNameForIndexField gives the name without
                // a locale part.
                values.put("", value);
            }
        }
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            String name = solrHelperService.getPropertyNameForIndexField(indexField, fieldType, entry.getKey());
            Collection<Object> indexValues = solrHelperService.toIndexValues(entry.getValue(), fieldType);
            // A value that converts to nothing adds no field.
            if (indexValues.isEmpty()) {
                continue;
            }
            // Multi-valued types keep every converted value. Single-valued types keep only the
            // first, so ["a", "b"] stores "a".
            if (fieldType.isMultiValued()) {
                for (Object indexValue : indexValues) {
                    document.addField(name, indexValue);
                }
            } else {
                document.setField(name, indexValues.iterator().next());
            }
        }
    }

    /**
     * The value of the property path of the product, or null when the product has no such
     * property or a step of the path is empty.
     */
    protected Object readProperty(Product product, String propertyName) {
        try {
            // PropertyUtils follows nested paths such as "defaultSku.name"; a null step throws an
            // IllegalArgumentException subtype, which is logged at debug level and gives null.
            return PropertyUtils.getProperty(product, propertyName);
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException | IllegalArgumentException e) {
            LOG.debug("No value of " + propertyName + " on product " + product.getId() + ": " + e.getMessage());
            return null;
        }
    }

    protected <T> T inTransaction(java.util.function.Supplier<T> work) {
        // A new read-only template is made on each call; execute returns the work's result and
        // rolls back if the work throws an unchecked exception.
        TransactionTemplate template = new TransactionTemplate(transactionManager);
        template.setReadOnly(true);
        return template.execute(status -> work.get());
    }
}

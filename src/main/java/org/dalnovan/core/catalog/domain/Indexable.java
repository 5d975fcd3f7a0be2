package org.dalnovan.core.catalog.domain;

/**
 * An entity that the search index stores as a document; the id is the document's.
 */
public interface Indexable {

    /**
     * The id that the search index uses as the document's id; Product declares the same getter.
     */
    Long getId();
}

package io.lanrara.core.search.domain;

import io.lanrara.common.jpa.domain.template.Historical;

/**
 * IndexableStatus 처리 서버 기록
 * <p>
 * 배치를 수행하는 서버가 중복 처리를 하지 않도록 IndexableStatus 를 처리한 기록을 저장한다.
 */
public interface IndexableStatusNode extends Historical {

    /**
     * 마지막 처리한 IndexableStatus.id
     */
    Long getLastIndexableStatusId();

    /**
     * Each batch node advances this after processing so the next run starts past it.
     */
    void setLastIndexableStatusId(Long lastIndexableStatusId);

    /**
     * 서버 노드 KEY
     */
    String getNodeKey();

    void setNodeKey(String nodeKey);

}

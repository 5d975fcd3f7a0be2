/*
 * Stores, per row of T_INDEXABLE_STATUS_NODE, a server node key together with the id of the last
 * IndexableStatus row that node handled. The entity holds no logic beyond plain accessors. Its id
 * is tied to the IdGenerator setting named IndexableStatusNode on column NODE_ID, and the node key
 * column carries @IndexField.
 */
package io.lanrara.core.search.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

/**
 * IndexableStatus 처리 서버 기록
 * <p>
 * 배치를 수행하는 서버가 중복 처리를 하지 않도록 IndexableStatus 를 처리한 기록을 저장한다.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_INDEXABLE_STATUS_NODE")
@Description(name = "IndexableStatus 를 처리한 서버 기록",
             comment = "배치를 수행하는 서버가 중복 처리를 하지 않도록 IndexableStatus 를 처리한 기록을 저장한다. (마지막 처리 시간 저장)")
public class IndexableStatusNodeImpl implements IndexableStatusNode {

    /**
     * ID. 시퀀스 ID
     */
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "IndexableStatusNode", columnName = "NODE_ID")
    protected Long id;

    /**
     * 마지막 처리한 IndexableStatus.id
     */
    @Column(name = "STATUS_ID")
    @Description(name = "IndexableStatus.id", comment = "마지막 처리한 IndexableStatus.id")
    protected Long lastIndexableStatusId;

    /**
     * 서버 노드 KEY
     */
    @Column(name = "NODE_KEY")
    @IndexField
    @Description(name = "서버 노드 KEY", comment = "이 IndexableStatus 를 처리한 서버 노드 Key")
    protected String nodeKey;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public Long getLastIndexableStatusId() {
        // This value is null on a new instance until setLastIndexableStatusId is called, because
        // the field has no initial value.
        return lastIndexableStatusId;
    }

    @Override
    public String getNodeKey() {
        return nodeKey;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setLastIndexableStatusId(final Long lastIndexableStatusId) {
        // The value is kept as a plain Long rather than as a relation to IndexableStatusImpl, so
        // nothing here checks that a row with this id exists.
        this.lastIndexableStatusId = lastIndexableStatusId;
    }

    @Override
    public void setNodeKey(final String nodeKey) {
        // Nothing here enforces that each node key appears only once.
        this.nodeKey = nodeKey;
    }
}

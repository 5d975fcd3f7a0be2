/*
 * Serves the pages of custom entities. It looks entities up by alias or URL, builds the list,
 * single-row and comment views, and adds, changes and removes rows and their comments through the
 * platform entity manager. Every view starts from buildCustomEntityDTO, which records whether the
 * visitor is signed in and may write. buildDataRowDTO then reads those flags to decide, row by
 * row, who may change, remove or comment. The write methods carry their own transaction
 * annotation, which replaces the read-only class one, and saveDataRow ends by calling getView so
 * the caller gets the stored row as a page would show it.
 */
package io.lanrara.cms.entity.service;

import io.lanrara.cms.entity.domain.Author;
import io.lanrara.cms.entity.domain.CustomEntity;
import io.lanrara.cms.entity.domain.CustomEntityImpl;
import io.lanrara.cms.entity.domain.DataRow;
import io.lanrara.cms.entity.domain.DataRowImpl;
import io.lanrara.cms.entity.domain.SubEntity;
import io.lanrara.cms.entity.domain.SubEntityImpl;
import io.lanrara.cms.entity.domain.dto.ConfigDTO;
import io.lanrara.cms.entity.domain.dto.CustomEntityDTO;
import io.lanrara.cms.entity.domain.dto.DataRowDTO;
import io.lanrara.cms.entity.domain.dto.FieldDTO;
import io.lanrara.cms.entity.domain.dto.SubEntityDTO;
import io.lanrara.cms.entity.domain.type.CreateAuthType;
import io.lanrara.cms.entity.exception.CustomEntityException;
import io.lanrara.cms.entity.service.type.CustomEntityErrorType;
import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.web.response.Paging;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.web.core.CustomerState;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Default {@link CustomEntityService}, on the platform entity manager. The current visitor is the
 * customer of the request: a registered customer counts as signed in, and rows and comments of a
 * signed-in author are tied to the customer id, those of a guest to the password given. The views
 * are built inside a (read-only) transaction, since they read the entity's field settings and the
 * rows' field values; an entity not found is an answer, not a failure of the caller's transaction.
 */
@Service("rcmCustomEntityService")
@Transactional(value = "rcmTransactionManager", readOnly = true, noRollbackFor = CustomEntityException.class)
public class CustomEntityServiceImpl implements CustomEntityService {

    /**
     * Entity manager behind every query, load, persist, merge and remove in this class.
     */
    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public CustomEntity findCustomEntityByAlias(String alias) {
        // A null or blank alias returns null before any query, the same answer as for an unknown
        // alias.
        if (StringUtils.isBlank(alias)) {
            return null;
        }
        return findCustomEntity("alias", alias);
    }

    /**
     * Returns the first entity whose mapped attribute equals the value, or null when the result is
     * empty. The property must be an attribute name of CustomEntityImpl, as "alias" and "url" are.
     * setMaxResults(1) keeps at most one match, and with no ordering, which match comes back is
     * not fixed when several share the value.
     */
    protected CustomEntity findCustomEntity(String property, String value) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<CustomEntity> criteria = builder.createQuery(CustomEntity.class);
        Root<CustomEntityImpl> root = criteria.from(CustomEntityImpl.class);
        criteria.select(root);
        criteria.where(builder.equal(root.get(property), value));
        List<CustomEntity> result = em.createQuery(criteria).setMaxResults(1).getResultList();
        return result.isEmpty() ? null : result.get(0);
    }

    @Override
    public DataRow findDataRowById(Long dataRowId) {
        // A null id gives null without a query; otherwise em.find loads by primary key and gives
        // null when no row has that id.
        return dataRowId == null ? null : em.find(DataRowImpl.class, dataRowId);
    }

    @Override
    public SubEntity findSubEntityById(Long subEntityId) {
        // Same null handling as findDataRowById, for comments.
        return subEntityId == null ? null : em.find(SubEntityImpl.class, subEntityId);
    }

    @Override
    public CustomEntityDTO getCustomEntityDTOByAlias(String alias, Paging paging) throws CustomEntityException {
        CustomEntity customEntity = findCustomEntityByAlias(alias);
        if (customEntity == null) {
            // Unlike getList and getView, a missing entity here throws instead of returning a DTO
            // that carries the error.
            throw new CustomEntityException(CustomEntityErrorType.NO_CUSTOM_ENTITY);
        }
        CustomEntityDTO dto = buildCustomEntityDTO(customEntity);
        // No rows are loaded, and the paging is passed through without a total.
        dto.setPaging(paging);
        return dto;
    }

    @Override
    public CustomEntityDTO getList(String alias, Paging paging) {
        CustomEntity customEntity = findCustomEntityByAlias(alias);
        if (customEntity == null) {
            // A missing entity gives a DTO holding only the NO_CUSTOM_ENTITY error, so the page
            // can render the failure.
            return new CustomEntityDTO(CustomEntityErrorBuilder.getError(CustomEntityErrorType.NO_CUSTOM_ENTITY));
        }
        return buildList(customEntity, paging);
    }

    @Override
    public CustomEntityDTO getListByUrl(String url, Paging paging) {
        // A blank URL, or no entity under it, returns null rather than an error DTO, so callers
        // must check for null.
        if (StringUtils.isBlank(url)) {
            return null;
        }
        CustomEntity customEntity = findCustomEntity("url", url);
        if (customEntity == null) {
            return null;
        }
        return buildList(customEntity, paging);
    }

    /**
     * Builds the entity view and fills one page of its visible rows. The total comes from a
     * separate count query because the list query is limited to one page. Both queries use the
     * same visibleRows filter, so the total and the rows agree.
     */
    protected CustomEntityDTO buildList(CustomEntity customEntity, Paging paging) {
        CustomEntityDTO dto = buildCustomEntityDTO(customEntity);

        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Long> countCriteria = builder.createQuery(Long.class);
        Root<DataRowImpl> countRoot = countCriteria.from(DataRowImpl.class);
        countCriteria.select(builder.count(countRoot));
        countCriteria.where(visibleRows(builder, countRoot, customEntity));
        Long total = em.createQuery(countCriteria).getSingleResult();

        CriteriaQuery<DataRow> criteria = builder.createQuery(DataRow.class);
        Root<DataRowImpl> root = criteria.from(DataRowImpl.class);
        criteria.select(root);
        criteria.where(visibleRows(builder, root, customEntity));
        // Descending id gives the newest-first order of the list.
        criteria.orderBy(builder.desc(root.get("id")));
        TypedQuery<DataRow> query = em.createQuery(criteria);
        // Paging with a positive page size limits the query: page 3 with size 10 skips 20 rows and
        // takes 10, and page 0 or below is read as page 1. Without paging, or with a size of 0 or
        // less, every visible row is returned.
        if (paging != null && paging.getPageSize() > 0) {
            query.setFirstResult((Math.max(paging.getPage(), 1) - 1) * paging.getPageSize());
            query.setMaxResults(paging.getPageSize());
        }

        List<DataRowDTO> rows = new ArrayList<>();
        for (DataRow dataRow : query.getResultList()) {
            // Each row takes its per-visitor flags from the DTO built above, so
            // buildCustomEntityDTO must run first.
            rows.add(buildDataRowDTO(dto, dataRow));
        }
        dto.setDataRows(rows);
        if (paging != null) {
            // The paging gets the total only after the rows are read; a null count is taken as
            // zero.
            paging.init(total == null ? 0 : total.intValue());
        }
        dto.setPaging(paging);
        return dto;
    }

    /**
     * A row is visible when it belongs to the entity and its hidden flag is null or false. A null
     * flag counts as shown, and a true flag drops the row from both the count and the list.
     */
    protected Predicate[] visibleRows(CriteriaBuilder builder, Root<DataRowImpl> root, CustomEntity customEntity) {
        return new Predicate[]{
                builder.equal(root.get("customEntity"), customEntity),
                builder.or(builder.isNull(root.get("hidden")), builder.isFalse(root.get("hidden")))
        };
    }

    @Override
    public CustomEntityDTO getView(String alias, Long dataRowId, Paging paging) {
        CustomEntity customEntity = findCustomEntityByAlias(alias);
        if (customEntity == null) {
            return new CustomEntityDTO(CustomEntityErrorBuilder.getError(CustomEntityErrorType.NO_CUSTOM_ENTITY));
        }
        DataRow dataRow = findDataRowById(dataRowId);
        // The row must exist, have an entity and belong to the requested entity by id. A row of
        // another entity asked for under this alias gets NO_RECORD_DATA_ROW, the same as a missing
        // one.
        if (dataRow == null || dataRow.getCustomEntity() == null || !Objects.equals(dataRow.getCustomEntity().getId(), customEntity.getId())) {
            return new CustomEntityDTO(CustomEntityErrorBuilder.getError(CustomEntityErrorType.NO_RECORD_DATA_ROW));
        }
        // The view holds a single row, and the paging is passed along without a total.
        CustomEntityDTO dto = buildCustomEntityDTO(customEntity);
        List<DataRowDTO> rows = new ArrayList<>();
        rows.add(buildDataRowDTO(dto, dataRow));
        dto.setDataRows(rows);
        dto.setPaging(paging);
        return dto;
    }

    /**
     * This method-level annotation replaces the read-only class one, so the save runs in a
     * read-write transaction of the same manager.
     */
    @Transactional("rcmTransactionManager")
    @Override
    public CustomEntityDTO saveDataRow(CustomEntityDTO dto, DataRowDTO formData) throws CustomEntityException {
        // The entity is found from the DTO's alias, so the submitted DTO must carry it.
        CustomEntity customEntity = findCustomEntityByAlias(dto.getAlias());
        if (customEntity == null) {
            throw new CustomEntityException(CustomEntityErrorType.NO_CUSTOM_ENTITY);
        }

        LocalDateTime now = LocalDateTime.now();
        DataRow dataRow;
        // No id means a new row that starts with zero updates and the creation time. For a
        // signed-in visitor, the row and the author get the customer id and the author's password
        // is cleared, so ownership goes by customer id. A guest's author is kept as submitted,
        // password included.
        if (formData.getId() == null) {
            dataRow = new DataRowImpl();
            dataRow.setCustomEntity(customEntity);
            dataRow.setCreatedAt(now);
            dataRow.setUpdateTimes(0);
            Customer customer = CustomerState.getCustomer();
            Author author = formData.getAuthor() == null ? new Author() : formData.getAuthor();
            if (isLogin(customer)) {
                dataRow.setCustomerId(customer.getId());
                author.setCustomerId(customer.getId());
                author.setPassword(null);
            }
            dataRow.setAuthor(author);
        } else {
            dataRow = findDataRowById(formData.getId());
            // An existing row must belong to the same entity, so a row id from another entity
            // cannot be changed under this alias.
            if (dataRow == null || !Objects.equals(dataRow.getCustomEntity().getId(), customEntity.getId())) {
                throw new CustomEntityException(CustomEntityErrorType.NO_RECORD_DATA_ROW);
            }
            // The update counter treats null as zero: null becomes 1, and 2 becomes 3.
            dataRow.setUpdateTimes((dataRow.getUpdateTimes() == null ? 0 : dataRow.getUpdateTimes()) + 1);
        }

        // Submitted fields are merged into the stored map by name. A submitted name overwrites its
        // value, and stored fields missing from the form keep theirs: stored {title=A, body=B}
        // with submitted title=C gives {title=C, body=B}.
        Map<String, String> fields = dataRow.getFields() == null ? new HashMap<>() : dataRow.getFields();
        for (FieldDTO field : formData.getFields().values()) {
            fields.put(field.getName(), field.getValue());
        }
        dataRow.setFields(fields);
        // Hidden and tags change only when the form sends them; null leaves the stored values as
        // they were.
        if (formData.getHidden() != null) {
            dataRow.setHidden(formData.getHidden());
        }
        if (formData.getTags() != null) {
            dataRow.setTags(formData.getTags());
        }
        dataRow.setUpdatedAt(now);

        // A new row is persisted, and a loaded one is merged. The managed instance that merge
        // returns replaces the local reference, and the id is read from it.
        if (dataRow.getId() == null) {
            em.persist(dataRow);
        } else {
            dataRow = em.merge(dataRow);
        }
        // Flushing sends the insert or update to the database now, so a write failure surfaces
        // inside this call before the view is built.
        em.flush();

        // getView reads the row again by id, so the caller gets the same flags a page would show.
        // It is called on this instance, so it runs in the same transaction.
        return getView(customEntity.getAlias(), dataRow.getId(), dto.getPaging());
    }

    @Transactional("rcmTransactionManager")
    @Override
    public void removeDataRow(Long dataRowId) throws CustomEntityException {
        DataRow dataRow = findDataRowById(dataRowId);
        if (dataRow == null) {
            throw new CustomEntityException(CustomEntityErrorType.NO_RECORD_DATA_ROW);
        }
        // Comments are loaded without paging, so all of them are removed before the row itself and
        // none is left referring to the removed row.
        for (SubEntity subEntity : findSubEntities(dataRow, null)) {
            em.remove(subEntity);
        }
        em.remove(dataRow);
    }

    @Transactional("rcmTransactionManager")
    @Override
    public SubEntity saveSubEntity(SubEntity subEntity) {
        // Creation time and author are set only for a new comment, one with no id. A signed-in
        // visitor becomes the author by customer id with the password cleared, while a guest's
        // author is kept as given. updatedAt is set on every save.
        LocalDateTime now = LocalDateTime.now();
        if (subEntity.getId() == null) {
            subEntity.setCreatedAt(now);
            Customer customer = CustomerState.getCustomer();
            if (isLogin(customer)) {
                Author author = subEntity.getAuthor() == null ? new Author() : subEntity.getAuthor();
                author.setCustomerId(customer.getId());
                author.setPassword(null);
                subEntity.setAuthor(author);
            }
        }
        subEntity.setUpdatedAt(now);
        // A new comment is persisted and the same instance returned. An existing one is merged,
        // and the caller gets the managed instance that merge returns, not the argument.
        if (subEntity.getId() == null) {
            em.persist(subEntity);
            return subEntity;
        }
        return em.merge(subEntity);
    }

    @Transactional("rcmTransactionManager")
    @Override
    public void removeSubEntity(SubEntity subEntity) throws CustomEntityException {
        // A null comment, a null id or an id that no longer exists all throw NO_RECORD_DATA_ROW.
        if (subEntity == null) {
            throw new CustomEntityException(CustomEntityErrorType.NO_RECORD_DATA_ROW);
        }
        // The comment is loaded again by id because em.remove accepts only a managed instance, and
        // the argument may be detached.
        SubEntity managed = findSubEntityById(subEntity.getId());
        if (managed == null) {
            throw new CustomEntityException(CustomEntityErrorType.NO_RECORD_DATA_ROW);
        }
        em.remove(managed);
    }

    @Override
    public int getDataRowCountPerCustomer(Long customEntityId, Long customerId) {
        // A null entity id or a null customer id gives 0 without a query.
        if (customEntityId == null || customerId == null) {
            return 0;
        }
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<DataRowImpl> root = criteria.from(DataRowImpl.class);
        criteria.select(builder.count(root));
        // Only the entity and the customer are matched, so hidden rows are counted too; the Long
        // count is narrowed to int.
        criteria.where(builder.equal(root.get("customEntity").get("id"), customEntityId),
                builder.equal(root.get("customerId"), customerId));
        Long count = em.createQuery(criteria).getSingleResult();
        return count == null ? 0 : count.intValue();
    }

    @Override
    public List<SubEntityDTO> getSubEntityDTOs(String alias, Long dataRowId, Paging paging) {
        // Any failed lookup, or a row of another entity, yields an empty list rather than an
        // error.
        List<SubEntityDTO> result = new ArrayList<>();
        CustomEntity customEntity = findCustomEntityByAlias(alias);
        DataRow dataRow = findDataRowById(dataRowId);
        if (customEntity == null || dataRow == null || !Objects.equals(dataRow.getCustomEntity().getId(), customEntity.getId())) {
            return result;
        }
        for (SubEntity subEntity : findSubEntities(dataRow, paging)) {
            result.add(new SubEntityDTO(subEntity));
        }
        return result;
    }

    /**
     * Returns the row's comments in ascending id, oldest first. Paging works as in buildList, and
     * null paging returns every comment, which removeDataRow relies on.
     */
    protected List<SubEntity> findSubEntities(DataRow dataRow, Paging paging) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<SubEntity> criteria = builder.createQuery(SubEntity.class);
        Root<SubEntityImpl> root = criteria.from(SubEntityImpl.class);
        criteria.select(root);
        criteria.where(builder.equal(root.get("dataRow"), dataRow));
        criteria.orderBy(builder.asc(root.get("id")));
        TypedQuery<SubEntity> query = em.createQuery(criteria);
        if (paging != null && paging.getPageSize() > 0) {
            query.setFirstResult((Math.max(paging.getPage(), 1) - 1) * paging.getPageSize());
            query.setMaxResults(paging.getPageSize());
        }
        return query.getResultList();
    }

    /**
     * The entity's settings with what the current visitor may do: a visitor may write without
     * further checks when the entity takes rows from such a visitor and the visitor has not used
     * up the allowed number of rows.
     */
    protected CustomEntityDTO buildCustomEntityDTO(CustomEntity customEntity) {
        CustomEntityDTO dto = new CustomEntityDTO(new ConfigDTO(customEntity));
        Customer customer = CustomerState.getCustomer();
        boolean login = isLogin(customer);
        dto.setLogin(login);
        // The customer id is set whenever a customer object exists, even an unregistered one;
        // buildDataRowDTO uses it only together with the login flag.
        dto.setCurrentCustomerId(customer == null ? null : customer.getId());

        CreateAuthType createAuthType = customEntity.getCreateAuthType();
        // Writing is allowed for ANYONE, or for LOGGED_IN when the visitor is signed in; any other
        // create type gives false.
        boolean permitted = EnumTypeUtil.equals(createAuthType, CreateAuthType.ANYONE)
                || (EnumTypeUtil.equals(createAuthType, CreateAuthType.LOGGED_IN) && login);
        Integer restrict = customEntity.getRestrictCreateTimes();
        // A positive row limit also requires sign-in, since rows are counted per customer id. With
        // a limit of 3, a customer with 2 rows may write, one with 3 may not, and a guest may not
        // write at all. A null or zero limit leaves the first decision as it is.
        if (permitted && restrict != null && restrict > 0) {
            permitted = login && getDataRowCountPerCustomer(customEntity.getId(), customer.getId()) < restrict;
        }
        dto.setAbleCreate(permitted);
        return dto;
    }

    /**
     * The row's view with what the current visitor may do: its signed-in author may change and
     * remove it, and so may a guest who knows the password of a guest row.
     */
    protected DataRowDTO buildDataRowDTO(CustomEntityDTO dto, DataRow dataRow) {
        DataRowDTO row = new DataRowDTO(dataRow);
        // Owner means signed in with the same non-null customer id as the row, so a row without a
        // customer id never has an owner.
        boolean owner = dto.isLogin() && dataRow.getCustomerId() != null && Objects.equals(dataRow.getCustomerId(), dto.getCurrentCustomerId());
        // A guest row has no customer id and an author with a non-empty password. Such rows are
        // marked as needing a password and get the update and remove flags for every visitor. A
        // guest row without a password gets neither flag.
        boolean guestRow = dataRow.getCustomerId() == null && dataRow.getAuthor() != null && StringUtils.isNotEmpty(dataRow.getAuthor().getPassword());
        row.setPasswordRequired(guestRow);
        row.setAbleUpdate(owner || guestRow);
        row.setAbleRemove(owner || guestRow);
        // Commenting follows the entity setting alone, the same for every row and every visitor.
        row.setAbleComment(dto.getConfigDTO() != null && dto.getConfigDTO().isAbleComment());
        return row;
    }

    protected boolean isLogin(Customer customer) {
        // Only a non-null, registered customer counts as signed in; an unregistered customer is
        // treated as a guest.
        return customer != null && customer.isRegistered();
    }
}

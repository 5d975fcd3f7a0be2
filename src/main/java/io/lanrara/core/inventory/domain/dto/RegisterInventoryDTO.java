/*
 * Gathers locations, each with the SKUs to stock there, plus an initial and a restricted quantity,
 * and turns them into one T_INVENTORY INSERT statement per location and SKU pair. Inventory ids
 * are issued from sequenceNumber, counting down by one per row. getAllCount reports how many
 * statements getQuery will produce.
 */
package io.lanrara.core.inventory.domain.dto;

import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.core.location.domain.Location;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dalnovan.core.catalog.domain.Sku;

public class RegisterInventoryDTO implements Serializable {

    /**
     * The column order here must match the order in which getQuery appends the values.
     */
    private static final String QUERY_INSERT = "INSERT INTO T_INVENTORY (INV_ID, LOCATION_ID, SKU_ID, QUANTITY, RESTRICT_QUANTITY, CREATED_BY, CREATED_BY_USER, DATE_CREATED) VALUES ";

    protected Long createBy;
    /**
     * Next INV_ID to issue. getQuery reads it and decrements it for each row, so building 3 rows
     * from 100 gives ids 100, 99 and 98 and leaves this field at 97; a second call continues from
     * there.
     */
    protected int sequenceNumber;
    /**
     * Keyed by Location, so lookups depend on Location's equals and hashCode.
     */
    protected Map<Location, List<Sku>> target = new HashMap<>();
    protected int initialQuantity = 0;
    protected int restrictQuantity = 0;

    public RegisterInventoryDTO(Long createBy, int sequenceNumber) {
        this.createBy = createBy;
        this.sequenceNumber = sequenceNumber;
    }

    /**
     * For example, two locations with 3 and 2 SKUs give 5, the same as the number of rows getQuery
     * builds; a null map gives 0.
     */
    public int getAllCount() {
        if (target == null) return 0;

        int allCount = 0;
        for (List<Sku> value : target.values()) {
            allCount += value.size();
        }

        return allCount;
    }

    public List<Location> getTargetLocations() {
        if (target == null)
            return new ArrayList<>();
        else
            return new ArrayList<>(target.keySet());
    }

    /**
     * Returns the stored list itself when present, so changes to it change the targets.
     */
    public List<Sku> getTargetSkuIds(Location location) {
        if (target == null || !target.containsKey(location))
            return new ArrayList<>();
        else
            return target.get(location);
    }

    /**
     * Replaces the whole map. Passing null makes getQuery throw, and the other readers return
     * empty results.
     */
    public RegisterInventoryDTO withTarget(Map<Location, List<Sku>> target) {
        this.target = target;
        return this;
    }

    /**
     * A location already present has its SKU list replaced, not extended.
     */
    public RegisterInventoryDTO addTarget(Location location, List<Sku> skus) {
        if (this.target == null) {
            this.target = new HashMap<>();
        }

        this.target.put(location, skus);

        return this;
    }

    public RegisterInventoryDTO withInitialQuantity(int initialQuantity) {
        this.initialQuantity = initialQuantity;
        return this;
    }

    public RegisterInventoryDTO withRestrictQuantity(int restrictQuantity) {
        this.restrictQuantity = restrictQuantity;
        return this;
    }

    public List<String> getQuery() {
        if (target == null) {
            throw new UnsupportedOperationException("There is no target to make query.");
        }

        List<String> query = new ArrayList<>();

        // The time is taken and formatted once, so every row gets the same creation timestamp.
        final LocalDateTime now = LocalDateTime.now();
        final String dateTime = LocalDateTimeUtil.format(now, null);

        // Rows follow HashMap iteration order, so which pair receives which id is not fixed by
        // insertion order.
        for (Map.Entry<Location, List<Sku>> entry : target.entrySet()) {
            for (Sku sku : entry.getValue()) {
                StringBuilder sb = new StringBuilder();
                // createBy is written as a quoted string, so a null becomes the text null, and
                // CREATED_BY_USER is always ADMIN; each statement ends with its own semicolon.
                sb.append(QUERY_INSERT)
                        .append("(")
                        .append(sequenceNumber--)
                        .append(",")
                        .append(entry.getKey().getId())
                        .append(",")
                        .append(sku.getId())
                        .append(",")
                        .append(initialQuantity)
                        .append(",")
                        .append(restrictQuantity)
                        .append(",")
                        .append("'" + createBy + "'")
                        .append(",")
                        .append("'ADMIN'")
                        .append(",")
                        .append("'" + dateTime + "'")
                        .append(")")
                        .append(";");

                query.add(sb.toString());
            }
        }

        return query;
    }

    public Long getCreateBy() {
        return createBy;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public Map<Location, List<Sku>> getTarget() {
        return target;
    }

    public int getInitialQuantity() {
        return initialQuantity;
    }

    public int getRestrictQuantity() {
        return restrictQuantity;
    }
}

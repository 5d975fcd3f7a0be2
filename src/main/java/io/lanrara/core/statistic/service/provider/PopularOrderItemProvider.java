/*
 * Turns order data for one locked summary period into per-product PopularOrderItem rows, deletes
 * the rows for such a period, and answers view requests for the popular-item statistic. gather
 * takes the lock's available dates, asks the inherited orderStatisticDao for rows already
 * aggregated per product, and saves one entity per row. Each entity adds the product's name, model
 * and category, looked up through the catalog service. remove deletes by the lock's year, month,
 * day and hour. isValidViewProvider accepts only the POPULAR_ORDER_ITEM view type, and
 * getStatisticView then reads the stored rows back.
 */
package io.lanrara.core.statistic.service.provider;

import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.common.util.dto.SimplePeriodDTO;
import io.lanrara.core.statistic.domain.OrderSummaryLock;
import io.lanrara.core.statistic.domain.PopularOrderItem;
import io.lanrara.core.statistic.service.dto.PopularOrderItemDTO;
import io.lanrara.core.statistic.service.dto.StatisticQueryContext;
import io.lanrara.core.statistic.service.dto.StatisticRequestDTO;
import io.lanrara.core.statistic.service.dto.StatisticViewDTO;
import io.lanrara.core.statistic.service.type.SummaryViewType;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.site.domain.Site;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.service.CatalogService;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class PopularOrderItemProvider extends AbstractOrderStatisticProvider {

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    @Override
    public int getPriority() {
        // The priority is the view type's order value, which SummaryViewType sets to 400.
        return SummaryViewType.POPULAR_ORDER_ITEM.getOrder();
    }

    @Override
    public void gather(Site site, OrderSummaryLock lock) {
        SimplePeriodDTO period = lock.getAvailableDates();

        List<PopularOrderItemDTO> dtos = orderStatisticDao.getPopularOrderItemFromOrders(site, period);

        // A null or empty result from the DAO saves nothing, because isNotEmpty is false for both.
        if (CollectionUtils.isNotEmpty(dtos)) {
            for (PopularOrderItemDTO dto : dtos) {
                // Rows are saved one at a time, each with its own save call, so one failed row
                // does not stop the rows after it.
                savePopularOrderItem(dto, site, lock);
            }
        }
    }

    /**
     * 집계된 주문 항목으로 인기 상품 통계를 저장함
     */
    private void savePopularOrderItem(PopularOrderItemDTO dto, Site site, OrderSummaryLock lock) {
        PopularOrderItem poi = orderStatisticDao.create(PopularOrderItem.class);

        poi.setPeriodicValues(lock);

        // The catalog product, not the DTO, supplies the name, model and category copied below.
        Product product = catalogService.findProductById(dto.getProductId());
        Integer quantity = dto.getItemQuantity();

        poi.setProductId(product.getId());
        poi.setQuantity(quantity);
        poi.setSkuId(dto.getSkuId());
        poi.setName(product.getName());
        // A product with no category gets a null category id instead of failing on the missing
        // category.
        poi.setCategoryId(product.getCategory() == null ? null : product.getCategory().getId());
        poi.setModel(product.getModel());
        poi.setBaseRetailPriceTotal(dto.getBaseRetailPriceTotal());
        poi.setBaseSalePriceTotal(dto.getBaseSalePriceTotal());
        poi.setTotalItemTaxableAmount(dto.getTotalItemTaxableAmount());
        // The DTO's dynamic-price and item-offer sale totals are stored under the entity's
        // adjustment-total fields.
        poi.setDynamicPriceAdjustmentTotal(dto.getDynamicPriceSaleTotal()); // 동적 가격
        poi.setOrderItemOfferAdjustmentTotal(dto.getItemOfferSaleTotal()); // 할인
        poi.setBaseRetailPrice(dto.getBaseRetailPrice());
        poi.setBaseSalePrice(dto.getBaseSalePrice());
        poi.setRetailPrice(dto.getRetailPrice());
        poi.setSalePrice(dto.getSalePrice());
        poi.setAveragePrice(dto.getAveragePrice());
        poi.setSalePriceTotal(dto.getSalePriceTotal());
        poi.setPriceTotal(dto.getPriceTotal());
        poi.setOrderOfferAdjustmentTotal(dto.getOrderOfferAdjustmentTotal());
        poi.setAverageDiscountRate(dto.getAverageDiscountRate());

        poi.setPeriodicValues(lock);
        poi.setSite(site);
        poi.setSiteMarker(site.getSiteMarker());

        // A save failure is only printed and not rethrown, so gather carries on and its caller
        // sees no error for the lost row.
        try {
            orderStatisticDao.save(poi);
        } catch (Exception e) {
            ExceptionUtil.printStackTrace(e);
        }
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void remove(OrderSummaryLock lock) {
        // The bulk delete matches on the four period fields alone, with no site condition, so rows
        // of every site in that hour are removed. Rows for other hours of the same day stay.
        String query = "delete from io.lanrara.core.statistic.domain.PopularOrderItem os where os.periodicYear = :PERIODIC_YEAR " +
                " and os.periodicMonth = :PERIODIC_MONTH " +
                " and os.periodicDay = :PERIODIC_DAY " +
                " and os.periodicHour = :PERIODIC_HOUR ";
        // The query goes to the DAO together with the lock, which supplies the values for the four
        // named period parameters.
        orderStatisticDao.executeStatisticQuery(new StatisticQueryContext(query, lock));
    }


    @Override
    public boolean isValidViewProvider(StatisticRequestDTO request) {
        return request.getViewType().equals(SummaryViewType.POPULAR_ORDER_ITEM);
    }

    @Override
    public StatisticViewDTO getStatisticView(StatisticRequestDTO request) {
        List<PopularOrderItemDTO> items = orderStatisticDao.getPopularOrderItems(request);

        // The view is titled with the view type's translated name and wraps the stored rows
        // unchanged.
        StatisticViewDTO<PopularOrderItemDTO> dto =
                new StatisticViewDTO<>(request, request.getViewType().getTranslatedType(), items);
        return dto;
    }
}

/*
 * Customer sign-up and sign-in statistics, read through the injected PlatformEntityManager. Live
 * counts are built as JPA Criteria queries over customers or login traces, and each one passes
 * through getCustomerCount, which adds the site filter and runs a cached count. Stored daily
 * sign-in summaries are created, saved and looked up through the same manager. Monthly and weekly
 * totals come from native MySQL queries over the summary table. getDailySignedUpCount calls
 * getSignedUpCountByDate once per requested date to build chart points.
 */
package io.lanrara.core.statistic.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.dto.PairValueDTO;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.core.statistic.domain.DailySigninSummary;
import io.lanrara.core.statistic.domain.DailySigninSummaryImpl;
import io.lanrara.profile.core.domain.CustomerLoginTraceImpl;

import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.site.domain.Site;
import org.dalnovan.profile.core.domain.CustomerImpl;
import org.springframework.stereotype.Repository;

/**
 * Registered as the Spring repository bean "rcmCustomerStatisticDao".
 */
@Repository("rcmCustomerStatisticDao")
public class CustomerStatisticDaoImpl implements CustomerStatisticDao{

  /**
   * Every query and save in this class goes through this manager, injected by bean name
   * "platformEntityManager".
   */
  @Resource(name = "platformEntityManager")
  protected PlatformEntityManager em;


  /**
   * Counts customers whose username differs from their id rendered as a string and whose email
   * address is set, with no date or device filter.
   */
  @Override
  public Integer getTotalSignedUpCount(List<Long> siteIds) {
    CriteriaBuilder builder = em.getCriteriaBuilder();
    CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
    Root<CustomerImpl> root = criteria.from(CustomerImpl.class);
    criteria.select(builder.count(root));

    List<Predicate> predicates = new ArrayList<>();
    // Compares id and username as strings, so a customer whose username equals their numeric id is
    // left out of the count.
    predicates.add(builder.notEqual(root.get("id").as(String.class), root.get("username")));
    predicates.add(builder.isNotNull(root.get("emailAddress")));

    return getCustomerCount(criteria, builder, root, predicates, siteIds);
  }

  /**
   * Applies the same customer rules as getTotalSignedUpCount, limited to customers created inside
   * the window; a null deviceType counts every device.
   */
  @Override
  public Integer getSignedUpCountByDate(List<Long> siteIds, DeviceType deviceType, LocalDateTime availableAt, LocalDateTime availableUntil) {
    CriteriaBuilder builder = em.getCriteriaBuilder();
    CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
    Root<CustomerImpl> root = criteria.from(CustomerImpl.class);
    criteria.select(builder.count(root));

    List<Predicate> predicates = new ArrayList<>();
    predicates.add(builder.notEqual(root.get("id").as(String.class), root.get("username")));
    predicates.add(builder.isNotNull(root.get("emailAddress")));
    // Both bounds are inclusive, so a customer created exactly at availableUntil is counted.
    predicates.add(builder.greaterThanOrEqualTo(root.get("created").get("createdAt").as(LocalDateTime.class), availableAt));
    predicates.add(builder.lessThanOrEqualTo(root.get("created").get("createdAt").as(LocalDateTime.class), availableUntil));

    if (deviceType != null) {
      predicates.add(builder.equal(root.get("registeredDeviceType"), deviceType.getType()));
    }

    return getCustomerCount(criteria, builder, root, predicates, siteIds);
  }

  /**
   * Appends the site predicate to the caller's list, sets the where clause, and runs the count as
   * a cacheable Hibernate query; a null count becomes 0. Root is raw so it works with both
   * customer and login-trace roots, each of which must expose a "site" attribute.
   */
  protected Integer getCustomerCount(CriteriaQuery<Long> criteria, CriteriaBuilder builder, Root root, List<Predicate> predicates, List<Long> siteIds) {
    // entries without a site are always counted, alongside those of the given sites
    if (CollectionUtils.isNotEmpty(siteIds)) {
      predicates.add(builder.or(builder.isNull(root.get("site")),
          root.get("site").get("id").in(siteIds)));
    } else {
      // With a null or empty siteIds list, only rows that have no site match.
      predicates.add(builder.isNull(root.get("site")));
    }
    // The where clause is set only after the site predicate is appended, so that predicate is part
    // of the query.
    criteria.where(predicates.toArray(new Predicate[0]));
    TypedQuery<Long> query = em.createQuery(criteria);
    // All callers share the "query.Customer" cache region, including the login-trace count.
    query.setHint("org.hibernate.cacheable", true);
    query.setHint("org.hibernate.cacheRegion", "query.Customer");
    Long count = query.getSingleResult();
    return count != null ? count.intValue() : 0;
  }

  /**
   * Counts distinct customers with at least one login trace in the inclusive window. A customer
   * who logged in five times in the range adds 1, not 5.
   */
  @Override
  public Integer getSignedInCountByDate(List<Long> siteIds, DeviceType deviceType, LocalDateTime availableAt, LocalDateTime availableUntil) {
    CriteriaBuilder builder = em.getCriteriaBuilder();
    CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
    Root<CustomerLoginTraceImpl> root = criteria.from(CustomerLoginTraceImpl.class);
    criteria.select(builder.countDistinct(root.get("customer").get("id")));

    List<Predicate> predicates = new ArrayList<>();
    if (deviceType != null) {
      predicates.add(builder.equal(root.get("deviceType"), deviceType.getType()));
    }
    predicates.add(builder.greaterThanOrEqualTo(root.get("created").get("createdAt").as(LocalDateTime.class), availableAt));
    predicates.add(builder.lessThanOrEqualTo(root.get("created").get("createdAt").as(LocalDateTime.class), availableUntil));

    return getCustomerCount(criteria, builder, root, predicates, siteIds);
  }

  /**
   * Builds a summary through the entity manager and binds it to the site; call
   * saveDailySigninSummary to store it.
   */
  @Override
  public DailySigninSummary create(Site site) {
    DailySigninSummary summary = em.create(DailySigninSummary.class);
    summary.setSite(site);
    return summary;
  }

  @Override
  public DailySigninSummary saveDailySigninSummary(DailySigninSummary summary) {
    return em.save(summary, false);
  }

  /**
   * Looks for a summary that matches the site, the device type and both bounds exactly. site and
   * deviceType must be non-null because getId and getType are called on them directly.
   * CollectionUtil.getElement reduces the result list to one summary.
   */
  @Override
  public DailySigninSummary findDailySigninSummary(Site site, DeviceType deviceType, LocalDateTime availableAt, LocalDateTime availableUntil) {
    CriteriaBuilder builder = em.getCriteriaBuilder();
    CriteriaQuery<DailySigninSummary> criteria = builder.createQuery(DailySigninSummary.class);
    Root<DailySigninSummaryImpl> root = criteria.from(DailySigninSummaryImpl.class);
    criteria.select(root);

    List<Predicate> predicates = new ArrayList<>();
    predicates.add(builder.equal(root.get("site").get("id"), site.getId()));
    predicates.add(builder.equal(root.get("deviceType"), deviceType.getType()));
    predicates.add(builder.equal(root.get("availableAt"), availableAt));
    predicates.add(builder.equal(root.get("availableUntil"), availableUntil));

    criteria.where(predicates.toArray(new Predicate[0]));
    TypedQuery<DailySigninSummary> query = em.createQuery(criteria);
    return CollectionUtil.getElement(query.getResultList());
  }

  /**
   * Groups by the 'YYYY-MM' form of AVAILABLE_AT, so yearMonth must use that form, such as
   * "2021-03" style text, to match. Each row is [monthView, sum of TOTAL_COUNT].
   */
  private static final String MONTHLY_SIGNIN_COUNT_SQL =
      "select DATE_FORMAT(AVAILABLE_AT, '%Y-%m') as monthView, SUM(TOTAL_COUNT) from T_STATISTIC_CUSTOMER_SIGNIN \n"
      + "   where DATE_FORMAT(AVAILABLE_AT, '%Y-%m') = :YEAR_MONTH \n"
      + "     and DEVICE_TYPE = :DEVICE_TYPE "
      + "     and SITE_ID in (:SITE_IDS)" + "    group by monthView;";

  /**
   * Same as MONTHLY_SIGNIN_COUNT_SQL without the device filter, so all device types are summed
   * together.
   */
  private static final String MONTHLY_SIGNIN_COUNT_ALL_SQL =
      "select DATE_FORMAT(AVAILABLE_AT, '%Y-%m') as monthView, SUM(TOTAL_COUNT) from T_STATISTIC_CUSTOMER_SIGNIN \n"
          + "   where DATE_FORMAT(AVAILABLE_AT, '%Y-%m') = :YEAR_MONTH \n"
          + "     and SITE_ID in (:SITE_IDS)" + "    group by monthView;";

  @Override
  @SuppressWarnings("unchecked")
  public List<Object[]> getMonthlySigninCount(List<Long> siteIds, DeviceType deviceType, String yearMonth) {
    // A null deviceType picks the SQL without :DEVICE_TYPE, and that parameter is then never
    // bound.
    String sql = deviceType != null ? MONTHLY_SIGNIN_COUNT_SQL : MONTHLY_SIGNIN_COUNT_ALL_SQL;
    Query query = em.createNativeQuery(sql);
    query.setParameter("YEAR_MONTH", yearMonth);
    if (deviceType != null) {
      query.setParameter("DEVICE_TYPE", deviceType.getType());
    }
    query.setParameter("SITE_IDS", siteIds);
    List<Object[]> list = query.getResultList();
    return list;
  }



  /**
   * dateRange labels each row with its Sunday-to-Saturday week, using MySQL's DAYOFWEEK (1 is
   * Sunday). A Wednesday (DAYOFWEEK 4) shifts by 1-4 = -3 days to the Sunday and by 7-4 = +3 days
   * to the Saturday.
   */
  private static final String WEEKLY_SIGNIN_COUNT_SQL =
          "  select \n"
          + " CONCAT(DATE_FORMAT(DATE_ADD(AVAILABLE_AT, INTERVAL(1-DAYOFWEEK(AVAILABLE_AT)) DAY),'%Y-%m-%d'),' - ',DATE_FORMAT(DATE_ADD(AVAILABLE_AT, INTERVAL(7-DAYOFWEEK(AVAILABLE_AT)) DAY),'%Y-%m-%d')) as dateRange \n"
          + ", SUM(TOTAL_COUNT)\n"
          + "  from T_STATISTIC_CUSTOMER_SIGNIN \n"
          + "  \n"
          + "   where AVAILABLE_AT >= :WEEK_START_DAY \n"
          + "   AND AVAILABLE_AT <= :WEEK_END_DAY"
          + "   and device_type = :DEVICE_TYPE \n"
          + "   AND SITE_ID in (:SITE_IDS)" + "  GROUP BY dateRange, device_type;";

  private static final String WEEKLY_SIGNIN_COUNT_ALL_SQL =
          "  select \n"
          + " CONCAT(DATE_FORMAT(DATE_ADD(AVAILABLE_AT, INTERVAL(1-DAYOFWEEK(AVAILABLE_AT)) DAY),'%Y-%m-%d'),' - ',DATE_FORMAT(DATE_ADD(AVAILABLE_AT, INTERVAL(7-DAYOFWEEK(AVAILABLE_AT)) DAY),'%Y-%m-%d')) as dateRange \n"
          + ", SUM(TOTAL_COUNT) \n"
          + "  from T_STATISTIC_CUSTOMER_SIGNIN \n"
          + "  \n"
          + "   where AVAILABLE_AT >= :WEEK_START_DAY \n"
          + "   AND AVAILABLE_AT <= :WEEK_END_DAY "
          + "   AND SITE_ID in (:SITE_IDS)" + "  GROUP BY dateRange ;";

  /**
   * Sums stored summaries from targetDate through six days later, one row per week label found. If
   * targetDate is not a Sunday, the window can span two week labels.
   */
  @Override
  public List<Object[]> getWeeklySigninCount(List<Long> siteIds, DeviceType deviceType, LocalDate targetDate) {
    String sql = deviceType != null ? WEEKLY_SIGNIN_COUNT_SQL : WEEKLY_SIGNIN_COUNT_ALL_SQL;
    // Both bounds are passed as ISO 'yyyy-MM-dd' strings and compared against AVAILABLE_AT by the
    // database.
    String weekStartDay = targetDate.format(DateTimeFormatter.ISO_DATE);
    String weekEndDay = targetDate.plusDays(6L).format(DateTimeFormatter.ISO_DATE);

    Query query = em.createNativeQuery(sql);
    query.setParameter("WEEK_START_DAY", weekStartDay);
    query.setParameter("WEEK_END_DAY", weekEndDay);
    if (deviceType != null) {
      query.setParameter("DEVICE_TYPE", deviceType.getType());
    }
    query.setParameter("SITE_IDS", siteIds);
    List<Object[]> list = query.getResultList();
    return list;
  }

  /**
   * Sums totalCount of stored summaries whose availableAt falls between midnight of startDate and
   * LocalDateTimeUtil.getEndOfDay of that midnight, for the given sites. siteIds is used in an IN
   * clause with no empty-list branch.
   */
  @Override
  public Integer getDailySinginSummaries(List<Long> siteIds, DeviceType deviceType, LocalDate startDate) {
    CriteriaBuilder builder = em.getCriteriaBuilder();
    CriteriaQuery<Integer> criteria = builder.createQuery(Integer.class);
    Root<DailySigninSummaryImpl> root = criteria.from(DailySigninSummaryImpl.class);
    criteria.select(builder.sum(root.get("totalCount")));

    List<Predicate> predicates = new ArrayList<>();
    predicates.add(root.get("site").get("id").in(siteIds));
    if (deviceType != null) {
      predicates.add(builder.equal(root.get("deviceType"), deviceType.getType()));
    }
    LocalDateTime compareDate = startDate.atStartOfDay();
    predicates.add(builder.greaterThanOrEqualTo(root.get("availableAt"), compareDate));
    predicates.add(builder.lessThanOrEqualTo(root.get("availableAt"), LocalDateTimeUtil.getEndOfDay(compareDate)));

    criteria.where(predicates.toArray(new Predicate[0]));
    TypedQuery<Integer> query = em.createQuery(criteria);
    query.setHint("org.hibernate.cacheable", true);
    Integer result = query.getSingleResult();
    // SUM over no matching rows yields null, which is returned as 0.
    return result == null ? 0 : result;
  }

  /**
   * Returns one point per target date, in the order given.
   */
  @Override
  public List<PairValueDTO> getDailySignedUpCount(List<Long> siteIds, List<LocalDate> targetDates) {
    List<PairValueDTO> values = new ArrayList<>();
    for (LocalDate targetDate : targetDates) {
      LocalDateTime availableAt = targetDate.atStartOfDay();
      LocalDateTime availableUntil =  LocalDateTimeUtil.getEndOfDay(availableAt);
      // Each point is the number of customers who signed up that day, on any device.
      Integer count = getSignedUpCountByDate(siteIds, null, availableAt, availableUntil);
      // The key is the epoch milliseconds of the day's end. Timestamp.valueOf reads the
      // LocalDateTime in the JVM default time zone, so the same date yields different keys under
      // different zones.
      String timestamp = String.valueOf(Timestamp.valueOf(availableUntil).getTime());
      values.add(new PairValueDTO(timestamp, count));
    }
    return values;
  }
}

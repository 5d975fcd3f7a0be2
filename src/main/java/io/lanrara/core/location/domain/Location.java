package io.lanrara.core.location.domain;

import io.lanrara.common.jpa.domain.embedded.Address;
import io.lanrara.common.jpa.domain.embedded.Phone;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.ExternalId;
import io.lanrara.common.jpa.domain.template.Priority;
import io.lanrara.common.jpa.domain.template.SoftDelete;
import io.lanrara.core.inventory.domain.Inventory;

import java.util.List;
import java.util.Map;

import org.dalnovan.core.order.service.type.FulfillmentType;

/**
 * 물류 주문 처리 및 관리를 위해 추상화한 거점 개념의 인터페이스
 */
public interface Location extends EssentialEntity, SoftDelete, Priority, ExternalId {

    /**
     * Admin 관리시 사용하는 위치 정보 메인 Criteria
     */
    public static final String ADMIN_CRITERIA = "ADMIN_CRITERIA_LOCATION";

    /**
     * 물류 거점 위치 캐시 리젼 이름
     */
    public static final String CACHE_REGION_NAME = "blLocationElements";

    /**
     * 물류 거점 위치 쿼리 캐시 리젼 이름
     */
    public static final String CACHE_QUERY_REGION_NAME = "blLocationQueryElements";

    /**
     * 물류 거점 위치 컨텍스트 캐시 리젼 이름
     */
    public static final String CACHE_CONTEXT_REGION_NAME = "rcmLocationContextElements";

    /**
     * @return 식별자
     */
    @Override
    Long getId();

    /**
     * @param id 식별자 값
     */
    void setId(Long id);

    /**
     * @return 물류 거점 이름
     */
    @Override
    String getName();

    /**
     * @param name 물류 거점 이름
     */
    @Override
    void setName(String name);

    /**
     * 물류 처리 타입 ( 배송, 배달, 픽업 )
     *
     * @return {@link FulfillmentType}
     */
    FulfillmentType getFulfillmentType();

    /**
     * 물류 처리 타입 ( 배송, 배달, 픽업 )
     *
     * @param fulfillmentType Type 값
     */
    void setFulfillmentType(String fulfillmentType);

    /**
     * 반품 위치
     *
     * @return 반품 위치
     */
    Location getReturnLocation();

    /**
     * Points to another location used for returns; null means no separate return location is set.
     */
    void setReturnLocation(Location location);

    /**
     * 사용자 사용용 유형 구분
     */
    String getCustomType();

    /**
     * 사용자용 유형 구분
     */
    void setCustomType(String customType);

    /**
     * 사용자용 타입 분류표
     */
    String getCustomTaxonomy();

    /**
     * 사용자용 타입 분류표
     *
     * @param customTaxonomy 타입 분류표
     */
    void setCustomTaxonomy(String customTaxonomy);

    /**
     * 위치의 재고 수량을 주기적으로 업데이트 하는 여부
     *
     * @return 자동 재고 업데이트 여부 플래그 값
     */
    Boolean isAutomaticInventory();

    /**
     * 위치의 재고 수량을 주기적으로 업데이트 하는 여부 <br/>
     *
     * @param automaticInventory 자동 재고 업데이트 값
     */
    void setAutomaticInventory(Boolean automaticInventory);

    /**
     * @return 경도
     */
    Double getLongitude();

    /**
     * @param longitude 경도
     */
    void setLongitude(Double longitude);

    /**
     * @return 위도
     */
    Double getLatitude();

    /**
     * @param latitude 위도
     */
    void setLatitude(Double latitude);

    /**
     * @return 주소 정보 {@link io.lanrara.common.jpa.domain.embedded.Address}
     */
    Address getAddress();

    /**
     * @param address {@link io.lanrara.common.jpa.domain.embedded.Address}
     */
    void setAddress(Address address);

    /**
     * @return 전체 주소 문자열
     */
    String getFullAddress();

    /**
     * @return 전화 번호 {@link io.lanrara.common.jpa.domain.embedded.Phone}
     */
    Phone getPhone();

    /**
     *
     * @param phone {@link io.lanrara.common.jpa.domain.embedded.Phone}
     */
    void setPhone(Phone phone);

    /**
     * @return 전화 번호 문자열
     */
    String getPhoneNumber();

    /**
     * 위치에 정의된 속성 정보
     *
     * @return 이름별 속성 맵
     * @see LocationAttribute
     */
    Map<String, LocationAttribute> getLocationAttributes();

    /**
     * 위치에 정의된 속성 정보
     *
     * @param locationAttributes Attributes
     */
    void setLocationAttributes(Map<String, LocationAttribute> locationAttributes);

    /**
     * Links to child locations; the hierarchy methods below build on these links.
     */
    List<LocationXref> getAllChildLocationXrefs();

    void setAllChildLocationXrefs(List<LocationXref> childLocationXrefs);

    /**
     * @return {@link LocationGroup}
     */
    LocationGroup getLocationGroup();

    /**
     * @param locationGroup {@link LocationGroup}
     */
    void setLocationGroup(LocationGroup locationGroup);

    /**
     * 재고 정보
     *
     * @see Inventory
     */
    List<Inventory> getInventories();

    /**
     * Replaces the whole inventory list for this location.
     */
    void setInventories(List<Inventory> inventories);

    /**
     * 물류 운송 옵션
     *
     * @return 리스트 {@link FulfillmentOptionLocationXref}
     */
    List<FulfillmentOptionLocationXref> getFulfillmentOptionLocationXrefs();

    /**
     * Replaces the whole set of fulfillment option links for this location.
     */
    void setFulfillmentOptionLocationXrefs(List<FulfillmentOptionLocationXref> fulfillmentOptionLocationXrefs);

    /**
     * Only the direct children, unlike the full hierarchical lists.
     */
    List<Location> getChildLocations();

    /**
     * Returns this location together with its descendants, following the child links.
     */
    List<Location> getFullHierarchicalLocations();

    /**
     * The given list collects results across recursive calls; pass the same list through so each
     * level adds to one result.
     */
    List<Location> getFullHierarchicalLocations(List<Location> cumulativeLocations);

    /**
     * Tells whether the given location belongs to this location's hierarchy.
     */
    boolean isAssociatedLocation(Location location);
}

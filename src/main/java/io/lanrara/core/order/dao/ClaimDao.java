package io.lanrara.core.order.dao;

import io.lanrara.common.web.response.Paging;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimCancel;
import io.lanrara.core.order.domain.ClaimItem;
import io.lanrara.core.order.domain.ClaimPayment;
import org.dalnovan.core.order.domain.ClaimReason;
import org.dalnovan.core.order.domain.ClaimedOrder;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.ClaimReturnImputedFee;
import io.lanrara.core.order.domain.ClaimReturnOfferInfo;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.order.service.type.ReturnStatusType;

import java.time.LocalDateTime;
import java.util.List;

import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.profile.core.domain.Customer;

/**
 * Data access for claims, their items, reasons, returns, cancels, payments and return offer
 * records.
 */
public interface ClaimDao {

    /**
     * 클레임 아이디로 클레임을 조회합니다.
     *
     * @param id 클레임 아이디
     * @return 클레임
     */
    Claim findClaimById(Long id);

    /**
     * 주문과 관련된 클레임들을 조회합니다.
     *
     * @param placedOrder 주문
     * @return 주문 클레임들
     */
    List<Claim> getClaimOrdersForPlacedOrder(PlacedOrder placedOrder);

    /**
     * 클레임 도메인을 생성합니다.
     *
     * @return 클레임 도메인
     */
    Claim create();

    /**
     * 클레임 타입으로 클레임 사유를 조회합니다.
     *
     * @param claimType   클레임 타입
     * @param includeHide 숨김 여부 포함
     * @param tagItems    추가로 조회할 태그 배열
     * @return 클레임 사유
     */
    List<ClaimReason> getClaimReasons(ClaimType claimType, boolean includeHide, String... tagItems);

    /**
     * 클레임 사유 아이디로 클레임 사유를 조회합니다.
     *
     * @param claimReasonId 클레임 사유 아이디
     * @return 클레임 사유
     */
    ClaimReason findClaimReasonById(Long claimReasonId);

    /**
     * 클레임 아이템을 생성합니다.
     *
     * @return 클레임 아이템
     */
    ClaimItem createClaimItem();

    /**
     * 클레임을 저장합니다.
     *
     * @param claim 클레임
     * @return 저장된 클레임
     */
    Claim save(Claim claim);

    /**
     * Removes the claim only when the persistence context is managing it; a detached claim is left
     * untouched.
     */
    void delete(Claim claim);

    /**
     * 클레임 번호로 클레임을 조회합니다.
     *
     * @param claimNumber 클레임 번호
     * @return 클레임
     */
    Claim findClaimByClaimNumber(String claimNumber);

    /**
     * 클레임 반품 도메인을 생성합니다.
     *
     * @return 클레임 반품 도메인
     */
    ClaimReturn createClaimReturn();

    /**
     * Returns every claim return whose stored status equals the given type's string value.
     */
    List<ClaimReturn> getClaimReturnsByReturnStatus(ReturnStatusType returnStatusType);

    /**
     * 특정 반품상태에 해당하는 클레임 반품  아이디들을 조회합니다.
     *
     * @param returnStatusType 반품상태
     * @return 아이디
     */
    List<Long> getClaimReturnIdsByReturnStatus(ReturnStatusType returnStatusType);

    /**
     * 아직 반품대기중인 수량을 조회하기 위해 사용합니다.
     *
     * @param fgiClonedId 클론되기 전의 주문 아이템 아이디
     * @return 총 수량
     */
    int getClaimedQuantity(Long fgiClonedId);

    /**
     * 계산된 주문 아이템을 통해 클레임 아이템을 조회합니다.
     *
     * @param orderItem 계산된 주문 아이템
     * @return 클레임 아이템
     */
    ClaimItem findClaimItemByOrderItem(OrderItem orderItem);

    /**
     * 고객의 클레임들을 조회합니다.
     *
     * @param customer           고객
     * @param availableBeginDate 시작일
     * @param availableEndDate   마지막일
     * @param paging             페이징
     * @return 클레임들
     */
    List<Claim> getClaims(Customer customer, LocalDateTime availableBeginDate, LocalDateTime availableEndDate, Paging paging);

    /**
     * 고객의 클레임 수량을 조회합니다.
     *
     * @param customer           고객
     * @param availableBeginDate 시작일
     * @param availableEndDate   마지막일
     * @param paging             페이징
     * @return 클레임 수량
     */
    Integer getClaimsCount(Customer customer, LocalDateTime availableBeginDate, LocalDateTime availableEndDate, Paging paging);

    /**
     * Looks a claim item up by primary key, giving null when none exists.
     */
    ClaimItem findClaimItemById(Long claimItemId);

    /**
     * 클레임 결제 클래스를 생성합니다.
     *
     * @return 클레임 결제
     */
    ClaimPayment createClaimPayment();

    /**
     * 클레임 취소 클래스를 생성합니다.
     *
     * @return 클레임 취소 클래스
     */
    ClaimCancel createClaimCancel();

    /**
     * 클레임 정보로 생성된 결제정보를 삭제합니다.
     *
     * @param payment 결제
     */
    void removeClaimPayment(ClaimPayment payment);

    /**
     * 클레임 반품 프로모션 적용정보 도메인을 생성합니다.
     *
     * @return 클레임 반품 프로모션 적용정보 도메인
     */
    ClaimReturnOfferInfo createClaimReturnOfferInfo();

    /**
     * 지정한 고객이 반품 프로모션으로 반품한 회수를 반환합니다.
     *
     * @param currentClaimNumber 현재 클레임번호
     * @param customer           고객
     * @param offer             반품프로모션
     * @param onlyNotRejected    반려된 반품을 제외할지 여부
     * @return 반품프로모션 사용회수
     */
    int getClaimOfferUseCount(String currentClaimNumber, Customer customer, Long offer, Boolean onlyNotRejected);

    /**
     * 반품 프로모션 정보를 저장합니다.
     *
     * @param entity 엔터티
     * @return 저장된 엔터티
     */
    ClaimReturnOfferInfo save(ClaimReturnOfferInfo entity);

    /**
     * 클레임 반품 추가 비용비정을 생성합니다.
     *
     * @return 클레임 반품 추가 비용비정
     */
    ClaimReturnImputedFee createClaimReturnImputedFee();

    /**
     * 진행중인 클레임 반품들을 조회합니다.
     *
     * @param customerId 고객 아이디
     * @return 클레임 반품
     */
    List<ClaimReturn> getClaimReturnsInProgress(Long customerId);

    /**
     * Counts the customer's claim cancels; the creation window applies only when both bounds are
     * non-null.
     */
    int getClaimCancelCount(Customer customer, LocalDateTime startDateTime, LocalDateTime endDateTime);

    /**
     * Counts the customer's claim returns, leaving out the listed status values; the creation
     * window applies only when both bounds are non-null.
     */
    int getClaimReturnCount(Customer customer, LocalDateTime startDateTime, LocalDateTime endDateTime, List<String> excludeReturnStatus);

    ClaimedOrder findClaimedOrderByClaim(Claim claim);
}

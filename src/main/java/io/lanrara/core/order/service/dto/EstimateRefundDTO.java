/*
 * Carries the result of a refund preview: the item subtotal, fulfillment charges, per-request and
 * total imputed fees, refund payment details, prorated results, broken offers, and an error whose
 * status becomes the response status. Callers build it by chaining with-methods, and each one
 * stores its argument and returns the same instance. Only withImputedFees also derives a value,
 * adding every map value onto totalImputedFee. Money fields start at ZERO and the lists start
 * empty, so getShippingCost works before any setter runs. Gson-based toJson and fromJson turn an
 * instance into JSON and back, and pass null straight through.
 */
package io.lanrara.core.order.service.dto;

import com.google.gson.Gson;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.response.ResponseHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.money.Money;
import org.springframework.http.HttpStatus;

/**
 * 환불 정보 미리 보기에 대한 응답 구조체
 */
public class EstimateRefundDTO implements ResponseHolder {

    protected Long derivedReplacedOrderId; //클레임 등록에 의해서 발생하는 대체 주문 번호 (존재할 경우)

    /**
     * 전체 어림계산치
     * 제주도 등 산간벽지의 추가 금액이 있는 경우 (추가 비용이 없을 시 ZERO )
     * ImputedFee: 어림정산치. 제주도 등 추가 운임이 있는 지역이 있으면 해당 배송 비용을 배송비로 보탬
     */
    protected Money totalImputedFee = Money.ZERO;

    /**
     * OrderRequest 별 어림계산치
     */
    protected Map<Long, Money> imputedFees = new HashMap<>();

    protected Money itemSubTotal = Money.ZERO;
    protected Money fulfillmentCharge = Money.ZERO; //취소/반품 비용 계산 시 사용
    protected Money cancelFulfillmentCharge = Money.ZERO; //취소 비용
    protected Money refundFulfillmentCharge = Money.ZERO; //반품 비용

    protected RefundPaymentDTO refundPaymentDTO;

    protected List<ProratedResult> proratedResults = new ArrayList<>();
    protected List<BrokenOfferDTO> brokenOffers = new ArrayList<>();
    protected ClaimOfferCalculateResultDTO claimOfferCalculateResult;

    /**
     * Starts as an empty ErrorDTO rather than null, so getStatus reads this object's status unless
     * withError or setError replaces it with null.
     */
    protected ErrorDTO error = new ErrorDTO();
    protected boolean lastClaim;

    /**
     * Yields 200 only when error is null; otherwise it returns the ErrorDTO's own status,
     * including for the default empty one.
     */
    public int getStatus(){
        return error == null? HttpStatus.OK.value() : error.getStatus();
    }

    /**
     * Sums the total imputed fee, the fulfillment charge and the cancel charge;
     * refundFulfillmentCharge and itemSubTotal are not part of it. For example, an imputed total
     * of 3000, a fulfillment charge of 2500 and a cancel charge of 0 give 5500.
     */
    public Money getShippingCost(){
        return totalImputedFee.add(fulfillmentCharge)
                .add(cancelFulfillmentCharge);
    }

    /**
     * Creates a RefundPaymentDTO on first use so the item list can be attached even when no
     * payment DTO was set; an existing one keeps its other fields and only its items are replaced.
     */
    public EstimateRefundDTO setRefundPaymentItemDTO(List<RefundPaymentItemDTO> refundPaymentItems) {
        if(refundPaymentDTO == null){
            this.refundPaymentDTO = new RefundPaymentDTO();
        }
        this.refundPaymentDTO.setRefundPaymentItems(refundPaymentItems);

        return this;
    }

    public EstimateRefundDTO withRefundPaymentDTO(RefundPaymentDTO refundPaymentDTO) {
        this.refundPaymentDTO = refundPaymentDTO;
        return this;
    }

    public EstimateRefundDTO withBrokenOffers(List<BrokenOfferDTO> brokenOffers) {
        this.brokenOffers = brokenOffers;
        return this;
    }

    public EstimateRefundDTO withError(ErrorDTO error) {
        this.error = error;
        return this;
    }

    public EstimateRefundDTO withDerivedReplacedOrderId(Long derivedReplacedOrderId) {
        this.derivedReplacedOrderId = derivedReplacedOrderId;
        return this;
    }

    public EstimateRefundDTO withRefundFulfillmentCharge(Money refundFulfillmentCharge) {
        this.refundFulfillmentCharge = refundFulfillmentCharge;
        return this;
    }

    public EstimateRefundDTO withItemSubTotal(Money subTotal) {
        this.itemSubTotal = subTotal;
        return this;
    }

    public EstimateRefundDTO withFulfillmentCharge(Money fulfillmentCharge) {
        this.fulfillmentCharge = fulfillmentCharge;
        return this;
    }


    public EstimateRefundDTO withCancelFulfillmentCharge(Money cancelFulfillmentCharge) {
        this.cancelFulfillmentCharge = cancelFulfillmentCharge;
        return this;
    }

    public EstimateRefundDTO withLastClaim(boolean lastClaim) {
        this.lastClaim = lastClaim;
        return this;
    }

    public void setError(ErrorDTO error) {
        this.error = error;
    }

    public EstimateRefundDTO withClaimOfferCalculateResult(ClaimOfferCalculateResultDTO claimOfferCalculateResult) {
        this.claimOfferCalculateResult = claimOfferCalculateResult;
        return this;
    }

    /**
     * Stores the map and adds each value onto the current totalImputedFee instead of resetting it,
     * so a second call adds to the first. Starting from ZERO, {1: 3000, 2: 2000} makes the total
     * 5000. A null or empty map is stored as given and leaves the total unchanged.
     */
    public EstimateRefundDTO withImputedFees(Map<Long, Money> imputedFees) {
        this.imputedFees = imputedFees;
        if (MapUtils.isNotEmpty(imputedFees)) {
            for (Money money : imputedFees.values()) {
                this.totalImputedFee = totalImputedFee.add(money);
            }
        }
        return this;
    }

    public EstimateRefundDTO withProratedResults(List<ProratedResult> proratedResults) {
        this.proratedResults = proratedResults;
        return this;
    }

    @Override
    public String toString() {
        // Delegates to the shared JSON helper, while the static toJson below uses a new Gson
        // instance.
        return StringUtil.toJson(this);
    }

    public static String toJson(EstimateRefundDTO estimateRefundDTO) {
        if (estimateRefundDTO == null)
            return null;

        return new Gson().toJson(estimateRefundDTO);
    }

    /**
     * Fields come straight from the JSON without going through withImputedFees, so totalImputedFee
     * is read as stored rather than recomputed from imputedFees.
     */
    public static EstimateRefundDTO fromJson(String json) {
        if (json == null)
            return null;

        return new Gson().fromJson(json, EstimateRefundDTO.class);
    }

    public Long getDerivedReplacedOrderId() {
        return derivedReplacedOrderId;
    }

    public Money getTotalImputedFee() {
        return totalImputedFee;
    }

    public Map<Long, Money> getImputedFees() {
        return imputedFees;
    }

    public Money getItemSubTotal() {
        return itemSubTotal;
    }

    public Money getFulfillmentCharge() {
        return fulfillmentCharge;
    }

    public Money getCancelFulfillmentCharge() {
        return cancelFulfillmentCharge;
    }

    public Money getRefundFulfillmentCharge() {
        return refundFulfillmentCharge;
    }

    public RefundPaymentDTO getRefundPaymentDTO() {
        return refundPaymentDTO;
    }

    public List<ProratedResult> getProratedResults() {
        return proratedResults;
    }

    public List<BrokenOfferDTO> getBrokenOffers() {
        return brokenOffers;
    }

    public ClaimOfferCalculateResultDTO getClaimOfferCalculateResult() {
        return claimOfferCalculateResult;
    }

    public ErrorDTO getError() {
        return error;
    }

    public boolean isLastClaim() {
        return lastClaim;
    }
}

/*
 * Computes the validity window of a downloaded offer. getStartDate and getEndDate each choose a
 * result by comparing this instance's type code with the SPECIFIC and UPTO_DAYS codes. The two
 * methods share no state and can be called in any order.
 */
package io.lanrara.core.offer.service.type;

import io.lanrara.common.enumeration.EnumType;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

public class AssignableOfferDurationType extends EnumType<AssignableOfferDurationType> {

	public static final AssignableOfferDurationType SPECIFIC = new AssignableOfferDurationType(100, "SPECIFIC", "Specific duration", "기간 설정", "specific");
	public static final AssignableOfferDurationType UPTO_DAYS = new AssignableOfferDurationType(200, "UPTO_DAYS", "Upto X days", "X일 이내", "upto_days");
	public static final AssignableOfferDurationType TODAY = new AssignableOfferDurationType(300, "TODAY", "Today", "다운로드 당일", "today");

	@Override
	protected String getPrefix() {
		return "global.type.assignable.offer.duration.type.";
	}

	public AssignableOfferDurationType(int order, String type, String friendlyType, String description, String messageKey) {
		super(order, type, friendlyType, description, messageKey);
	}

	public LocalDateTime getStartDate(LocalDateTime availableAt) {
		// Codes are compared by string, so any instance with the same code behaves like the
		// constant.
		if (this.getType().equals(SPECIFIC.getType())) {
			return availableAt;
		}
		// UPTO_DAYS and TODAY both start at the current moment.
		return LocalDateTime.now();
	}

	public LocalDateTime getEndDate(LocalDateTime availableUntil, Integer uptoDay) {
		if (this.getType().equals(SPECIFIC.getType())) {
			return availableUntil;
		} else if (this.getType().equals(UPTO_DAYS.getType())) {
			if (uptoDay == null) {
				uptoDay = 1;
			}
			// A null uptoDay counts as one day. Example: called at 10:00 on day D with 3, it
			// returns day D+3 at LocalTime.MAX, the last nanosecond of that day.
			return LocalDate.from(LocalDateTime.now().plusDays(uptoDay)).atTime(LocalTime.MAX);
		}
		// TODAY, and any code other than the two above, ends at the last nanosecond of the current
		// day.
		return LocalDate.from(LocalDateTime.now()).atTime(LocalTime.MAX);
	}
}

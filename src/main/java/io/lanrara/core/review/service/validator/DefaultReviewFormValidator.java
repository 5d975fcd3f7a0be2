/*
 * Checks a submitted review form and records field errors under message keys instead of throwing,
 * so a single call reports every rule that fails.
 */
package io.lanrara.core.review.service.validator;

import io.lanrara.core.review.service.dto.ReviewForm;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;

@Component
public class DefaultReviewFormValidator implements ReviewFormValidator {

	/**
	 * Only the exact class matches, so a subclass of ReviewForm is not supported.
	 */
	@Override
	public boolean supports(Class<?> clazz) {
		return clazz.equals(ReviewForm.class);
	}

	@Override
	public void validate(Object target, Errors errors) {
		ReviewForm addForm = (ReviewForm) target;
		// The two title checks overlap: a null or empty title gets both errors, while five spaces
		// passes the length check and gets only the missing error.
		if (StringUtils.isBlank(addForm.getTitle()))
			errors.rejectValue("title", "global.error.review.form.title.is.missing");
		if (StringUtils.length(addForm.getTitle()) < 5)
			errors.rejectValue("title", "global.error.review.form.title.length.is.too.short");
		if (StringUtils.isBlank(addForm.getContent()))
			errors.rejectValue("content", "global.error.review.form.content.is.missing");
		if (StringUtils.length(addForm.getContent()) < 5)
			errors.rejectValue("content", "global.error.review.form.content.length.is.too.short");

		if (addForm.getRateScore() == null || addForm.getRateScore().isNaN()) {
			errors.rejectValue("rateScore", "global.error.review.form.ratescore.is.not.numeric");
		}

		// An order item id is required only when the form carries no review id.
		if (addForm.getReviewId() == null && addForm.getOrderItemId() == null) {
			errors.rejectValue("orderItemId", "global.error.review.form.orderitemid.is.missing");
		}
	}
}

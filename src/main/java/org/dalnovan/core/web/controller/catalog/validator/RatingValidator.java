package org.dalnovan.core.web.controller.catalog.validator;

import io.lanrara.core.review.service.dto.ReviewForm;

import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

/**
 * Checks the rating of a review form: a review needs a rate score that is a number.
 */
@Component("rcmRatingValidator")
public class RatingValidator implements Validator {

    /**
     * Also accepts subclasses of ReviewForm.
     */
    @Override
    public boolean supports(Class<?> clazz) {
        return ReviewForm.class.isAssignableFrom(clazz);
    }

    @Override
    public void validate(Object target, Errors errors) {
        ReviewForm form = (ReviewForm) target;
        // Only null and NaN are rejected. Infinities and any other value pass, as no range is
        // checked.
        if (form.getRateScore() == null || form.getRateScore().isNaN()) {
            errors.rejectValue("rateScore", "global.error.review.form.ratescore.is.not.numeric");
        }
    }
}

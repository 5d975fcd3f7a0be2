/*
 * Narrows Spring's Validator so that review-form validators can be injected by this type.
 */
package io.lanrara.core.review.service.validator;

import org.springframework.validation.Validator;

public interface ReviewFormValidator extends Validator {
}

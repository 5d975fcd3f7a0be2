/*
 * Serializable form backing the account update page. Lombok generates its getters, setters,
 * builder and both constructors; the no-argument constructor lets it be created empty and filled
 * field by field.
 */
package org.dalnovan.core.web.controller.account;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Builder
@AllArgsConstructor
@NoArgsConstructor
public class UpdateAccountForm implements Serializable {

	private static final long serialVersionUID = 1L;

	@Getter
	@Setter
	private String username;

	@Getter
	@Setter
	private String firstName;

	@Getter
	@Setter
	private String lastName;

	@Getter
	@Setter
	private String phoneNumber;

	@Getter
	@Setter
	private String gender;

	@Getter
	@Setter
	private String birthDay;

	/**
	 * Boxed Boolean, so Lombok names the accessors getIsReceiveSms and setIsReceiveSms, and the
	 * value can be null, which the controller treats as false.
	 */
	@Getter
	@Setter
	private Boolean isReceiveSms;

	@Getter
	@Setter
	private Boolean isReceiveEmail;

	@Getter
	@Setter
	private String emailAddress;

}

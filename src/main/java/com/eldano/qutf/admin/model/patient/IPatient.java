package com.eldano.qutf.admin.model.patient;

import com.eldano.qutf.admin.model.provider.IProvider;

import java.util.Date;

/**
 * A resident of a provider, as the resident match reads it.
 */
public interface IPatient {

	String getId();

	String getFirstName();

	String getLastName();

	Date getBirthDate();

	/**
	 * 'S' for a full birth date, 'M' for one that is not to be matched even by month and year.
	 */
	String getBirthDateSubmitCode();

	/**
	 * The match ignores dashes, and '^' on both sides never counts as equal.
	 */
	String getSocialSecurityNumber();

	String getGenderCode();

	IProvider getProvider();

}

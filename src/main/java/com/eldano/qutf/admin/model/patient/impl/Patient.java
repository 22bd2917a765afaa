/*
 * Patient is a JPA entity that carries a resident's name, birth date, birth-date submit code, SSN
 * and gender code, plus the provider the resident belongs to. The match and the tests read it
 * through IPatient. Callers fill it with setters, and Hibernate persists it, with the provider as
 * a many-to-one link to a Provider row.
 */
package com.eldano.qutf.admin.model.patient.impl;

import com.eldano.qutf.admin.model.patient.IPatient;
import com.eldano.qutf.admin.model.provider.IProvider;
import com.eldano.qutf.admin.model.provider.impl.Provider;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
public class Patient implements IPatient {

	// Assigned by the caller
	@Id
	private String id;
	private String firstName;
	private String lastName;
	/**
	 * TemporalType.DATE stores only the calendar day, so any time of day set here is gone once the
	 * row is read back.
	 */
	@Temporal(TemporalType.DATE)
	private Date birthDate;
	private String birthDateSubmitCode;
	private String socialSecurityNumber;
	private String genderCode;
	/**
	 * No cascade is declared, so the provider must be saved too; the example's save passes
	 * providers before residents for that reason.
	 */
	@ManyToOne
	private Provider provider;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public Date getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(Date birthDate) {
		this.birthDate = birthDate;
	}

	public String getBirthDateSubmitCode() {
		return birthDateSubmitCode;
	}

	public void setBirthDateSubmitCode(String birthDateSubmitCode) {
		this.birthDateSubmitCode = birthDateSubmitCode;
	}

	public String getSocialSecurityNumber() {
		return socialSecurityNumber;
	}

	public void setSocialSecurityNumber(String socialSecurityNumber) {
		this.socialSecurityNumber = socialSecurityNumber;
	}

	public String getGenderCode() {
		return genderCode;
	}

	public void setGenderCode(String genderCode) {
		this.genderCode = genderCode;
	}

	public IProvider getProvider() {
		return provider;
	}

	/**
	 * The setter takes the concrete entity because the mapped field is a Provider, while
	 * getProvider hands it out as IProvider.
	 */
	public void setProvider(Provider provider) {
		this.provider = provider;
	}

}

/*
 * Provider is a JPA entity for a facility, with a caller-assigned id, the state code and the
 * facility id that the resident match compares. Patients point to it many-to-one.
 */
package com.eldano.qutf.admin.model.provider.impl;

import com.eldano.qutf.admin.model.provider.IProvider;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class Provider implements IProvider {

	// Assigned by the caller
	@Id
	private String id;
	/**
	 * The state-wide search in the tests gathers the residents of every provider sharing this
	 * code.
	 */
	private String facilityStateCode;
	private String facilityId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFacilityStateCode() {
		return facilityStateCode;
	}

	public void setFacilityStateCode(String facilityStateCode) {
		this.facilityStateCode = facilityStateCode;
	}

	public String getFacilityId() {
		return facilityId;
	}

	public void setFacilityId(String facilityId) {
		this.facilityId = facilityId;
	}

}

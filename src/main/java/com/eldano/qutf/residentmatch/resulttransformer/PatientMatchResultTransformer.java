/*
 * Builds one Patient, with a Provider attached, from each positional row of a Hibernate query
 * result by reading fixed column positions.
 */
package com.eldano.qutf.residentmatch.resulttransformer;

import com.eldano.qutf.admin.model.patient.impl.Patient;
import com.eldano.qutf.admin.model.provider.impl.Provider;

import java.util.Date;
import java.util.List;

import org.hibernate.transform.ResultTransformer;

public class PatientMatchResultTransformer implements ResultTransformer {
	private static final long serialVersionUID = 6893247816600821690L;

	@SuppressWarnings("rawtypes")
	@Override
	public List transformList(List paramList) {
		// Each row has already become a Patient in transformTuple, so the list is returned as is.
		return paramList;
	}

	@Override
	public Object transformTuple(Object[] values, String[] aliases) {
		Patient pat = new Patient();
		Provider prov = new Provider();
		// The Provider is attached even when columns 7 to 9 are absent, so the returned Patient
		// never has a null provider.
		pat.setProvider(prov);

		// Each guard skips positions past the row's end; a four-value row sets only id, names and
		// birth date.
		if (values.length > 0) {
			pat.setId((String) values[0]);
		}
		if (values.length > 1) {
			pat.setFirstName((String) values[1]);
		}
		if (values.length > 2) {
			pat.setLastName((String) values[2]);
		}
		if (values.length > 3) {
			pat.setBirthDate((Date) values[3]);
		}
		if (values.length > 4) {
			pat.setBirthDateSubmitCode((String) values[4]);
		}
		if (values.length > 5) {
			pat.setSocialSecurityNumber((String) values[5]);
		}
		if (values.length > 6) {
			pat.setGenderCode((String) values[6]);
		}
		// Positions 7 to 9 fill the Provider, not the Patient.
		if (values.length > 7) {
			prov.setId((String) values[7]);
		}
		if (values.length > 8) {
			prov.setFacilityStateCode((String) values[8]);
		}
		if (values.length > 9) {
			prov.setFacilityId((String) values[9]);
		}

		return pat;
	}
}

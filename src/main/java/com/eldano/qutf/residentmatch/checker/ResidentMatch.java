package com.eldano.qutf.residentmatch.checker;

import com.eldano.qutf.admin.model.patient.IPatient;
import com.eldano.qutf.admin.model.patient.impl.Patient;
import com.eldano.qutf.admin.model.provider.IProvider;
import com.eldano.qutf.residentmatch.resulttransformer.PatientMatchResultTransformer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.ifmc.qms.hibernate.SearchException;
import org.ifmc.qms.hibernate.dao.Alias;
import org.ifmc.qms.hibernate.dao.CriteriaQuery;
import org.ifmc.qms.hibernate.dao.GenericDAO;
import org.ifmc.qms.project.Project;
import org.ifmc.qms.util.ProjectUtils;

public class ResidentMatch {

	/**
	 * @param patientMap
	 *            map of patients with current provider ID as the key
	 * @param newPat
	 *            new patient that is being compared
	 * @return ResidentMatchResult loaded with information about newPat and
	 *         residentMatch information
	 */
	public ResidentMatchResult residentMatchCriteria(Map<String, Set<IPatient>> patientMap, IPatient newPat) {
		// Returned as-is when nothing matches, so callers get matched=false, number -1 and null
		// patients and message.
		ResidentMatchResult result = new ResidentMatchResult();

		int residentMatchNumber = -1;

		// The ID is stripped to empty here only, so the self-comparison below treats a padded or
		// null new ID as differing from a stored ID that is not.
		String newPatID = StringUtils.stripToEmpty(newPat.getId());
		// Get the the set of patients based on the given new patient's
		// provider's ID
		String key = newPat.getProvider().getId();
		// The map is expected to have been filled by findPatientsForResidentMatch under the same
		// provider ID key.
		Set<IPatient> patientSet = patientMap.get(key);

		// Loop through each of the patients to check for a match
		for (IPatient existingPat : patientSet) {

			// First check that the patient map lookup is valid
			if (existingPat != null) {

				// Set criteria boolean to state whether or not specified
				// duplicate criteria are met
				boolean ssnTF = doesSSNMatch(newPat, existingPat);
				// All flags are computed before the ID check, so even the patient whose ID equals
				// the new one is compared, though its result is discarded.
				boolean dobTF = doesBirthDateMatch(newPat, existingPat);
				// Set up for check of partial DOB check if first is
				// unsuccessful
				boolean dobMYTF = false;
				boolean fIDTF = doesFacIDMatch(newPat, existingPat);
				boolean lnTF = doesLastNameMatch(newPat, existingPat);
				boolean fnTF = doesFirstNameMatch(newPat, existingPat);
				boolean genderTF = doesGenderMatch(newPat, existingPat);

				String existingPatID = existingPat.getId();

				// See if the new patient is being uploaded as a replacement for
				// the old patient with updated data. If so, a duplicate
				// will be initiated. To prevent this case, skip any patients
				// with an identical ID as the one being found in this method
				if (!StringUtils.equals(existingPatID, newPatID)) {

					// If first date of birth check is unsuccessful, then do a
					// partial date of birth check to see if month and year still
					// match
					if (!dobTF) {
						// Only evaluated when the full date check fails; a full match already
						// implies the same month and year.
						dobMYTF = doesPartialBirthDateMatch(newPat, existingPat);
					}

					// Only proceed if any of the potential criteria are
					// met
					if (!ssnTF && !dobTF && !dobMYTF && !fIDTF && !lnTF && !fnTF && !genderTF) {
						// Skips patients sharing no field; patientCriteriaCheck would return -1
						// for them anyway, since every criteria set needs at least three flags.
						continue;
					}

					// Check patient for any of the specified matching
					// criteria
					residentMatchNumber = patientCriteriaCheck(ssnTF, dobTF, lnTF, fnTF, genderTF, fIDTF, dobMYTF);

					// Each matching patient overwrites the previous one, so the result reports the
					// last match in set iteration order, not the strongest criteria set.
					if (residentMatchNumber > 0) {
						result.setMatched(true);
						result.setResidentMatchNumber(residentMatchNumber);
						result.setExistingPatient(existingPat);
						result.setNewPatient(newPat);

						// Numbers 1 and 9 have no message, so this is null for them.
						String message = this.getResidentMatchImportMessage(residentMatchNumber);
						result.setResidentMatchImportMessage(message);
					}
				}
			}
		}

		return result;
	}

	/**
	 * @param patientDAO
	 *            'PatientDAO'-allows access to the database
	 * @param providerDAO
	 *            'ProviderDAO'-allows access to the database
	 * @param newRes
	 *            the new resident to compare to other residents in the database
	 * @return a patient Map with the new resident's provider ID as the key
	 */
	public Map<String, Set<IPatient>> findPatientsForResidentMatch(GenericDAO<?, ?> patientDAO, GenericDAO<?, ?> providerDAO, IPatient newRes,
			Map<String, Set<IPatient>> patientMap, boolean enhanced) {

		// The provider ID keys the map entry that residentMatchCriteria later reads.
		IProvider newResProvider = newRes.getProvider();
		String key = newResProvider.getId();
		// A fresh set replaces any earlier entry for this key; patients found under several
		// providers are held once, by the set's equality rule.
		HashSet<IPatient> patientSet = new HashSet<IPatient>();
		// Specifies the pieces of info needed for resident matching
		String[] searchProperties = { "id", "firstName", "lastName", "birthDate", "birthDateSubmitCode", "socialSecurityNumber",
				"genderCode", "prov.id", "prov.facilityStateCode", "prov.facilityId" };

		/*
		 * When enhanced is set, only the patients within the current provider are retrieved.
		 */
		if (enhanced) {
			// Enhanced mode limits the candidates to the new resident's own provider.
			CriteriaQuery q = new CriteriaQuery();
			q.add(new Alias[] { new Alias("provider", "prov") });
			q.add(new Criterion[] { Restrictions.eq("provider", newResProvider) });

			List<Object[]> tempPatList = new ArrayList<Object[]>();

			try {
				// On a search failure the trace is printed and the empty list is kept, so the map
				// gets an empty set rather than an exception.
				tempPatList = patientDAO.find(q, searchProperties, new PatientMatchResultTransformer());
			} catch (SearchException e) {
				e.printStackTrace();
			}

			// Only rows the transformer turned into Patient objects are kept; anything else it
			// returns is dropped.
			for (Object obj : tempPatList) {
				if (obj instanceof Patient) {
					patientSet.add((Patient) obj);
				}
			}
			patientMap.put(key, patientSet);
			return patientMap;
		}

		/*
		 * Otherwise, retrieve the newRes's facility state, find the providers within that state, and collect all of the patients under
		 * those providers for matching.
		 */

		String stateCode = newResProvider.getFacilityStateCode();

		// The wider search takes every provider in the new resident's facility state, so
		// candidates span facilities and the facility ID flag matters.
		CriteriaQuery providerq = new CriteriaQuery();
		providerq.add(new Criterion[] { Restrictions.eq("facilityStateCode", stateCode) });

		// List that contains the list of providers that have the same facility
		// state code key
		List<IProvider> providerList = new ArrayList<IProvider>();

		try {
			// On a search failure the trace is printed and providerList stays empty.
			providerList = providerDAO.find(providerq);
		} catch (SearchException e) {
			e.printStackTrace();
		}

		// Collect the patients of every provider found in the state
		for (IProvider provider : providerList) {
			// Add all of the patients associated with the provider
			CriteriaQuery q = new CriteriaQuery();
			// The alias lets the "prov." search properties resolve to provider columns.
			q.add(new Alias[] { new Alias("provider", "prov") });
			q.add(new Criterion[] { Restrictions.eq("provider", provider) });

			List<Object[]> tempPatList = new ArrayList<Object[]>();

			try {
				tempPatList = patientDAO.find(q, searchProperties, new PatientMatchResultTransformer());
			} catch (SearchException e) {
				e.printStackTrace();
			}

			for (Object obj : tempPatList) {
				if (obj instanceof Patient) {
					patientSet.add((Patient) obj);
				}

			}
		}
		// One entry holds the patients of all providers in the state, under the new resident's own
		// provider ID.
		patientMap.put(key, patientSet);

		return patientMap;
	}

	/**
	 * Set 1 needs all six flags; it implies set 9, so it must be checked before set 9 to be
	 * reported.
	 */
	protected boolean criteria1(boolean ssnTF, boolean dobTF, boolean lnTF, boolean fnTF, boolean genderTF, boolean fIDTF) {

		if (ssnTF && dobTF && lnTF && fnTF && genderTF && fIDTF) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same as set 1 without the facility ID.
	 */
	protected boolean criteria9(boolean ssnTF, boolean dobTF, boolean lnTF, boolean fnTF, boolean genderTF) {

		if (ssnTF && dobTF && lnTF && fnTF && genderTF) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Set 11 needs SSN, facility ID, last name and gender.
	 */
	protected boolean criteria11(boolean ssnTF, boolean fIDTF, boolean lnTF, boolean genderTF) {

		if (fIDTF && ssnTF && lnTF && genderTF) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Set 3 needs no SSN, so it catches residents with a missing or placeholder SSN.
	 */
	protected boolean criteria3(boolean dobTF, boolean lnTF, boolean fnTF, boolean genderTF) {
		if (dobTF && lnTF && fnTF && genderTF) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Set 4 needs no names, so it catches name changes or misspellings.
	 */
	protected boolean criteria4(boolean ssnTF, boolean dobTF, boolean genderTF) {
		if (ssnTF && dobTF && genderTF) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Set 5 needs no birth date.
	 */
	protected boolean criteria5(boolean ssnTF, boolean lnTF, boolean fnTF, boolean genderTF) {
		if (ssnTF && lnTF && fnTF && genderTF) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The only set that accepts a month and year birth date match (dobMYTF).
	 */
	protected boolean criteria6(boolean fIDTF, boolean dobMYTF, boolean lnTF, boolean fnTF, boolean genderTF) {
		if (fIDTF && dobMYTF && lnTF && fnTF && genderTF) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Set 10 drops gender; every case it covers that also has matching gender is already taken by
	 * set 9.
	 */
	protected boolean criteria10(boolean ssnTF, boolean dobTF, boolean lnTF, boolean fnTF) {
		if (ssnTF && dobTF && lnTF && fnTF) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Go through patient information using all potential criteria
	 */
	protected int patientCriteriaCheck(boolean ssnTF, boolean dobTF, boolean lnTF, boolean fnTF, boolean genderTF, boolean fIDTF, boolean dobMYTF) {

		// The sets are tried strictest first and the first hit wins, so -1 means no set matched;
		// reordering the checks changes which number is reported.
		int result = -1;

		// Check criteria set 1
		if (criteria1(ssnTF, dobTF, lnTF, fnTF, genderTF, fIDTF)) {
			result = 1;
			return result;
		}

		// Check criteria set 9
		if (criteria9(ssnTF, dobTF, lnTF, fnTF, genderTF)) {
			result = 9;
			return result;
		}
		// Check criteria set 11
		if (criteria11(ssnTF, fIDTF, lnTF, genderTF)) {
			result = 11;
			return result;
		}
		// Check criteria set 3
		if (criteria3(dobTF, lnTF, fnTF, genderTF)) {
			result = 3;

			return result;
		}
		// Check criteria set 4
		if (criteria4(ssnTF, dobTF, genderTF)) {
			result = 4;

			return result;
		}
		// Check criteria set 5
		if (criteria5(ssnTF, lnTF, fnTF, genderTF)) {
			result = 5;

			return result;
		}
		// Check criteria set 6
		if (criteria6(fIDTF, dobMYTF, lnTF, fnTF, genderTF)) {
			result = 6;
			return result;
		}
		// Check criteria set 10
		if (criteria10(ssnTF, dobTF, lnTF, fnTF)) {
			result = 10;
			return result;
		}

		return result;
	}

	// **********************************************
	// Methods to check for matched fields
	// **********************************************

	protected boolean doesBirthDateMatch(IPatient newPat, IPatient existingPat) {
		// Retrieve values for date of birth and the date of birth submit code
		// for both the new and existing patients
		Date newPatDOB = newPat.getBirthDate();
		// A match needs 'S' submit codes on both sides and equal, non-null dates; Date.equals
		// compares to the millisecond, so a stored time of day makes equal days differ.
		Date existingPatDOB = existingPat.getBirthDate();
		String existingPatBDSubmitCode = existingPat.getBirthDateSubmitCode();
		String newPatBDSubmitCode = newPat.getBirthDateSubmitCode();

		// Check to see if the following criteria pass:
		// For both new and existing patients, the date of birth submit code
		// must equal 'S'. Also, the existing patient's date of birth must be
		// non-null and equal to the new patient's date of birth
		if (existingPatBDSubmitCode.equalsIgnoreCase("S") && newPatBDSubmitCode.equalsIgnoreCase("S")) {
			if (existingPatDOB != null && existingPatDOB.equals(newPatDOB)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	protected boolean doesPartialBirthDateMatch(IPatient newPat, IPatient existingPat) {

		// Retrieve values for the date of birth submit code for both the new
		// and existing patients
		String existingPatBDSubmitCode = existingPat.getBirthDateSubmitCode();
		String newPatBDSubmitCode = newPat.getBirthDateSubmitCode();

		// Without a stored birth date on either side there is no month and year to compare
		if (existingPat.getBirthDate() == null || newPat.getBirthDate() == null) {
			return false;
		}

		// Create Calendar dobCal that can be used to confirm the month and year
		// of the first date of birth check
		Calendar existingPatientDobCal = new GregorianCalendar();
		// Strict mode makes get() reject out-of-range fields; the dates here come from Date
		// objects, so fields are always valid.
		existingPatientDobCal.setLenient(false);
		existingPatientDobCal.setTime(existingPat.getBirthDate());

		Calendar newPatientDobCal = new GregorianCalendar();
		newPatientDobCal.setLenient(false);
		newPatientDobCal.setTime(newPat.getBirthDate());

		// Retrieve month and year values for the date of birth calendar for
		// both the new and existing patients
		int existingPatientMonth = existingPatientDobCal.get(Calendar.MONTH);
		int existingPatientYear = existingPatientDobCal.get(Calendar.YEAR);

		int newPatientMonth = newPatientDobCal.get(Calendar.MONTH);
		int newPatientYear = newPatientDobCal.get(Calendar.YEAR);

		// Check to see if the following criteria pass:
		// For both new and existing patients, the date of birth submit code
		// must NOT equal 'M'. Also, the year and month of both patients must
		// match
		if (!existingPatBDSubmitCode.equalsIgnoreCase("M") && !newPatBDSubmitCode.equalsIgnoreCase("M")) {
			// MONTH is zero-based, but both sides use it, so the comparison holds; for example,
			// 1980-03-02 and 1980-03-28 match.
			if (existingPatientYear == newPatientYear && existingPatientMonth == newPatientMonth) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	protected boolean doesSSNMatch(IPatient newPat, IPatient existingPat) {
		// Retrieve Social Security Numbers for both the new and existing
		// patients
		String newPatSSN = StringUtils.replace(newPat.getSocialSecurityNumber(), "-", "");
		// Dashes are removed so "123-45-6789" and "123456789" compare equal.
		String existingPatSSN = StringUtils.replace(existingPat.getSocialSecurityNumber(), "-", "");

		// Check to see if the following criteria pass:
		// Both Social Security Numbers must be non-blank, the new patient's
		// must not be '^', and both must be equal
		if (StringUtils.isNotBlank(newPatSSN) && StringUtils.isNotBlank(existingPatSSN) && !StringUtils.equals(newPatSSN, "^")) {
			// Only the new SSN is checked for the "^" placeholder; an existing "^" can match only
			// a new "^", which is already rejected.
			if (StringUtils.equals(newPatSSN, existingPatSSN)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	protected boolean doesFacIDMatch(IPatient newPat, IPatient existingPat) {
		// Retrieve Facility ID values for both the new and existing
		// patients
		String newPatFacID = StringUtils.stripToEmpty(newPat.getProvider().getFacilityId());
		String existingPatFacID = StringUtils.stripToEmpty(existingPat.getProvider().getFacilityId());

		// Return true if both Facility IDs are equal
		// Else, return false
		if (StringUtils.equals(newPatFacID, existingPatFacID)) {
			// Two blank facility IDs count as a match.
			return true;
		} else {
			return false;
		}
	}

	protected boolean doesFirstNameMatch(IPatient newPat, IPatient existingPat) {
		// Retrieve First Name values for both the new and existing
		// patients
		String newPatFirstName = StringUtils.stripToEmpty(newPat.getFirstName());
		String existingPatFirstName = StringUtils.stripToEmpty(existingPat.getFirstName());

		// Return true if both First Names are valid and equal
		// Else, return false
		if (StringUtils.isNotBlank(newPatFirstName) && StringUtils.isNotBlank(existingPatFirstName) && !StringUtils.equals(newPatFirstName, "^")
				&& StringUtils.equalsIgnoreCase(newPatFirstName, existingPatFirstName)) {
			// Names are compared ignoring case after trimming; blank names and a new "^" never
			// match.
			return true;
		} else {
			return false;
		}
	}

	protected boolean doesLastNameMatch(IPatient newPat, IPatient existingPat) {
		// Retrieve Last Name values for both the new and existing
		// patients
		String newPatLastName = StringUtils.stripToEmpty(newPat.getLastName());
		String existingPatLastName = StringUtils.stripToEmpty(existingPat.getLastName());

		// Return true if both Last Names are equal
		// Else, return false
		if (StringUtils.equalsIgnoreCase(newPatLastName, existingPatLastName)) {
			// Unlike first name, blank or "^" last names on both sides count as a match.
			return true;
		} else {
			return false;
		}
	}

	protected boolean doesGenderMatch(IPatient newPat, IPatient existingPat) {
		// Retrieve Gender values for both the new and existing
		// patients
		String newPatGender = StringUtils.stripToEmpty(newPat.getGenderCode());
		String existingPatGender = StringUtils.stripToEmpty(existingPat.getGenderCode());

		// Return true if both Genders are equal
		// Else, return false
		if (StringUtils.equalsIgnoreCase(newPatGender, existingPatGender)) {
			// Blank genders on both sides count as a match.
			return true;
		} else {
			return false;
		}
	}

	public String getResidentMatchImportMessage(int residentMatchNumber) {
		String message = null;

		// The JHAVEN project labels the facility as an agency
		Project project = ProjectUtils.getProject();
		// Only the label changes between projects; the criteria are the same.
		String facility = "Facility ID";

		if (project.getName().equalsIgnoreCase("JHAVEN")) {
			facility = "Agency ID";
		}

		switch (residentMatchNumber) {
		case 3:
			// Messages name State ID though no state comparison is made here; the wider candidate
			// search only gathers residents from the same facility state.
			message = "(Criteria Set 3: Date of Birth, Last Name, First Name, Gender, State ID, " + facility + ")";
			break;

		case 4:
			message = "(Criteria Set 4: SSN, Date of Birth, Gender, State ID, " + facility + ")";
			break;

		case 5:
			message = "(Criteria Set 5: SSN, Last Name, First Name, Gender, State ID, " + facility + ")";
			break;

		case 6:
			message = "(Criteria Set 6: " + facility + ", Date of Birth (month/year), Last Name, First Name, Gender, State ID)";
			break;

		case 10:
			message = "(Criteria Set 10: SSN, Date of Birth, Last Name, First Name, State ID, " + facility + ")";
			break;

		case 11:
			message = "(Criteria Set 11: SSN, " + facility + ", Last Name, Gender, State ID)";
			break;

		// Numbers 1, 9 and -1 fall through here and yield null.
		default:

		}

		return message;
	}

}

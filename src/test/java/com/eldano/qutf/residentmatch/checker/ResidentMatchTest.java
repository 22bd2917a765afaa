/*
 * The tests drive ResidentMatch in two ways. Some seed an in-memory H2 database and check which
 * stored residents the candidate search returns. Others hand residentMatchCriteria one stored
 * resident and read which criteria set number comes back. Each rule test changes one field against
 * a fixed stored resident, so the expected number shows which set fires first.
 */
package com.eldano.qutf.residentmatch.checker;

import static com.eldano.qutf.residentmatch.example.ResidentMatchExample.openDatabase;
import static com.eldano.qutf.residentmatch.example.ResidentMatchExample.patient;
import static com.eldano.qutf.residentmatch.example.ResidentMatchExample.provider;
import static com.eldano.qutf.residentmatch.example.ResidentMatchExample.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.eldano.qutf.admin.model.patient.IPatient;
import com.eldano.qutf.admin.model.patient.impl.Patient;
import com.eldano.qutf.admin.model.provider.impl.Provider;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.hibernate.SessionFactory;
import org.ifmc.qms.hibernate.dao.GenericDAO;
import org.junit.Test;

public class ResidentMatchTest {

	/**
	 * JUnit 4 makes a new instance for each test method, so these fixtures start fresh each time
	 * even though saving and matching use them.
	 */
	private final ResidentMatch residentMatch = new ResidentMatch();
	/**
	 * oak and elm share state IA with different facility ids, while pine is in NE. That lets the
	 * tests separate same-provider, same-state and other-state residents.
	 */
	private final Provider oak = provider("P1", "IA", "F100");
	private final Provider elm = provider("P2", "IA", "F200");
	private final Provider pine = provider("P3", "NE", "F300");
	private final Patient mary = patient("R1", oak, "Mary", "Smith", "1930-03-02", "S", "123-45-6789", "F");
	/**
	 * Its SSN "^" is the value the SSN test treats as a placeholder. R4, saved in find, repeats
	 * this resident under pine.
	 */
	private final Patient ann = patient("R3", elm, "Ann", "Jones", "1935-07-14", "S", "^", "F");

	// **********************************************
	// The jobs, on Hibernate over H2
	// **********************************************

	@Test
	public void enhancedFindGivesTheProviderOwnResidentsWithAllFields() {
		// The new resident copies R3's data but sits under oak. An enhanced find is expected to
		// return only oak's residents R1 and R2, keyed by P1, with R1's fields read back intact.
		Map<String, Set<IPatient>> patientMap = find(patient("N1", oak, "Ann", "Jones", "1935-07-14", "S", "^", "F"), true);

		assertEquals(Collections.singleton("P1"), patientMap.keySet());
		assertEquals(new TreeSet<String>(Arrays.asList("R1", "R2")), ids(patientMap.get("P1")));
		for (IPatient found : patientMap.get("P1")) {
			if (found.getId().equals("R1")) {
				assertEquals(fields(mary), fields(found));
			}
		}
	}

	@Test
	public void stateWideFindGivesEveryResidentOfTheStateUnderTheNewResidentProvider() {
		// A state-wide find still keys everything under the new resident's provider P1 and adds
		// elm's R3. It leaves out pine's R4 because pine is in NE.
		Map<String, Set<IPatient>> patientMap = find(patient("N1", oak, "Ann", "Jones", "1935-07-14", "S", "^", "F"), false);

		assertEquals(Collections.singleton("P1"), patientMap.keySet());
		assertEquals(new TreeSet<String>(Arrays.asList("R1", "R2", "R3")), ids(patientMap.get("P1")));
	}

	@Test
	public void matchReportsTheCriteriaSetBothResidentsAndTheMessage() {
		Patient newRes = patient("N1", oak, "Ann", "Jones", "1935-07-14", "S", "^", "F");

		// Of the candidates R1, R2 and R3, only R3 shares name, birth date and gender, and the
		// test expects that pair to report set 3.
		ResidentMatchResult result = residentMatch.residentMatchCriteria(find(newRes, false), newRes);

		assertTrue(result.isMatched());
		assertEquals(3, result.getResidentMatchNumber());
		assertEquals("R3", result.getExistingIPatient().getId());
		assertSame(newRes, result.getNewPatient());
		assertEquals("(Criteria Set 3: Date of Birth, Last Name, First Name, Gender, State ID, Facility ID)", result.getResidentMatchImportMessage());
	}

	@Test
	public void importMessageNamesTheFacilityAfterTheProject() {
		// Setting qms.project changes the wording of set 11 from the default. It is cleared in
		// finally so the set 6 check below and later tests see the property unset.
		System.setProperty("qms.project", "JHAVEN");
		try {
			assertEquals("(Criteria Set 11: SSN, Agency ID, Last Name, Gender, State ID)", residentMatch.getResidentMatchImportMessage(11));
		} finally {
			System.clearProperty("qms.project");
		}
		assertEquals("(Criteria Set 6: Facility ID, Date of Birth (month/year), Last Name, First Name, Gender, State ID)",
				residentMatch.getResidentMatchImportMessage(6));
		// Sets 1 and 9 carry no import message, so the method returns null for them.
		assertNull(residentMatch.getResidentMatchImportMessage(1));
		assertNull(residentMatch.getResidentMatchImportMessage(9));
	}

	// **********************************************
	// The rules the match rests on
	// **********************************************

	@Test
	public void noMatchForTheResidentItselfOrOneSharingNothing() {
		// Same id and same provider count as the resident itself and give -1. The stranger shares
		// no field, so it gives -1 with no existing patient.
		ResidentMatchResult itself = match(mary, patient("R1", oak, "Mary", "Smith", "1930-03-02", "S", "123-45-6789", "F"));
		ResidentMatchResult stranger = match(mary, patient("N1", elm, "Jane", "Jones", "1950-08-09", "S", "999999999", "M"));

		assertFalse(itself.isMatched());
		assertEquals(-1, itself.getResidentMatchNumber());
		assertFalse(stranger.isMatched());
		assertEquals(-1, stranger.getResidentMatchNumber());
		assertNull(stranger.getExistingIPatient());
	}

	@Test
	public void theFirstCriteriaSetThatHoldsWins() {
		assertEquals(1, matchNumber(mary, patient("N1", oak, "Mary", "Smith", "1930-03-02", "S", "123-45-6789", "F")));
		assertEquals(9, matchNumber(mary, patient("N1", elm, "Mary", "Smith", "1930-03-02", "S", "123-45-6789", "F")));
		assertEquals(11, matchNumber(mary, patient("N1", oak, "Jane", "Smith", "1930-03-02", "S", "123-45-6789", "F")));
		assertEquals(3, matchNumber(mary, patient("N1", elm, "Mary", "Smith", "1930-03-02", "S", "999-99-9999", "F")));
		assertEquals(4, matchNumber(mary, patient("N1", oak, "Mary", "Jones", "1930-03-02", "S", "123-45-6789", "F")));
		assertEquals(5, matchNumber(mary, patient("N1", elm, "Mary", "Smith", "1931-03-02", "S", "123-45-6789", "F")));
		assertEquals(6, matchNumber(mary, patient("N1", oak, "Mary", "Smith", "1930-03-20", "S", "999-99-9999", "F")));
		assertEquals(10, matchNumber(mary, patient("N1", elm, "Mary", "Smith", "1930-03-02", "S", "123-45-6789", "M")));
	}

	@Test
	public void fullBirthDateNeedsSubmitCodeSAndMRefusesMonthAndYear() {
		// With submit code "E", the identical date still passes month/year set 6, so a full-date
		// set is not what matches here. With "M", a date differing only in day fails, and a
		// different year fails too.
		assertEquals(6, matchNumber(mary, patient("N1", oak, "Mary", "Smith", "1930-03-02", "E", "999-99-9999", "F")));
		assertEquals(-1, matchNumber(mary, patient("N1", oak, "Mary", "Smith", "1930-03-20", "M", "999-99-9999", "F")));
		assertEquals(-1, matchNumber(mary, patient("N1", oak, "Mary", "Smith", "1931-03-20", "S", "999-99-9999", "F")));
		Patient undated = patient("N1", elm, "Mary", "Smith", "1930-03-02", "S", "123-45-6789", "F");
		undated.setBirthDate(null);
		assertEquals(5, matchNumber(mary, undated));
	}

	@Test
	public void ssnMatchesWithoutDashesButNeverAsPlaceholder() {
		// The dashless "123456789" still matches R1's "123-45-6789", so set 4 holds.
		assertEquals(4, matchNumber(mary, patient("N1", oak, "Mary", "Jones", "1930-03-02", "S", "123456789", "F")));
		Patient placeholder = patient("R2", oak, "Mary", "Smith", "1930-03-02", "S", "^", "F");
		assertEquals(-1, matchNumber(placeholder, patient("N1", oak, "Mary", "Jones", "1930-03-02", "S", "^", "F")));
	}

	@Test
	public void blankOrPlaceholderFirstNamesNeverMatch() {
		// " ANN " matches "Ann", so the first name is compared trimmed and case-blind. A "^" pair
		// or a null against a blank never matches.
		assertEquals(3, matchNumber(ann, patient("N1", oak, " ANN ", "Jones", "1935-07-14", "S", "^", "F")));
		assertEquals(-1, matchNumber(patient("R2", elm, "^", "Jones", "1935-07-14", "S", "^", "F"), patient("N1", oak, "^", "Jones", "1935-07-14",
				"S", "^", "F")));
		assertEquals(-1, matchNumber(patient("R2", elm, null, "Jones", "1935-07-14", "S", "^", "F"), patient("N1", oak, " ", "Jones", "1935-07-14",
				"S", "^", "F")));
	}

	@Test
	public void blankLastNamesGendersAndFacilityIdsMatchEachOther() {
		// A null last name, gender and facility id on one side against "" or " " on the other
		// still yields set 1, so blank and null count as equal for these fields.
		Patient stored = patient("R2", provider("P4", "IA", null), "Mary", null, "1930-03-02", "S", "123456789", null);

		assertEquals(1, matchNumber(stored, patient("N1", provider("P5", "IA", " "), "Mary", "", "1930-03-02", "S", "123456789", " ")));
	}

	// **********************************************
	// Helpers
	// **********************************************

	/**
	 * Stores Mary and another resident under oak, Ann under elm in the same state and one in
	 * another state, then finds the candidates for newRes as the import does.
	 */
	private Map<String, Set<IPatient>> find(Patient newRes, boolean enhanced) {
		// hbm2ddl "create" rebuilds the tables each time the factory is built, so each call starts
		// empty and re-saving R1 does not clash with a key left from an earlier test.
		SessionFactory sessionFactory = openDatabase();
		try {
			save(sessionFactory, oak, elm, pine, mary, patient("R2", oak, "John", "Brown", "1928-11-20", "S", "987654321", "M"), ann,
					patient("R4", pine, "Ann", "Jones", "1935-07-14", "S", "^", "F"));
			// The search gets a new empty map and the test uses the map it returns.
			return residentMatch.findPatientsForResidentMatch(new GenericDAO<Patient, String>(sessionFactory, Patient.class),
					new GenericDAO<Provider, String>(sessionFactory, Provider.class), newRes, new HashMap<String, Set<IPatient>>(), enhanced);
		} finally {
			// Closing in finally frees the factory even when an assertion or search fails.
			sessionFactory.close();
		}
	}

	private ResidentMatchResult match(IPatient stored, Patient newPat) {
		Map<String, Set<IPatient>> patientMap = new HashMap<String, Set<IPatient>>();
		// The stored resident is keyed under the new resident's provider id, the same key the
		// searches use, so the criteria run without a database.
		patientMap.put(newPat.getProvider().getId(), new HashSet<IPatient>(Collections.singleton(stored)));
		return residentMatch.residentMatchCriteria(patientMap, newPat);
	}

	private int matchNumber(IPatient stored, Patient newPat) {
		return match(stored, newPat).getResidentMatchNumber();
	}

	private Set<String> ids(Set<IPatient> patients) {
		// Sorting into a TreeSet lets the comparison ignore the order the search returned.
		Set<String> ids = new TreeSet<String>();
		for (IPatient patient : patients) {
			ids.add(patient.getId());
		}
		return ids;
	}

	/**
	 * Flattening every field, the provider's included, into one string lets one assertEquals
	 * compare a stored resident with what the database returns.
	 */
	private String fields(IPatient patient) {
		return Arrays.asList(patient.getId(), patient.getFirstName(), patient.getLastName(), patient.getBirthDate().toString(),
				patient.getBirthDateSubmitCode(), patient.getSocialSecurityNumber(), patient.getGenderCode(), patient.getProvider().getId(),
				patient.getProvider().getFacilityStateCode(), patient.getProvider().getFacilityId()).toString();
	}
}

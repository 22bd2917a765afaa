/*
 * The example runs the import's steps end to end on an in-memory H2 database. It saves three
 * providers and four residents, then searches candidates for a new resident, first among that
 * provider's residents and then state-wide, into the same map. Finally it runs the criteria
 * against the map and prints the outcome. The static helpers build and save the entities, and the
 * tests reuse them. openDatabase must come before save, and save must come before any search.
 */
package com.eldano.qutf.residentmatch.example;

import com.eldano.qutf.admin.model.patient.IPatient;
import com.eldano.qutf.admin.model.patient.impl.Patient;
import com.eldano.qutf.admin.model.provider.impl.Provider;
import com.eldano.qutf.residentmatch.checker.ResidentMatch;
import com.eldano.qutf.residentmatch.checker.ResidentMatchResult;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.ifmc.qms.hibernate.dao.GenericDAO;

/**
 * Does the import's part: stores providers and residents, then checks a new resident against them.
 */
public class ResidentMatchExample {

	/**
	 * java.util.logging may discard a logger no one references, taking its level with it, so the
	 * static field keeps the setting in force.
	 */
	private static final Logger HIBERNATE_LOG = Logger.getLogger("org.hibernate");

	public static void main(String[] args) {
		// This keeps Hibernate's java.util.logging output to severe messages so the printed
		// results stand out.
		HIBERNATE_LOG.setLevel(Level.SEVERE);
		SessionFactory sessionFactory = openDatabase();
		Provider oak = provider("P1", "IA", "F100");
		Provider elm = provider("P2", "IA", "F200");
		Provider pine = provider("P3", "NE", "F300");
		save(sessionFactory, oak, elm, pine,
				patient("R1", oak, "Mary", "Smith", "1930-03-02", "S", "123-45-6789", "F"),
				patient("R2", oak, "John", "Brown", "1928-11-20", "S", "987654321", "M"),
				patient("R3", elm, "Ann", "Jones", "1935-07-14", "S", "^", "F"),
				patient("R4", pine, "Ann", "Jones", "1935-07-14", "S", "^", "F"));

		GenericDAO<Patient, String> patientDAO = new GenericDAO<Patient, String>(sessionFactory, Patient.class);
		GenericDAO<Provider, String> providerDAO = new GenericDAO<Provider, String>(sessionFactory, Provider.class);

		// Ann Jones comes in again, now as a resident of the first provider
		Patient newRes = patient("N1", oak, "Ann", "Jones", "1935-07-14", "S", "^", "F");
		ResidentMatch residentMatch = new ResidentMatch();
		Map<String, Set<IPatient>> patientMap = new HashMap<String, Set<IPatient>>();

		// Both searches fill the same map. The second size is read after the state-wide search and
		// stays under the new resident's provider id, which is oak's.
		residentMatch.findPatientsForResidentMatch(patientDAO, providerDAO, newRes, patientMap, true);
		// get relies on the search having put an entry under oak's id, which is the new resident's
		// provider.
		System.out.println("Candidates of provider " + oak.getId() + ": " + patientMap.get(oak.getId()).size());
		residentMatch.findPatientsForResidentMatch(patientDAO, providerDAO, newRes, patientMap, false);
		System.out.println("Candidates in state " + oak.getFacilityStateCode() + ": " + patientMap.get(oak.getId()).size());

		ResidentMatchResult result = residentMatch.residentMatchCriteria(patientMap, newRes);
		System.out.println("Matched: " + result.isMatched() + ", criteria set " + result.getResidentMatchNumber());
		// An unmatched result has no existing resident to print.
		if (result.isMatched()) {
			System.out.println("Existing resident: " + result.getExistingIPatient().getId());
			System.out.println("Import message: " + result.getResidentMatchImportMessage());
		}
		sessionFactory.close();
	}

	/**
	 * @return a session factory on a new in-memory H2 database, its schema made by Hibernate
	 */
	public static SessionFactory openDatabase() {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes.
		// Without it, the rows saved here would vanish when save's session closes and before the
		// DAO's own sessions open.
		return new Configuration().setProperty("hibernate.connection.url", "jdbc:h2:mem:residents;DB_CLOSE_DELAY=-1")
				.setProperty("hibernate.hbm2ddl.auto", "create").addAnnotatedClass(Patient.class).addAnnotatedClass(Provider.class)
				.buildSessionFactory();
	}

	/**
	 * All entities go into one transaction, in the order given. Providers are passed first so
	 * residents point at saved rows.
	 */
	public static void save(SessionFactory sessionFactory, Object... entities) {
		Session session = sessionFactory.openSession();
		session.beginTransaction();
		for (Object entity : entities) {
			session.save(entity);
		}
		session.getTransaction().commit();
		session.close();
	}

	public static Provider provider(String id, String facilityStateCode, String facilityId) {
		Provider provider = new Provider();
		provider.setId(id);
		provider.setFacilityStateCode(facilityStateCode);
		provider.setFacilityId(facilityId);
		return provider;
	}

	/**
	 * @param birthDate
	 *            yyyy-mm-dd
	 */
	public static Patient patient(String id, Provider provider, String firstName, String lastName, String birthDate, String birthDateSubmitCode,
			String socialSecurityNumber, String genderCode) {
		Patient patient = new Patient();
		patient.setId(id);
		patient.setProvider(provider);
		patient.setFirstName(firstName);
		patient.setLastName(lastName);
		// valueOf accepts only yyyy-[m]m-[d]d and throws IllegalArgumentException otherwise, null
		// included, so callers wanting no birth date set it after this.
		patient.setBirthDate(java.sql.Date.valueOf(birthDate));
		patient.setBirthDateSubmitCode(birthDateSubmitCode);
		patient.setSocialSecurityNumber(socialSecurityNumber);
		patient.setGenderCode(genderCode);
		return patient;
	}
}

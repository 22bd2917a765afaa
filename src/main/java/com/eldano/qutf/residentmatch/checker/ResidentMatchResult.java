/*
 * Holds the outcome of one resident match check. ResidentMatch.residentMatchCriteria creates it
 * unmatched and sets every field whenever a criteria set scores above zero.
 */
package com.eldano.qutf.residentmatch.checker;

import com.eldano.qutf.admin.model.patient.IPatient;

public class ResidentMatchResult {

	private boolean matched = false;
	/**
	 * Stays -1 when no set matched; otherwise it holds the set number found first in the order 1,
	 * 9, 11, 3, 4, 5, 6, 10.
	 */
	private int residentMatchNumber = -1;
	/**
	 * Remains null for sets 1 and 9, which getResidentMatchImportMessage has no case for.
	 */
	private String residentMatchImportMessage = null;

	/**
	 * When several existing patients match, the one seen last in set iteration wins.
	 */
	private IPatient existingIPatient = null;
	private IPatient newIPatient = null;

	public boolean isMatched() {
		return matched;
	}

	public void setMatched(boolean matched) {
		this.matched = matched;
	}

	public int getResidentMatchNumber() {
		return residentMatchNumber;
	}

	public void setResidentMatchNumber(int residentMatchNumber) {
		this.residentMatchNumber = residentMatchNumber;
	}

	public String getResidentMatchImportMessage() {
		return residentMatchImportMessage;
	}

	public void setResidentMatchImportMessage(String residentMatchImportMessage) {
		this.residentMatchImportMessage = residentMatchImportMessage;
	}

	public IPatient getExistingIPatient() {
		return existingIPatient;
	}

	public void setExistingPatient(IPatient existingPatient) {
		this.existingIPatient = existingPatient;
	}

	public IPatient getNewPatient() {
		return newIPatient;
	}

	public void setNewPatient(IPatient newIPatient) {
		this.newIPatient = newIPatient;
	}

}// end ResidentMatchResult

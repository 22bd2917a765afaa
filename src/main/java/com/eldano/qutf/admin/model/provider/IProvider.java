package com.eldano.qutf.admin.model.provider;

/**
 * A provider (facility) that residents belong to.
 */
public interface IProvider {

	String getId();

	/**
	 * Residents of all providers sharing this code are candidates in a state-wide find.
	 */
	String getFacilityStateCode();

	String getFacilityId();

}

// Stand-in for the QMS framework, which no registry serves: only what the resident match calls.
package org.ifmc.qms.hibernate;

/**
 * Thrown by the DAOs when a search fails.
 */
public class SearchException extends Exception {
	private static final long serialVersionUID = 1L;

	public SearchException(Throwable cause) {
		super(cause);
	}
}

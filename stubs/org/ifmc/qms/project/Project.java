// Stand-in for the QMS framework, which no registry serves: only what the resident match calls.
package org.ifmc.qms.project;

/**
 * The project an import runs for.
 */
public class Project {

	private final String name;

	public Project(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}

// Stand-in for the QMS framework, which no registry serves: only what the resident match calls.
package org.ifmc.qms.util;

import org.ifmc.qms.project.Project;

public class ProjectUtils {

	/**
	 * @return the current project, named by the system property qms.project (empty when unset)
	 */
	public static Project getProject() {
		return new Project(System.getProperty("qms.project", ""));
	}
}

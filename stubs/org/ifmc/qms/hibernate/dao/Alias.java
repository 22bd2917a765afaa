// Stand-in for the QMS framework, which no registry serves: only what the resident match calls.
package org.ifmc.qms.hibernate.dao;

/**
 * Names an association path of the searched entity, so criterions and properties can refer to it.
 */
public class Alias {

	private final String path;
	private final String alias;

	public Alias(String path, String alias) {
		this.path = path;
		this.alias = alias;
	}

	public String getPath() {
		return path;
	}

	public String getAlias() {
		return alias;
	}
}

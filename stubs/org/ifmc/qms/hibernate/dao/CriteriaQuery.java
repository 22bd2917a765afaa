// Stand-in for the QMS framework, which no registry serves: only what the resident match calls.
package org.ifmc.qms.hibernate.dao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.hibernate.criterion.Criterion;

/**
 * What a search is made of: the aliases it joins and the criterions the results must meet.
 */
public class CriteriaQuery {

	private final List<Alias> aliases = new ArrayList<Alias>();
	private final List<Criterion> criterions = new ArrayList<Criterion>();

	public void add(Alias[] aliases) {
		this.aliases.addAll(Arrays.asList(aliases));
	}

	public void add(Criterion[] criterions) {
		this.criterions.addAll(Arrays.asList(criterions));
	}

	public List<Alias> getAliases() {
		return aliases;
	}

	public List<Criterion> getCriterions() {
		return criterions;
	}
}

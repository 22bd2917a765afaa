// Stand-in for the QMS framework, which no registry serves: only what the resident match calls.
package org.ifmc.qms.hibernate.dao;

import java.io.Serializable;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.transform.ResultTransformer;
import org.ifmc.qms.hibernate.SearchException;

/**
 * Searches one entity class through Hibernate, a session for each search.
 */
public class GenericDAO<T, ID extends Serializable> {

	private final SessionFactory sessionFactory;
	private final Class<T> entityClass;

	public GenericDAO(SessionFactory sessionFactory, Class<T> entityClass) {
		this.sessionFactory = sessionFactory;
		this.entityClass = entityClass;
	}

	/**
	 * @return the entities that meet the query
	 */
	public <E> List<E> find(CriteriaQuery query) throws SearchException {
		return find(query, null, null);
	}

	/**
	 * @return what the transformer makes of the rows of the named properties, in that order; the
	 *         entities themselves when no properties are named
	 */
	@SuppressWarnings({ "unchecked", "deprecation" })
	public <E> List<E> find(CriteriaQuery query, String[] properties, ResultTransformer transformer) throws SearchException {
		Session session = sessionFactory.openSession();
		try {
			Criteria criteria = session.createCriteria(entityClass);
			for (Alias alias : query.getAliases()) {
				criteria.createAlias(alias.getPath(), alias.getAlias());
			}
			for (Criterion criterion : query.getCriterions()) {
				criteria.add(criterion);
			}
			if (properties != null) {
				ProjectionList projection = Projections.projectionList();
				for (String property : properties) {
					projection.add(Projections.property(property));
				}
				criteria.setProjection(projection);
				criteria.setResultTransformer(transformer);
			}
			return criteria.list();
		} catch (HibernateException e) {
			throw new SearchException(e);
		} finally {
			session.close();
		}
	}
}

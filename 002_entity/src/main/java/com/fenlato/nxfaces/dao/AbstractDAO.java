package com.fenlato.nxfaces.dao;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

/**
 * Data access for one entity type, on the persistence unit arq-pu unless a subclass gives another
 * {@link EntityManager}.
 *
 * @param <T> entity type, taken from the generic type argument that a subclass gives
 */
public abstract class AbstractDAO<T> {

    private static final Logger LOG = Logger.getLogger(AbstractDAO.class.getName());

    @PersistenceContext(unitName = "arq-pu")
    private EntityManager em;

    private final CriteriaGetter criteriaGetter = new CriteriaGetter();

    /**
     * Get the {@link EntityManager} instance.
     *
     * @return EntityManager
     */
    public EntityManager getEntityManager() {
        return em;
    }

    public CriteriaGetter getCriteriaGetter() {
        return criteriaGetter;
    }

    /**
     * The first class argument found walking up from the runtime class, so container proxies and
     * generic intermediate DAOs are passed over.
     */
    @SuppressWarnings("unchecked")
    public Class<T> getEntityClass() {
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (argument instanceof Class) {
                    return (Class<T>) argument;
                }
            }
        }
        throw new IllegalStateException("No entity type on " + getClass());
    }

    /**
     * Every row, in id order.
     */
    public List<T> findAll() {
        return findList(null, criteriaGetter.getOrderAttributeAsc("id"));
    }

    /**
     * @param predicateGetter where clause, or null for every row
     * @param orderGetter order, or null for none
     */
    public List<T> findList(CriteriaGetter.PredicateGetter predicateGetter, CriteriaGetter.OrderGetter orderGetter) {
        return createQuery(predicateGetter, orderGetter).getResultList();
    }

    public T findFirstByAttributeEqual(String attribute, Object value) {
        List<T> result = createQuery(criteriaGetter.getPredicateAttributeEqual(attribute, value), null)
                .setMaxResults(1).getResultList();
        return result.isEmpty() ? null : result.get(0);
    }

    public long findCount(CriteriaGetter.PredicateGetter predicateGetter) {
        CriteriaBuilder builder = getEntityManager().getCriteriaBuilder();
        CriteriaQuery<Long> query = builder.createQuery(Long.class);
        Root<T> root = query.from(getEntityClass());
        query.select(builder.count(root)).where(predicateGetter.get(builder, root));
        return getEntityManager().createQuery(query).getSingleResult();
    }

    /**
     * Inserts an entity without an id, updates one with an id. The entities it refers to are
     * looked up by id, whether or not they were loaded here.
     *
     * @return the entity as stored, with its id
     */
    public T save(T entity) {
        return getEntityManager().merge(entity);
    }

    public void persist(T entity) {
        getEntityManager().persist(entity);
    }

    /**
     * Deletes the row of the entity's id, if there is one.
     */
    public void delete(T entity) {
        Object id = getEntityManager().getEntityManagerFactory().getPersistenceUnitUtil().getIdentifier(entity);
        T stored = id == null ? null : getEntityManager().find(getEntityClass(), id);
        if (stored != null) {
            getEntityManager().remove(stored);
        }
    }

    private TypedQuery<T> createQuery(CriteriaGetter.PredicateGetter predicateGetter, CriteriaGetter.OrderGetter orderGetter) {
        CriteriaBuilder builder = getEntityManager().getCriteriaBuilder();
        CriteriaQuery<T> query = builder.createQuery(getEntityClass());
        Root<T> root = query.from(getEntityClass());
        if (predicateGetter != null) {
            query.where(predicateGetter.get(builder, root));
        }
        if (orderGetter != null) {
            query.orderBy(orderGetter.get(builder, root));
        }
        return getEntityManager().createQuery(query);
    }
}

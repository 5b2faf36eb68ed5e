package com.fenlato.nxfaces.dao;

import java.util.List;
import java.util.logging.Logger;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

/**
 * Builds the pieces of a DAO's criteria queries. Each piece is made when the DAO runs the query,
 * from that query's builder and root.
 */
public class CriteriaGetter {

    private static final Logger LOG = Logger.getLogger(CriteriaGetter.class.getName());

    /**
     * A where clause of a query.
     */
    public interface PredicateGetter {

        Predicate get(CriteriaBuilder builder, Root<?> root);
    }

    /**
     * An order of a query.
     */
    public interface OrderGetter {

        Order get(CriteriaBuilder builder, Root<?> root);
    }

    public PredicateGetter getPredicateAttributeEqual(String attribute, Object value) {
        return (builder, root) -> builder.equal(root.get(attribute), value);
    }

    /**
     * Rows where any of the attributes, numbers included, contains the text, ignoring case.
     */
    public PredicateGetter getPredicateAnyAttributeContains(List<String> attributes, String text) {
        String pattern = "%" + text.toLowerCase() + "%";
        return (builder, root) -> builder.or(attributes.stream()
                .map(attribute -> builder.like(builder.lower(root.get(attribute).as(String.class)), pattern))
                .toArray(Predicate[]::new));
    }

    public OrderGetter getOrderAttributeAsc(String attribute) {
        return (builder, root) -> builder.asc(root.get(attribute));
    }
}

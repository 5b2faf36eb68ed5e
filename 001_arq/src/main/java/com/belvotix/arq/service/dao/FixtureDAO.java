/*
 * Stateless DAO for Fixture entities that adds a name check. FixtureService.duplicate calls it in
 * a loop until it finds a free generated name.
 */
package com.belvotix.arq.service.dao;

import com.belvotix.arq.model.entity.Fixture;
import com.fenlato.nxfaces.dao.AbstractDAO;

import javax.ejb.Stateless;

/**
 * DAO para Fixture.
 *
 */
@Stateless
public class FixtureDAO extends AbstractDAO<Fixture> {

    /**
     * Returns true when at least one fixture has a name exactly equal to the argument.
     */
    public boolean existsName(String name) {        
        return findCount(getCriteriaGetter().getPredicateAttributeEqual("name", name)) > 0;
    }
    
}

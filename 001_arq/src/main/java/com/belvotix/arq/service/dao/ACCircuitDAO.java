/*
 * Stateless DAO for ACCircuit entities that adds a lookup of the first circuit whose name
 * attribute equals a given value.
 */
package com.belvotix.arq.service.dao;

import com.belvotix.arq.model.entity.ACCircuit;
import com.fenlato.nxfaces.dao.AbstractDAO;

import javax.ejb.Stateless;

/**
 * DAO para ACCircuit
 *
 */
@Stateless
public class ACCircuitDAO extends AbstractDAO<ACCircuit> {

    public ACCircuit findByName(String name) {
        return findFirstByAttributeEqual("name", name);
    }

}

package com.belvotix.arq.service.dao;

import com.belvotix.arq.model.entity.FixtureGroup;
import com.fenlato.nxfaces.dao.AbstractDAO;

import javax.ejb.Stateless;

/**
 * DAO para Grupo de Luminárias.
 *
 */
@Stateless
public class FixtureGroupDAO extends AbstractDAO<FixtureGroup> {

}

package com.belvotix.arq.service.dao;

import com.belvotix.arq.model.entity.Color;
import com.fenlato.nxfaces.dao.AbstractDAO;

import javax.ejb.Stateless;

/**
 * DAO para Color.
 *
 */
@Stateless
public class ColorDAO extends AbstractDAO<Color> {

}

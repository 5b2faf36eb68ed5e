package com.belvotix.arq.service.dao;

import com.belvotix.arq.model.entity.SceneItem;
import com.fenlato.nxfaces.dao.AbstractDAO;

import javax.ejb.Stateless;

/**
 * DAO para SceneItem.
 *
 */
@Stateless
public class SceneItemDAO extends AbstractDAO<SceneItem> {

}

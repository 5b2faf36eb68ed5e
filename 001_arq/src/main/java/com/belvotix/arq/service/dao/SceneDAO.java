package com.belvotix.arq.service.dao;

import com.belvotix.arq.model.entity.Scene;
import com.fenlato.nxfaces.dao.AbstractDAO;

import javax.ejb.Stateless;

/**
 * DAO para Scene.
 *
 */
@Stateless
public class SceneDAO extends AbstractDAO<Scene> {

}

package com.belvotix.arq.service.dao;

import com.belvotix.arq.model.entity.SceneStep;
import com.fenlato.nxfaces.dao.AbstractDAO;

import javax.ejb.Stateless;

/**
 * DAO para SceneStep.
 *
 */
@Stateless
public class SceneStepDAO extends AbstractDAO<SceneStep> {

}

package com.belvotix.arq.service.dao;

import com.belvotix.arq.model.entity.Scheduler;
import com.fenlato.nxfaces.dao.AbstractDAO;

import javax.ejb.Stateless;

/**
 * DAO para Scheduler.
 *
 */
@Stateless
public class SchedulerDAO extends AbstractDAO<Scheduler> {

}

/*
 * Stateless EJB for Config entities, adding a lookup by name.
 */
package com.belvotix.arq.service.dao.adm;

import com.belvotix.arq.model.entity.adm.Config;

import javax.ejb.Stateless;

@Stateless
public class ConfigDAO extends AdmAbstractDAO<Config> {

	/**
	 * Delegates to the inherited findFirstByAttributeEqual on the "name" attribute.
	 */
	public Config findByName(String name) {
		return this.findFirstByAttributeEqual("name", name);
	}

}

/*
 * Stateless EJB giving ArtNetInterface entities the inherited DAO operations, adding nothing.
 */
package com.belvotix.arq.service.dao.adm;

import com.belvotix.arq.model.entity.adm.ArtNetInterface;

import javax.ejb.Stateless;

@Stateless
public class ArtNetInterfaceDAO extends AdmAbstractDAO<ArtNetInterface> {

}

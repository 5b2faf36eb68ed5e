/*
 * Stateless DAO for User entities that adds a lookup of the first user whose login attribute
 * equals a given value.
 */
package com.belvotix.arq.service.dao;

import com.belvotix.arq.model.entity.User;
import com.fenlato.nxfaces.dao.AbstractDAO;

import javax.ejb.Stateless;

/**
 * DAO para User.
 *
 */
@Stateless
public class UserDAO extends AbstractDAO<User> {

    public User findByLogin(String login){
        return findFirstByAttributeEqual("login", login);
    }    
    
    
}

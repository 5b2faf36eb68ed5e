/*
 * A persisted user identified only by a unique login, which LoginMB looks up by the container's
 * remote user name.
 */
package com.belvotix.arq.model.entity;

import com.fenlato.nxfaces.model.entity.AutoIdEntity;

import javax.persistence.Column;
import javax.persistence.Entity;

@Entity
public class User extends AutoIdEntity {

    @Column(unique = true)
    private String login;

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }
}

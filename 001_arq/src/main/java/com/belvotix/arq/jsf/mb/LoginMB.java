package com.belvotix.arq.jsf.mb;

import com.belvotix.arq.model.entity.User;
import com.belvotix.arq.service.dao.UserDAO;

import java.io.Serializable;
import java.util.logging.Logger;

import javax.enterprise.context.SessionScoped;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;

/**
 * Usuário da sessão
 *
 */
@Named
@SessionScoped
public class LoginMB implements Serializable {

    private static final Logger LOG = Logger.getLogger(LoginMB.class.getName());

    @Inject
    private UserDAO userDAO;

    private User user;

    /**
     * @return o usuário com o login que o container autenticou, ou null quando ninguém entrou
     */
    public User getUser() {
        if (user == null) {
            String login = FacesContext.getCurrentInstance().getExternalContext().getRemoteUser();
            if (login != null) {
                user = userDAO.findByLogin(login);
            }
        }
        return user;
    }
}

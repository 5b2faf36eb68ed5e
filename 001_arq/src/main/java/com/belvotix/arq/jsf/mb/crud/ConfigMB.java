/*
 * CRUD bean for Config records that filters globally on name and value. After each save it runs
 * InitService.init, so newly stored configuration values are read in.
 */
package com.belvotix.arq.jsf.mb.crud;

import com.belvotix.arq.model.entity.adm.Config;
import com.belvotix.arq.service.InitService;
import com.belvotix.arq.service.dao.adm.ConfigDAO;
import com.fenlato.nxfaces.dao.AbstractDAO;

import java.util.Arrays;
import java.util.List;

import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

@Named
@ViewScoped
public class ConfigMB extends ArqCRUD<Config> {

    @Inject
    private ConfigDAO dao;

    @Inject
    private InitService initService;

    @Override
    public AbstractDAO<Config> getDAO() {
        return dao;
    }

    /**
     * Chamada para rodar o serviço de init para buscar valores novos de
     * configuração.
     */
    @Override
    public void save() {
        // ArqCRUD.save catches and reports its own exceptions, so init runs even when the save
        // failed.
        super.save();
        initService.init();
    }

    @Override
    protected List<String> getGlobalFilterAttributeNames() {
        return Arrays.asList("name", "value");
    }
}

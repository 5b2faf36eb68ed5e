package com.belvotix.arq.service;

import com.belvotix.arq.model.DefaultConfig;
import com.belvotix.arq.model.entity.adm.Config;
import com.belvotix.arq.service.dao.adm.ConfigDAO;

import javax.ejb.Stateless;
import javax.inject.Inject;

/**
 * Gerencia Configurações.
 *
 */
@Stateless
public class ConfigService {

    @Inject
    private ConfigDAO dao;

    /**
     * Grava o valor da configuração
     *
     * @param defaultConfig
     * @param value
     */
    public void save(DefaultConfig defaultConfig, Object value) {
        Config config = findConfig(defaultConfig);
        if (config == null) {
            config = new Config();
            config.setName(defaultConfig.getName());
        }
        config.setValue(value.toString());

        dao.save(config);
    }

    /**
     * Busca o valor de uma configuração
     *
     * @param defaultConfig
     * @return valor
     */
    public String getValue(DefaultConfig defaultConfig) {
        Config config = findConfig(defaultConfig);
        if (config != null) {
            return config.getValue();
        }
        return defaultConfig.getValue();
    }

    /**
     * Busca o valor de uma configuração como inteiro
     *
     * @param defaultConfig
     * @return valor inteiro
     */
    public int getValueAsInt(DefaultConfig defaultConfig) {
        return Integer.parseInt(getValue(defaultConfig));
    }

    /**
     * Busca o valor de uma configuração como double
     *
     * @param defaultConfig
     * @return valor double
     */
    public double getValueAsDouble(DefaultConfig defaultConfig) {
        return Double.parseDouble(getValue(defaultConfig));
    }

    /**
     * Busca o valor de uma configuração como boolean
     *
     * @param defaultConfig
     * @return valor boolean
     */
    public boolean getValueAsBoolean(DefaultConfig defaultConfig) {
        return Boolean.parseBoolean(getValue(defaultConfig));
    }

    /**
     * Busca uma configuração
     *
     * @param defaultConfig
     * @return config ou null
     */
    private Config findConfig(DefaultConfig defaultConfig) {
        return dao.findByName(defaultConfig.getName());
    }

}

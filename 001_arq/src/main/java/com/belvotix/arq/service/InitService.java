package com.belvotix.arq.service;

import com.belvotix.arq.model.DefaultConfig;
import com.fenlato.nxfaces.logging.HtmlHandler;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.ejb.Singleton;
import javax.ejb.Startup;
import javax.inject.Inject;

/**
 * Started first: the other startup services depend on it.
 *
 */
@Singleton
@Startup
public class InitService {

    private static final Logger LOG = Logger.getLogger(InitService.class.getName());

    @Inject
    private ConfigService configService;

    /**
     * Aplica o nível e o número de linhas do log ao HtmlHandler, ligado uma vez ao logger raiz.
     * Chamado de novo quando a configuração muda.
     */
    @PostConstruct
    public void init() {
        try {
            HtmlHandler handler = HtmlHandler.getInstance();
            handler.setLevel(Level.parse(configService.getValue(DefaultConfig.LOG_LEVEL)));
            handler.setMaxLines(configService.getValueAsInt(DefaultConfig.LOG_MAX_LINES));
            Logger root = Logger.getLogger("");
            if (!Arrays.asList(root.getHandlers()).contains(handler)) {
                root.addHandler(handler);
            }
            LOG.log(Level.INFO, "InitService started: log level {0}, {1} lines",
                    new Object[]{handler.getLevel(), configService.getValue(DefaultConfig.LOG_MAX_LINES)});
        } catch (Exception ex) {
            LOG.log(Level.SEVERE, "Init error", ex);
        }
    }
}

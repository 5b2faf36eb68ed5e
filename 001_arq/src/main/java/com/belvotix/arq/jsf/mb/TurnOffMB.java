package com.belvotix.arq.jsf.mb;

import com.belvotix.arq.model.Scripts;

import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.enterprise.context.SessionScoped;
import javax.inject.Inject;
import javax.inject.Named;

@Named
@SessionScoped
public class TurnOffMB implements Serializable {

    private static final Logger LOG = Logger.getLogger(TurnOffMB.class.getName());


    @Inject
    private LoginMB loginMB;

    public void turnOff() {
        // pequeno atraso antes de mandar o comando de power off para o Linux
        try {
            Thread.sleep(500);
        } catch (InterruptedException ex) {
            LOG.log(Level.SEVERE, null, ex);
        }

        String[] params = new String[0]; //0 parâmetros para o script
        Scripts.runScript(Scripts.TURN_OFF, params);
    }


    public void resetNow() {
        // pequeno atraso antes de mandar o comando de restart para o Linux
        try {
            Thread.sleep(500);
        } catch (InterruptedException ex) {
            LOG.log(Level.SEVERE, null, ex);
        }
        
        
        String[] params = new String[0]; //0 parâmetros para o script
        Scripts.runScript(Scripts.RESET_NOW, params);
    }
}

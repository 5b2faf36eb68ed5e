/*
 * Session-scoped holder for the OS network settings: IP, mask, gateway and two DNS servers, each
 * as dotted text. getSystemNetwork runs the GET_NET_CONFIG script and fills the fields from its
 * output tokens. The view edits the fields through the setters, and setSystemNetwork passes them
 * to the SET_NET_CONFIG script. The fields stay null until a read matches or the view sets them.
 */
package com.belvotix.arq.jsf.mb;

import com.belvotix.arq.model.Scripts;

import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.enterprise.context.SessionScoped;
import javax.inject.Named;

/**
 * Classe para acessar scripts de configuração de rede do Linux
 *
 */
@Named
@SessionScoped
public class NetworkMB implements Serializable {

    private static final Logger LOG = Logger.getLogger(NetworkMB.class.getName());
    /**
     * Joins the four octet tokens that make up each address.
     */
    private static final String SEPARATOR = ".";
    private String ip;
    private String mask;
    private String gateway;
    private String dns1;
    private String dns2;

    /**
     * Busca configuração de rede no SO
     */
    public void getSystemNetwork() {

        String[] netConfigResult = Scripts.runScript(Scripts.GET_NET_CONFIG, null);
        LOG.log(Level.INFO, "GetNetConfig results {0}", String.join(" ", netConfigResult));

        if (netConfigResult.length == Scripts.GET_NET_CONFIG_RETURN_SIZE) {
            setIp(netConfigResult[2] + SEPARATOR + netConfigResult[3] + SEPARATOR + netConfigResult[4] + SEPARATOR + netConfigResult[5]);
            setMask(netConfigResult[6] + SEPARATOR + netConfigResult[7] + SEPARATOR + netConfigResult[8] + SEPARATOR + netConfigResult[9]);
            setGateway(netConfigResult[10] + SEPARATOR + netConfigResult[11] + SEPARATOR + netConfigResult[12] + SEPARATOR + netConfigResult[13]);
            setDns1(netConfigResult[14] + SEPARATOR + netConfigResult[15] + SEPARATOR + netConfigResult[16] + SEPARATOR + netConfigResult[17]);
            setDns2(netConfigResult[18] + SEPARATOR + netConfigResult[19] + SEPARATOR + netConfigResult[20] + SEPARATOR + netConfigResult[21]);
        }
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getDns1() {
        return dns1;
    }

    public void setDns1(String dns1) {
        this.dns1 = dns1;
    }

    public String getDns2() {
        return dns2;
    }

    public void setDns2(String dns2) {
        this.dns2 = dns2;
    }

    /**
     * Chama script para setar os dados no SO, direto na interface
     */
    public void setSystemNetwork() {
        //true false é para indicar DHCP desligado ou ligado, e o true final é para reiniciar
        String[] params = new String[]{"false", getIp(), getMask(), getGateway(), getDns1(), getDns2(), "true"};
        // The script's returned output is discarded here.
        Scripts.runScript(Scripts.SET_NET_CONFIG, params);
    }
}

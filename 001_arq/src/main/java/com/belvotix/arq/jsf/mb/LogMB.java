/*
 * Exposes to views the log that HtmlHandler renders as HTML, fetching it at most once per request
 * and reusing it for later getLog calls.
 */
package com.belvotix.arq.jsf.mb;

import com.fenlato.nxfaces.logging.HtmlHandler;

import java.io.Serializable;

import javax.enterprise.context.RequestScoped;
import javax.inject.Named;

/**
 * Mostra Log
 *
 */
@Named
@RequestScoped
public class LogMB implements Serializable {

    private String log;

    public String getLog() {
        if (log == null) {
            log = HtmlHandler.getInstance().getAsHtml();
        }
        return log;
    }
}

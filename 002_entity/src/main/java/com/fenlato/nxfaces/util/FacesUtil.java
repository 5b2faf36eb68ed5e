package com.fenlato.nxfaces.util;

import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

/**
 * Messages of the current JSF request, from the application's message bundle.
 */
public class FacesUtil {

    private static final Logger LOG = Logger.getLogger(FacesUtil.class.getName());

    /**
     * @param key key in the message bundle named in faces-config.xml
     * @return the text in the view's locale
     */
    public static String getBundleString(String key) {
        FacesContext context = FacesContext.getCurrentInstance();
        return ResourceBundle.getBundle(context.getApplication().getMessageBundle(),
                context.getViewRoot().getLocale(), Thread.currentThread().getContextClassLoader()).getString(key);
    }

    public static void addMsgInfoBundle(String key) {
        addMsg(FacesMessage.SEVERITY_INFO, getBundleString(key), null);
    }

    public static void addMsg(FacesMessage.Severity severity, String summary, String detail) {
        FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(severity, summary, detail));
    }
}

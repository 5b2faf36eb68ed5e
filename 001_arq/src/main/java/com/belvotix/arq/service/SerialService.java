package com.belvotix.arq.service;

import com.pi4j.system.SystemInfo;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.Stateless;

/**
 * Service for hardware serial
 *
 */
@Stateless
public class SerialService {

    private static final Logger LOG = Logger.getLogger(SerialService.class.getName());

    static {
        LOG.setLevel(Level.ALL);
    }

    public static final String DEFAULT_SOFTWARE_SERIAL = "0";

    /**
     * Retorna serial no caso de rodar no raspberry, caso contrário retorna um valor
     *
     * @return retorna o serial
     */
    public String getHardwareSerial() {
        String serial = null;
        
        try {
            serial = SystemInfo.getSerial().replaceFirst("^0*", "");
        }
        catch (Exception ex) {
            serial = DEFAULT_SOFTWARE_SERIAL;
            LOG.log(Level.FINEST, MessageFormat.format("Error retrieving hardware serial. Using software serial {0}", serial), ex);
        }
        
        return serial;
    }

}

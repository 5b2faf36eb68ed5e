package com.belvotix.arq.service;

import com.belvotix.arq.model.DefaultConfig;
import com.belvotix.arq.model.SerialDate;
import com.pi4j.system.SystemInfo;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.Stateless;
import javax.inject.Inject;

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

    @Inject
    private ConfigService configService;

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

    /**
     * Retorna o serial gravado, ou monta e grava um quando não há
     *
     * @return o serial
     */
    public String getCurrentSerialOrBuild() {
        String serial = configService.getValue(DefaultConfig.SERIAL);
        if (serial.isEmpty()) {
            serial = buildSerialAndSave();
        }
        return serial;
    }

    /**
     * Monta o serial pelo hardware, ou pela data quando só há o serial de software, e o grava
     *
     * @return o serial novo
     */
    public String buildSerialAndSave() {
        String serial = getHardwareSerial();
        if (DEFAULT_SOFTWARE_SERIAL.equals(serial)) {
            serial = SerialDate.build();
        }
        configService.save(DefaultConfig.SERIAL, serial);
        return serial;
    }

}

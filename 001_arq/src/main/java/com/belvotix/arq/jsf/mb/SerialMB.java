/*
 * View-scoped page bean that edits the stored device name and MQTT enabled flag through
 * ConfigService. It loads both values when the view is created. Saving the values, or generating a
 * new serial, calls MqttService.init again. That rereads the serial and config, so the broker
 * connection picks up the change straight away.
 */
package com.belvotix.arq.jsf.mb;

import com.belvotix.arq.model.DefaultConfig;
import com.belvotix.arq.service.ConfigService;
import com.belvotix.arq.service.MqttService;
import com.belvotix.arq.service.SerialService;
import com.fenlato.nxfaces.util.FacesUtil;

import java.io.Serializable;

import javax.annotation.PostConstruct;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

@Named
@ViewScoped
public class SerialMB implements Serializable {

    @Inject
    private SerialService serialService;
    @Inject
    private ConfigService configService;
    @Inject
    private MqttService mqttService;

    private String name;
    private boolean enabled;

    @PostConstruct
    public void init() {
        this.name = configService.getValue(DefaultConfig.SERIAL_NAME);
        this.enabled = configService.getValueAsBoolean(DefaultConfig.MQTT_ENABLED);
    }

    public void save() {
        FacesUtil.addMsgInfoBundle("SerialUpdated");
        configService.save(DefaultConfig.SERIAL_NAME, this.name);
        configService.save(DefaultConfig.MQTT_ENABLED, this.enabled);
        // Applies the new settings: reconnects when enabled, and only closes any existing client
        // when disabled.
        mqttService.init();
    }

    public void buildSerial() {
        serialService.buildSerialAndSave();
        // The new serial becomes the client id and topic suffix because init rereads it before
        // reconnecting.
        mqttService.init();
    }

    /**
     * Read on every render, so it shows whatever serial the service currently holds.
     */
    public String getSerial() {
        return serialService.getCurrentSerialOrBuild();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}

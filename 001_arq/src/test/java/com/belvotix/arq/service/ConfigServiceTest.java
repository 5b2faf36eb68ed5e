/*
 * Runs ConfigService and SerialService inside a TestContainer. Each setting is expected to read as
 * its default until it is saved, and a later save overrides an earlier one. The serial is built on
 * first use, returned unchanged afterwards, and replaced and stored under DefaultConfig.SERIAL
 * when rebuilt.
 */
package com.belvotix.arq.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.belvotix.arq.TestContainer;
import com.belvotix.arq.model.DefaultConfig;

import org.junit.Test;

/**
 * Jobs 13 and 17: settings fall back to their defaults until saved; the serial is made once and
 * kept until a new one is built.
 */
public class ConfigServiceTest {

    /**
     * JUnit 4 creates a new test instance, and with it a new container, for each test method.
     */
    private final TestContainer container = new TestContainer();

    @Test
    public void valuesAreTheDefaultsUntilSaved() throws Exception {
        ConfigService config = container.get(ConfigService.class);
        assertEquals(1000, config.getValueAsInt(DefaultConfig.LOG_MAX_LINES));
        assertFalse(config.getValueAsBoolean(DefaultConfig.MQTT_ENABLED));
        assertEquals("tcp://localhost:1883", config.getValue(DefaultConfig.MQTT_URI));
        config.save(DefaultConfig.LOG_MAX_LINES, 20);
        config.save(DefaultConfig.MQTT_ENABLED, true);
        // LOG_MAX_LINES is saved twice, and the read below expects the second value, 30.
        config.save(DefaultConfig.LOG_MAX_LINES, 30);
        assertEquals(30, config.getValueAsInt(DefaultConfig.LOG_MAX_LINES));
        assertTrue(config.getValueAsBoolean(DefaultConfig.MQTT_ENABLED));
    }

    @Test
    public void serialIsMadeOnFirstUseAndKeptUntilRebuilt() throws Exception {
        SerialService serialService = container.get(SerialService.class);
        String serial = serialService.getCurrentSerialOrBuild();
        // The serial is expected to be 17 characters long, and a second call returns the same one.
        assertEquals(17, serial.length());
        assertEquals(serial, serialService.getCurrentSerialOrBuild());
        Thread.sleep(5);
        // After the 5 ms pause, the rebuilt serial must differ from the first and be the value
        // that ConfigService then returns for SERIAL.
        String rebuilt = serialService.buildSerialAndSave();
        assertNotEquals(serial, rebuilt);
        assertEquals(rebuilt, container.get(ConfigService.class).getValue(DefaultConfig.SERIAL));
    }
}

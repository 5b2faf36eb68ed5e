/*
 * Lists configuration keys, each with a default value stored as a string. Every constructor
 * argument is turned into text through toString, and a key given no argument gets the empty
 * string. getName derives a lower-case, dashed key from the constant's name.
 */
package com.belvotix.arq.model;

import java.util.logging.Level;

public enum DefaultConfig {

    LOG_LEVEL(Level.FINE),
    LOG_MAX_LINES(1000),
    TUNNEL_SERVER("http://tunnel-server.example"),
    TUNNEL_SERVER_URL("tunnel-server.example"),
    TUNNEL_ENABLED(false),
    SERIAL_NAME,
    SERIAL,
    MQTT_ENABLED(false),
    MQTT_URI("tcp://localhost:1883"),
    MQTT_USER,
    MQTT_PASSWORD,
    TIMEZONE("America/Recife"),
    FILE_ARQODB("arq.odb"),
    FILE_ARQADMODB("arq-adm.odb"),
    FILE_ARQODB_DOWNLOAD("/mnt/flash/download/arq.odb"),
    FILE_ARQADMODB_DOWNLOAD("/mnt/flash/download/arq-adm.odb"),
    FILE_ARQODB_UPLOAD("/mnt/flash/upload/arq.odb"),
    FILE_ARQADMODB_UPLOAD("/mnt/flash/upload/arq-adm.odb"),
    FILE_SST("/mnt/flash/data/sst");

    private final String value;

    private DefaultConfig(Object value) {
        // Level.FINE becomes "FINE", 1000 becomes "1000" and false becomes "false".
        this.value = value.toString();
    }

    private DefaultConfig() {
        this("");
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        // For example, FILE_ARQODB_DOWNLOAD becomes file-arqodb-download.
        return toString().replaceAll("_", "-").toLowerCase();
    }

}

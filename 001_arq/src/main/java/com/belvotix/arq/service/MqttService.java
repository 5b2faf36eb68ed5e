/*
 * Bridges an MQTT broker to scene control, keyed by the device serial. A connect reads the enabled
 * flag, URI and credentials from config, opens a client named after the serial and subscribes to
 * action/<serial>. It then publishes the scene list and device info. The inner callback handles
 * incoming actions by driving SceneWorker, then notifies WebSocket clients. Every connect starts
 * with disconnect, so init can be called again at any time to apply changed settings or a new
 * serial. Publishing is dropped while no connected client exists.
 */
package com.belvotix.arq.service;

import com.belvotix.arq.model.DefaultConfig;
import com.belvotix.arq.model.SceneWorker;
import com.belvotix.arq.model.entity.Scene;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.ejb.DependsOn;
import javax.ejb.Singleton;
import javax.ejb.Startup;
import javax.inject.Inject;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence;
import org.json.JSONObject;

/**
 * Started eagerly after InitService and WorkerService, so it connects at deployment when MQTT is
 * enabled, with the scenes already loaded.
 */
@Singleton
@Startup
@DependsOn({"InitService", "WorkerService"})
public class MqttService {

    private static final Logger LOG = Logger.getLogger(MqttService.class.getName());
    private static final int KEEP_ALIVE_SECONDS = 30;

    @Inject
    private ConfigService configService;
    @Inject
    private SerialService serialService;
    @Inject
    private ArqWebSocket arqWebSocket;
    private MqttClient mqttClient;
    // Cached at init and used for the client id and all topic suffixes; only another init
    // refreshes it.
    private String serial;

    @PostConstruct
    public void init() {
        LOG.setLevel(Level.ALL);
        serial = serialService.getCurrentSerialOrBuild();
        connect();
    }

    @PreDestroy
    public void terminate() {
        disconnect();
    }

    private void connect() {
        try {
            // Closing first keeps a repeated init from leaving the previous client running, and
            // lets a disabled flag shut down an active connection.
            disconnect();
            if (!configService.getValueAsBoolean(DefaultConfig.MQTT_ENABLED)) {
                LOG.info("mqtt disabled");
                return;
            }
            String uri = configService.getValue(DefaultConfig.MQTT_URI);
            String user = configService.getValue(DefaultConfig.MQTT_USER);
            String password = configService.getValue(DefaultConfig.MQTT_PASSWORD);
            LOG.log(Level.INFO, "mqtt connect: {0} ({1})", new Object[]{uri, user});
            MqttConnectOptions options = new MqttConnectOptions();
            options.setAutomaticReconnect(true);
            options.setKeepAliveInterval(KEEP_ALIVE_SECONDS);
            options.setUserName(user);
            options.setPassword(password.toCharArray());
            // For serial "X1" the client id is "arq-X1" and the action topic is "action/X1";
            // in-flight messages are persisted under /tmp.
            this.mqttClient = new MqttClient(uri, "arq-" + serial, new MqttDefaultFilePersistence("/tmp"));
            mqttClient.connect(options);
            // Set before subscribing so every action message reaches messageArrived; the first
            // connectComplete has already passed, so the callback only sees reconnects.
            mqttClient.setCallback(new ArqClientCallback());
            mqttClient.subscribe("action/" + serial);
            // The current state is announced on each fresh connect so listeners need not ask with
            // "list" or "info".
            publishScenes();
            publishInfo();
        } catch (Exception ex) {
            LOG.log(Level.SEVERE, "mqtt create error", ex);
            // A failed connect closes and leaves no client, so publishJson skips publishing
            // instead of using a half-built one.
            disconnect();
            this.mqttClient = null;
        }
    }

    private void disconnect() {
        try {
            if (mqttClient != null) {
                LOG.info("mqtt disconnecting...");
                if (mqttClient.isConnected()) {
                    mqttClient.disconnectForcibly();
                }
                // Closing also ends the automatic reconnect of a client whose connection is lost.
                mqttClient.close(true);
                mqttClient = null;
                LOG.info("mqtt disconnected");
            }
        } catch (Exception ex) {
            LOG.log(Level.INFO, "mqtt disconnect error", ex);
        }
    }

    /***
     * Accions disponibles: on,off (amb id), list (publica llista escenes) o info
     */
    class ArqClientCallback implements MqttCallbackExtended {

        @Override
        public void connectComplete(boolean reconnect, String uri) {
            // The default clean session drops subscriptions, so an automatic reconnect must
            // subscribe to the action topic again.
            if (reconnect) {
                LOG.log(Level.WARNING, "mqtt reconnect: {0}", uri);
                try {
                    mqttClient.subscribe("action/" + serial);
                } catch (Exception ex) {
                    LOG.log(Level.SEVERE, "mqtt reconnect error", ex);
                }
            }
        }

        @Override
        public void connectionLost(Throwable cause) {
            LOG.warning("mqtt connection lost");
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {
            try {
                LOG.log(Level.INFO, "mqtt received topic {0} message: {1}", new Object[]{topic, message});
                // Expects a payload such as {"name":"on","id":"5"}; the id is read through
                // toString, so a number or a numeric string both parse.
                JSONObject json = new JSONObject(new String(message.getPayload()));
                String actionName = json.get("name").toString();
                switch (actionName) {
                    case "on":
                        Scene scene = findScene(json);
                        // The scene is marked running before SceneWorker adds it to its running
                        // list.
                        scene.setState(Scene.SceneState.RUNNING);
                        SceneWorker.getInstance().addSceneToRunningList(scene);
                        break;
                    case "off":
                        SceneWorker.getInstance().removeSceneFromRunningList(findScene(json));
                        break;
                    case "list":
                        publishScenes();
                        break;
                    case "info":
                        publishInfo();
                        break;
                    default:
                        // Thrown only to reach the catch below, which logs it and skips the
                        // WebSocket broadcast.
                        throw new Exception(String.format("mqtt action %s unknown", actionName));
                }
                // Only reached after an action succeeds; the broadcast carries the topic, not the
                // payload.
                arqWebSocket.sendBroadcastMessage(topic);
            } catch (Exception ex) {
                // Swallowed here because Paho shuts the client down when messageArrived throws.
                LOG.log(Level.SEVERE, "mqtt action message listener error", ex);
            }
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            LOG.log(Level.FINEST, "mqtt delivery complete: {0}", token);
        }

        private Scene findScene(JSONObject json) throws Exception {
            long id = Long.parseLong(json.get("id").toString());
            return SceneWorker.getInstance().findSceneById(id);
        }

    }

    public void publishScenes() {
        publishJson("scenes", SceneWorker.getInstance().getListScenesJson().toString());
    }

    public void publishInfo() {
        publishJson("info", getInfoJson().toString());
    }

    private void publishJson(String topic, String json) {
        LOG.log(Level.INFO, "mqtt publish topic {0} message: {1}", new Object[]{topic, json});
        // While the client is null or reconnecting, the message is logged but not sent or queued.
        if (mqttClient != null && mqttClient.isConnected()) {
            try {
                // Topic "scenes" with serial "X1" publishes to "scenes/X1", with the JSON encoded
                // in the platform default charset.
                mqttClient.publish(topic + "/" + serial, new MqttMessage(json.getBytes()));
            } catch (MqttException ex) {
                LOG.log(Level.SEVERE, "mqtt error publishing json", ex);
            }
        }
    }

    // Holds only the configured device name, e.g. {"name":"Kitchen"}; the LinkedHashMap keeps
    // insertion order for added keys.
    private JSONObject getInfoJson() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("name", configService.getValue(DefaultConfig.SERIAL_NAME));
        return new JSONObject(map);
    }

}

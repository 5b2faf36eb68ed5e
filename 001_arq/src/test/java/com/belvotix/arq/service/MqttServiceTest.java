/*
 * Drives MQTT end to end against a broker on localhost:1883. A test client subscribes to every
 * topic and queues each message as its topic, a space and its payload. The serial page switches
 * MQTT on, and the test publishes actions to action/<serial> and reads replies from
 * scenes/<serial> and info/<serial>. A mocked browser session checks the web-socket pushes, and a
 * last check shows that a stopped service does not reconnect under its client id.
 */
package com.belvotix.arq.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;

import com.belvotix.arq.TestContainer;
import com.belvotix.arq.jsf.mb.SerialMB;
import com.belvotix.arq.model.SceneWorker;
import com.belvotix.arq.model.entity.Scene;
import com.belvotix.arq.service.dao.SceneDAO;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.websocket.Session;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * Jobs 17 and 18, against the broker on localhost:1883: MQTT switched on from the serial page,
 * then scenes started and stopped, listed and described over it.
 */
public class MqttServiceTest {

    /**
     * Filled by the Paho callback thread and drained by the test thread.
     */
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();

    /**
     * Discards queued messages of other topics and returns the payload of the next one on the
     * given topic, or null after 5 s with nothing queued. The topic is matched with a trailing
     * space, so scenes/x does not match scenes/xy.
     */
    private String next(String topic) throws InterruptedException {
        String message;
        do {
            message = received.poll(5, TimeUnit.SECONDS);
        } while (message != null && !message.startsWith(topic + " "));
        return message == null ? null : message.substring(topic.length() + 1);
    }

    @Test
    public void actionsOverTheBrokerStartStopListAndDescribe() throws Exception {
        TestContainer container = new TestContainer();
        TestContainer.faces();
        Scene scene = container.saveScene("evening", 1, null, 200, 0, 0);
        SceneWorker worker = SceneWorker.getInstance();
        worker.setSceneDAO(container.get(SceneDAO.class));
        // The worker is a singleton, so it is pointed at this container's SceneDAO and its scene
        // list is reloaded before any action.
        worker.doUpdateListScenes();
        Session browser = mock(Session.class, RETURNS_DEEP_STUBS);
        // This endpoint instance is separate from the service, yet the test expects the service's
        // broadcasts to reach the mock registered here.
        new ArqWebSocket().onOpen(browser);
        MqttClient client = new MqttClient("tcp://localhost:1883", "test-" + System.nanoTime(), new MemoryPersistence());
        client.connect();
        // Subscribing to # receives every topic, including the replies the program publishes.
        client.subscribe("#", (topic, message) -> received.add(topic + " " + new String(message.getPayload())));

        SerialMB serialMB = container.get(SerialMB.class);
        String serial = serialMB.getSerial();
        serialMB.setName("stage");
        serialMB.setEnabled(true);
        // Saving with MQTT enabled is expected to publish both the scene list and the info read
        // below.
        serialMB.save();
        JSONObject listed = new JSONArray(next("scenes/" + serial)).getJSONObject(0);
        assertEquals("evening", listed.getString("name"));
        assertEquals(false, listed.getBoolean("running"));
        assertEquals("stage", new JSONObject(next("info/" + serial)).getString("name"));

        // The scene is forced to ENDED first, so the 'on' action is seen to move it to RUNNING.
        worker.findSceneById(scene.getId()).setState(Scene.SceneState.ENDED);
        client.publish("action/" + serial, ("{\"name\":\"on\",\"id\":" + scene.getId() + "}").getBytes(), 0, false);
        // The broadcast text is the action topic itself. This waits up to 5 s for the first one.
        verify(browser.getBasicRemote(), timeout(5000)).sendText("action/" + serial);
        assertTrue(worker.getCurrentScenes().contains(scene));
        assertEquals(Scene.SceneState.RUNNING, worker.findSceneById(scene.getId()).getState());
        client.publish("action/" + serial, "{\"name\":\"dance\"}".getBytes(), 0, false);
        client.publish("action/" + serial, "{\"name\":\"off\"}".getBytes(), 0, false);
        client.publish("action/" + serial, "{\"name\":\"list\"}".getBytes(), 0, false);
        // 'dance' is not a known name, and 'off' without an id was sent before 'list', yet the
        // scene is still listed as running.
        assertEquals(true, new JSONArray(next("scenes/" + serial)).getJSONObject(0).getBoolean("running"));
        client.publish("action/" + serial, ("{\"name\":\"off\",\"id\":" + scene.getId() + "}").getBytes(), 0, false);
        client.publish("action/" + serial, "{\"name\":\"info\"}".getBytes(), 0, false);
        assertEquals("stage", new JSONObject(next("info/" + serial)).getString("name"));
        assertTrue(worker.getCurrentScenes().isEmpty());
        // Four broadcasts are expected for the six actions sent, so not every action reaches the
        // browser.
        verify(browser.getBasicRemote(), timeout(5000).times(4)).sendText("action/" + serial);
        client.disconnect();

        // a client with the program's id takes its connection; once the service stops, nothing
        // reconnects and takes it back
        MqttClient other = new MqttClient("tcp://localhost:1883", "arq-" + serial, new MemoryPersistence());
        other.connect();
        Thread.sleep(300);
        container.get(MqttService.class).terminate();
        // Two and a half seconds after terminate, the other client must still be connected, so
        // nothing has reconnected under that id.
        Thread.sleep(2500);
        assertTrue(other.isConnected());
        other.disconnect();
    }
}

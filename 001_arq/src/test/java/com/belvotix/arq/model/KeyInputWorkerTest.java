/*
 * Runs KeyInputWorker on its own thread over pi4j's simulated GPIO provider, sets pin states by
 * hand and reads which scenes SceneWorker is running afterwards. Seven scenes are saved first: a
 * plain "A" and DEF1 to DEF6. The last part drives the relay pin through SceneWorkerACCircuit. The
 * worker is terminated in finally, so the thread stops even when an assertion fails.
 */
package com.belvotix.arq.model;

import static org.junit.Assert.assertEquals;

import com.belvotix.arq.TestContainer;
import com.belvotix.arq.model.entity.ACCircuit;
import com.belvotix.arq.model.entity.Fixture;
import com.belvotix.arq.model.entity.Scene;
import com.belvotix.arq.service.dao.SceneDAO;
import com.pi4j.io.gpio.GpioFactory;
import com.pi4j.io.gpio.Pin;
import com.pi4j.io.gpio.PinState;
import com.pi4j.io.gpio.RaspiPin;
import com.pi4j.io.gpio.SimulatedGpioProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Job 20, on pi4j's simulated platform: a falling edge on a key runs its action, a rising edge
 * does nothing, and the relay pin follows the AC circuits.
 */
public class KeyInputWorkerTest {

    /**
     * The provider is taken from GpioFactory during the test and shared by edge and press.
     */
    private SimulatedGpioProvider provider;

    private void edge(Pin pin, PinState state) throws InterruptedException {
        provider.setState(pin, state);
        // The pause gives the worker thread time to see the change before the test asserts on it.
        Thread.sleep(200);
    }

    private void press(Pin pin) throws InterruptedException {
        edge(pin, PinState.HIGH);
        edge(pin, PinState.LOW);
    }

    @Test
    public void keysRunTheirActionsOnAFallingEdgeAndTheRelayFollowsTheCircuits() throws Exception {
        TestContainer container = new TestContainer();
        List<Scene> scenes = new ArrayList<>();
        for (String name : new String[]{"A", "DEF1", "DEF2", "DEF3", "DEF4", "DEF5", "DEF6"}) {
            // Each scene gets a number from its position, three apart: 1, 4, 7 and so on up to 19.
            scenes.add(container.saveScene(name, scenes.size() * 3 + 1, null, 1, 2, 3));
        }
        SceneWorker worker = SceneWorker.getInstance();
        worker.setSceneDAO(container.get(SceneDAO.class));
        KeyInputWorker keys = KeyInputWorker.getInstance();
        provider = (SimulatedGpioProvider) GpioFactory.getDefaultProvider();
        new Thread(keys).start();
        try {
            // A rising edge on GPIO_01 starts nothing; the falling edge after it starts scene A.
            edge(RaspiPin.GPIO_01, PinState.HIGH);
            assertEquals(0, worker.getCurrentScenes().size());
            edge(RaspiPin.GPIO_01, PinState.LOW);
            assertEquals(Arrays.asList(scenes.get(0)), worker.getCurrentScenes());
            for (Pin pin : new Pin[]{RaspiPin.GPIO_02, RaspiPin.GPIO_03, RaspiPin.GPIO_04, RaspiPin.GPIO_05, RaspiPin.GPIO_06, RaspiPin.GPIO_10}) {
                press(pin);
            }
            assertEquals(scenes, worker.getCurrentScenes());
            // Pressing GPIO_03 a second time stops one of the DEF scenes again, leaving six
            // running.
            press(RaspiPin.GPIO_03);
            assertEquals(6, worker.getCurrentScenes().size());
            press(RaspiPin.GPIO_00);
            assertEquals(0, worker.getCurrentScenes().size());

            assertEquals(PinState.LOW, provider.getState(RaspiPin.GPIO_11));
            Fixture fixture = new Fixture();
            fixture.setaCCircuit(new ACCircuit());
            List<ACCircuit> active = new ArrayList<>();
            // Activating a circuit for a fixture and post-processing one frame switches the relay
            // pin GPIO_11 from LOW to HIGH.
            SceneWorkerACCircuit.activateACCircuit(Arrays.asList(fixture), active);
            SceneWorkerACCircuit.postProcessACCircuit(new DMXUniverses(), active);
            Thread.sleep(200);
            assertEquals(PinState.HIGH, provider.getState(RaspiPin.GPIO_11));
        } finally {
            keys.terminate();
        }
    }
}

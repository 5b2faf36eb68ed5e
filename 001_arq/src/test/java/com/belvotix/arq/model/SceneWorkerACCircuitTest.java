/*
 * Drives SceneWorkerACCircuit's static activate, pre-process and post-process steps by hand, frame
 * by frame. It checks the DMX value written for a circuit, the relay flag, and when a circuit
 * leaves the active list.
 */
package com.belvotix.arq.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belvotix.arq.model.entity.ACCircuit;
import com.belvotix.arq.model.entity.Fixture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Job 3: a circuit used by a fixture carries its value, and the relay is on, until 3600 frames
 * pass without the fixture being drawn.
 */
public class SceneWorkerACCircuitTest {

    @Test
    public void circuitAndRelayStayOnUntilTheirTimeoutRunsOut() {
        ACCircuit circuit = new ACCircuit();
        circuit.setId(1L);
        circuit.setChannel((short) 5);
        circuit.setChannelValue((short) 180);
        // This is a second object with the same id as circuit; activating through it keeps the
        // list at one entry.
        ACCircuit sameCircuitLoadedAgain = new ACCircuit();
        sameCircuitLoadedAgain.setId(1L);
        Fixture fixture = new Fixture();
        fixture.setaCCircuit(sameCircuitLoadedAgain);
        List<ACCircuit> active = new ArrayList<>(Arrays.asList(circuit));
        DMXUniverses universes = new DMXUniverses();

        SceneWorkerACCircuit.activateACCircuit(Arrays.asList(fixture), active);
        assertEquals(1, active.size());
        for (int i = 0; i < 3600; i++) {
            SceneWorkerACCircuit.preProcessACCircuit(active);
        }
        SceneWorkerACCircuit.postProcessACCircuit(universes, active);
        // Channel 5 is written to index 4 of universe 0 with the value 180. After 3600 frames the
        // relay is off, yet the circuit stays in the list.
        assertEquals((byte) 180, universes.getDMXUniverseData((short) 0).getData()[4]);
        assertEquals(Arrays.asList(circuit), active);
        assertFalse(SceneWorkerACCircuit.getRelayOn());

        // One more activation followed by one frame turns the relay on. Then 3600 frames without
        // activation empty the list.
        SceneWorkerACCircuit.activateACCircuit(Arrays.asList(fixture), active);
        SceneWorkerACCircuit.preProcessACCircuit(active);
        SceneWorkerACCircuit.postProcessACCircuit(universes, active);
        assertTrue(SceneWorkerACCircuit.getRelayOn());
        for (int i = 0; i < 3600; i++) {
            SceneWorkerACCircuit.preProcessACCircuit(active);
        }
        SceneWorkerACCircuit.postProcessACCircuit(universes, active);
        assertTrue(active.isEmpty());
    }
}

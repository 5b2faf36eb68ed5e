/*
 * Edit-colour mode: keeps the selected fixtures' AC circuits on and writes the edit colour to them
 * unfaded, skipping effect channels.
 */
package com.belvotix.arq.model;

import com.belvotix.arq.model.entity.ACCircuit;
import com.belvotix.arq.model.entity.Color;
import com.belvotix.arq.model.entity.Fixture;

import java.util.List;
import java.util.logging.Logger;

class SceneWorkerHelperModeEditColor {
    private final static Logger LOG = Logger.getLogger(SceneWorkerHelperModeEditColor.class.getName());

    /**
     * Circuits are activated before colours are written; an empty list neither activates circuits
     * nor refreshes the relay countdown.
     */
    static void processDMX(DMXUniverses universes, List<Fixture> listFixtures, List<ACCircuit> listActiveACCircuits,
                           Color editColor) {

        // 1. Create list of active AC-Circuits.
        // activate AC circuits
        SceneWorkerACCircuit.activateACCircuit(listFixtures, listActiveACCircuits);

        // 2. create DMX for selected fixtures.
        SceneWorkerApplyColorToFixture.ApplyColorToFixtures(universes, editColor, listFixtures,
                false, 0, null);
    }
}

/*
 * Keeps AC circuits switched on while fixtures wired to them are in use, through countdowns held
 * on each circuit and one static relay countdown shared by all callers. preProcessACCircuit counts
 * every countdown down by one, activateACCircuit refreshes the countdowns of circuits whose
 * fixtures are used, and postProcessACCircuit drops circuits whose countdown has gone negative and
 * writes the channel values of the rest. relayOn reports whether any fixture was activated within
 * the relay countdown.
 */
package com.belvotix.arq.model;

import com.belvotix.arq.model.entity.ACCircuit;
import com.belvotix.arq.model.entity.Fixture;

import java.util.Iterator;
import java.util.List;

public class SceneWorkerACCircuit {

    /**
     * Shared across all calls; set to 3600 whenever activateACCircuit gets a non-empty fixture
     * list, so relayOn turns false only after 3600 preProcess calls with no activation.
     */
    private static int relayTimeOut = 0;
    private static boolean relayOn = false;

    public static boolean getRelayOn() {
        return relayOn;
    }

    static public void preProcessACCircuit(List<ACCircuit> listActiveACCircuits) {
        listActiveACCircuits.forEach((acCircuit) -> {
            // A countdown stops at -1, so a circuit refreshed to 3600 is removed after 3601
            // preProcess calls without a refresh.
            if (acCircuit.getTimeOut() >= 0) {
                acCircuit.setTimeOut(acCircuit.getTimeOut() - 1);
            }
        });

        if (SceneWorkerACCircuit.relayTimeOut >= 0) {
            SceneWorkerACCircuit.relayTimeOut--;
        }
    }

    static public void activateACCircuit(List<Fixture> listFixtures, List<ACCircuit> listActiveACCircuits) {
        // create list of active AC-Circuits.
        if (0 < listFixtures.size()) {
            relayTimeOut = 60 * 60;
        }
        listFixtures.forEach((fixture) -> {
            if (null != fixture.getaCCircuit()) {
                // contains and indexOf go by equals, so a circuit shared by several fixtures is
                // listed once and refreshed through the listed element.
                if (!listActiveACCircuits.contains(fixture.getaCCircuit())) {
                    listActiveACCircuits.add(fixture.getaCCircuit()); // insert new item
                }
                // update timeout of that active item in the list.
                listActiveACCircuits.get(listActiveACCircuits.indexOf(fixture.getaCCircuit()))
                        .setTimeOut(60 * 60);
            }
        });
    }

    /**
     * iterate activeACCircuits and set universes accordingly
     */
    static public void postProcessACCircuit(DMXUniverses universes, List<ACCircuit> listActiveACCircuits) {
        Iterator<ACCircuit> iter = listActiveACCircuits.iterator();
        while (iter.hasNext()) {
            ACCircuit acCircuit = iter.next();
            // A negative countdown means expired; the iterator's remove keeps the loop valid while
            // deleting.
            if (acCircuit.getTimeOut() < 0) {
                iter.remove();
            } else {
                // set universe.
                universes.setChannelValue(acCircuit.getUniverse(),
                        acCircuit.getChannel(),
                        (byte) acCircuit.getChannelValue());
            }
        }

        // Computed after pruning, from the countdown as left by the last preProcess or activate
        // call.
        SceneWorkerACCircuit.relayOn = relayTimeOut > 0;
    }

}

/*
 * Saves fixtures in universe 2 on one shared AC circuit and asks FixtureService to duplicate each
 * one. It then checks the name number, DMX channel and universe found on the row under the saved
 * fixture's id. An existing Par10 tests that taken numbers are skipped, and addresses near 512
 * test the move into the next universe.
 */
package com.belvotix.arq.service;

import static org.junit.Assert.assertEquals;

import com.belvotix.arq.TestContainer;
import com.belvotix.arq.model.entity.ACCircuit;
import com.belvotix.arq.model.entity.Fixture;
import com.belvotix.arq.service.dao.ACCircuitDAO;
import com.belvotix.arq.service.dao.FixtureDAO;

import org.junit.Test;

/**
 * Job 6: a copy takes the next free name number and the next DMX address, moving to the next
 * universe past channel 512.
 */
public class FixtureServiceTest {

    private final TestContainer container = new TestContainer();
    /**
     * Saved at the start of the test before any duplicate call. Every fixture made by duplicate
     * points to it.
     */
    private ACCircuit circuit;

    private Fixture duplicate(String name, int dmxChannel) throws Exception {
        Fixture fixture = new Fixture();
        fixture.setName(name);
        fixture.setDmxChannel(dmxChannel);
        fixture.setUniverse(2);
        fixture.setaCCircuit(circuit);
        fixture = container.get(FixtureDAO.class).save(fixture);
        container.get(FixtureService.class).duplicate(fixture);
        // The row read back is the one with the saved fixture's id, and the assertions expect it
        // to carry the new name and address.
        return container.get(FixtureDAO.class).findFirstByAttributeEqual("id", fixture.getId());
    }

    @Test
    public void copiesTakeTheNextFreeNameAndAddress() throws Exception {
        circuit = container.get(ACCircuitDAO.class).save(new ACCircuit());
        Fixture saved = new Fixture();
        saved.setName("Par10");
        // Because Par10 already exists, a copy of Par09 must skip ahead to Par11.
        container.get(FixtureDAO.class).save(saved);
        Fixture copy = duplicate("Par09", 100);
        assertEquals("Par11", copy.getName());
        // The copy's channel is expected six past the original's, in the same universe and on the
        // same circuit.
        assertEquals(106, copy.getDmxChannel());
        assertEquals(2, copy.getUniverse());
        assertEquals(circuit, copy.getaCCircuit());

        // 507 plus 6 is 513, past 512, so the address is expected to restart at channel 1 of
        // universe 3. Wash9 becoming Wash10 shows the number may gain a digit.
        copy = duplicate("Wash9", 507);
        assertEquals("Wash10", copy.getName());
        assertEquals(1, copy.getDmxChannel());
        assertEquals(3, copy.getUniverse());
        // A copy from 502 is also expected in universe 3, even though 508 would still be at most
        // 512.
        assertEquals(3, duplicate("Bar1", 502).getUniverse());

        // A name with no number is given 2.
        assertEquals("Spot2", duplicate("Spot", 1).getName());
        // Nine rows: Par10, plus four originals and their four copies.
        assertEquals(9, container.get(FixtureDAO.class).findAll().size());
    }
}

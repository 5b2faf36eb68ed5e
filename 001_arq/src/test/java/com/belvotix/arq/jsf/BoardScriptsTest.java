/*
 * Drives NetworkMB and TurnOffMB against the scripts folder on the board. Network settings are
 * written, then read back by a fresh bean, and turn-off and restart each append one request line
 * to a log.
 */
package com.belvotix.arq.jsf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belvotix.arq.TestContainer;
import com.belvotix.arq.jsf.mb.NetworkMB;
import com.belvotix.arq.jsf.mb.TurnOffMB;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Jobs 15 and 16, through the board's scripts in /home/pi/arq-scripts (the stand-ins of
 * stubs/arq-scripts, linked there).
 */
public class BoardScriptsTest {

    private final Path folder = Paths.get("/home/pi/arq-scripts");

    @Test
    public void networkSettingsAreReadAndWritten() throws Exception {
        // Removing any saved settings first makes the first read show the board's current address.
        // The same file is deleted at the end so that later runs start alike.
        Files.deleteIfExists(folder.resolve("netconfig.saved"));
        NetworkMB network = new NetworkMB();
        network.getSystemNetwork();
        assertTrue(network.getIp().matches("\\d+\\.\\d+\\.\\d+\\.\\d+"));
        network.setIp("10.1.2.3");
        network.setMask("255.255.0.0");
        network.setGateway("10.1.0.1");
        network.setDns1("10.1.0.2");
        network.setDns2("10.1.0.3");
        network.setSystemNetwork();
        // A new bean holds no values of its own, so the five settings compared next can only come
        // from what setSystemNetwork stored.
        network = new NetworkMB();
        network.getSystemNetwork();
        assertEquals(Arrays.asList("10.1.2.3", "255.255.0.0", "10.1.0.1", "10.1.0.2", "10.1.0.3"),
                Arrays.asList(network.getIp(), network.getMask(), network.getGateway(), network.getDns1(), network.getDns2()));
        Files.delete(folder.resolve("netconfig.saved"));
    }

    @Test
    public void turnOffAndRestartAreRequested() throws Exception {
        Path requests = folder.resolve("requests.log");
        // Lines already in the log are counted first, so the test still holds when earlier runs
        // left requests there.
        int before = Files.exists(requests) ? Files.readAllLines(requests).size() : 0;
        TurnOffMB mb = new TestContainer().get(TurnOffMB.class);
        mb.turnOff();
        mb.resetNow();
        List<String> lines = Files.readAllLines(requests, StandardCharsets.UTF_8);
        assertEquals(before + 2, lines.size());
        assertTrue(lines.get(before).endsWith(" turnOff"));
        assertTrue(lines.get(before + 1).endsWith(" restart"));
    }
}

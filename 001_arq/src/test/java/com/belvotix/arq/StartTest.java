/*
 * Boots the startup services in a TestContainer over stored data: an Art-Net interface aimed at
 * the loopback address, an AC circuit, one scene and a scheduler two minutes in the past. It
 * checks that the scene is resumed and its frames reach a UDP socket, then clicks the scene panel
 * for a second while the worker runs. The worker is terminated in finally, so its threads stop
 * even when an assertion fails.
 */
package com.belvotix.arq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belvotix.arq.jsf.mb.LogMB;
import com.belvotix.arq.jsf.mb.SceneWorkerMB;
import com.belvotix.arq.jsf.mb.SchedulerEventMB;
import com.belvotix.arq.model.DefaultConfig;
import com.belvotix.arq.model.SceneWorker;
import com.belvotix.arq.model.SceneWorkerACCircuit;
import com.belvotix.arq.model.entity.ACCircuit;
import com.belvotix.arq.model.entity.Scene;
import com.belvotix.arq.model.entity.Scheduler;
import com.belvotix.arq.model.entity.adm.ArtNetInterface;
import com.belvotix.arq.service.InitService;
import com.belvotix.arq.service.MqttService;
import com.belvotix.arq.service.WorkerService;
import com.belvotix.arq.service.dao.ACCircuitDAO;
import com.belvotix.arq.service.dao.SchedulerDAO;
import com.belvotix.arq.service.dao.adm.ArtNetInterfaceDAO;
import com.fenlato.nxfaces.logging.HtmlHandler;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.logging.Logger;

import org.junit.Test;

/**
 * Jobs 1, 2, 3 and 12: the startup services, the last scheduled scene resumed and sent over
 * Art-Net with its AC circuit.
 */
public class StartTest {

    @Test
    public void startResumesTheScheduledSceneAndSendsItOverArtNet() throws Exception {
        TestContainer container = new TestContainer();
        ArtNetInterface artNet = new ArtNetInterface();
        artNet.setDestinationIP("127.0.0.1");
        container.get(ArtNetInterfaceDAO.class).save(artNet);
        ACCircuit circuit = new ACCircuit();
        circuit.setName("circuit");
        circuit.setChannel((short) 10);
        circuit.setChannelValue((short) 200);
        circuit = container.get(ACCircuitDAO.class).save(circuit);
        Scene scene = container.saveScene("Evening", 1, circuit, 10, 20, 30);
        // The clock is read in the configured zone so hour and minute match it; month, day and
        // weekday stay 0, matching any day, so a run just after midnight still works.
        Calendar before = Calendar.getInstance(TimeZone.getTimeZone(DefaultConfig.TIMEZONE.getValue()));
        before.add(Calendar.MINUTE, -2);
        Scheduler scheduler = new Scheduler();
        scheduler.setName("daily");
        scheduler.setHour(before.get(Calendar.HOUR_OF_DAY));
        scheduler.setMinute(before.get(Calendar.MINUTE));
        scheduler.setScenes(Arrays.asList(scene));
        container.get(SchedulerDAO.class).save(scheduler);

        // Bound before the services start so the first packets can be caught; 6454 is the Art-Net
        // UDP port, and the 5 s timeout makes a receive fail instead of hanging.
        try (DatagramSocket socket = new DatagramSocket(6454, InetAddress.getByName("127.0.0.1"))) {
            socket.setSoTimeout(5000);
            container.get(InitService.class);
            container.get(WorkerService.class);
            container.get(MqttService.class);
            assertTrue(Arrays.asList(Logger.getLogger("").getHandlers()).contains(HtmlHandler.getInstance()));
            assertTrue(new LogMB().getLog().contains("InitService started"));
            assertTrue(SceneWorker.getInstance().getCurrentScenes().contains(scene));

            byte[] data = new byte[530];
            DatagramPacket packet = new DatagramPacket(data, data.length);
            long end = System.currentTimeMillis() + 5000;
            do {
                socket.receive(packet);
            } while (data[18 + 1] != 10 && System.currentTimeMillis() < end);
            assertEquals(530, packet.getLength());
            // An ArtDmx packet has 18 header bytes, then 512 channels with channel n at byte 17 +
            // n: the fixture on channel 1 puts red on channel 2 (byte 19), and circuit channel 10
            // lands at byte 27.
            assertEquals(Arrays.asList((byte) 10, (byte) 20, (byte) 30), Arrays.asList(data[19], data[20], data[21]));
            assertEquals((byte) 200, data[18 + 9]);
            assertTrue(SceneWorkerACCircuit.getRelayOn());
            assertFalse(new SchedulerEventMB().getEvents().isEmpty());

            // the panel starts and stops the scene while the worker draws it
            SceneWorkerMB panel = new SceneWorkerMB();
            // The clicks start and stop the scene as fast as possible against the running worker,
            // so any error from that race shows up in the log checked below.
            end = System.currentTimeMillis() + 1000;
            while (System.currentTimeMillis() < end) {
                panel.sceneClick(scene);
            }
            assertFalse(new LogMB().getLog().contains("SceneWorker loop error"));
        } finally {
            container.get(WorkerService.class).terminate();
        }
    }
}

package com.belvotix.arq.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.belvotix.arq.model.entity.adm.ArtNetInterface;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;

import org.junit.Test;

/**
 * Job 2: the ArtDmx packet of a universe, sent to the interface's destination on port 6454.
 */
public class ArtNetControllerTest {

    @Test
    public void sendsTheUniverseAsAnArtDmxPacketAndSkipsAnEmptyOneWhenAsked() throws Exception {
        DMXUniverses universes = new DMXUniverses();
        // Channels 1 and 512, the first and the last, are set so that both ends of the data are
        // checked.
        universes.setChannelValue((short) 1, 1, (byte) 7);
        universes.setChannelValue((short) 1, 512, (byte) 200);
        ArtNetInterface artNet = new ArtNetInterface();
        artNet.setDestinationIP("127.0.0.1");
        artNet.setUniverse((short) 1);
        artNet.setArtNetUniverse((short) 3);
        ArtNetInterface empty = new ArtNetInterface();
        empty.setDestinationIP("127.0.0.1");
        // The socket is bound before sending so the datagram is not lost. The timeout makes a
        // missing packet fail the test instead of hanging it.
        try (DatagramSocket socket = new DatagramSocket(6454, InetAddress.getByName("127.0.0.1"))) {
            socket.setSoTimeout(2000);
            ArtNetController controller = new ArtNetController(universes);
            controller.send(Arrays.asList(artNet));
            byte[] data = new byte[600];
            DatagramPacket packet = new DatagramPacket(data, data.length);
            socket.receive(packet);
            // 530 bytes is an 18-byte header plus 512 channels, so data[18] is channel 1 and
            // data[529] is channel 512.
            assertEquals(530, packet.getLength());
            assertArrayEquals("Art-Net\0".getBytes("US-ASCII"), Arrays.copyOf(data, 8));
            // Offset 14 carries 3, the Art-Net universe set above, and offset 18 carries channel
            // 1's value 7.
            assertArrayEquals(new byte[]{0x00, 0x50, 0x00, 0x0e, 0, 0, 3, 0, 2, 0, 7}, Arrays.copyOfRange(data, 8, 19));
            assertEquals((byte) 200, data[529]);

            controller.sendArtDmx(empty, true);
            controller.sendArtDmx(artNet, true);
            socket.receive(packet);
            assertEquals(7, data[18]);
            socket.setSoTimeout(300);
            try {
                socket.receive(packet);
                throw new AssertionError("an empty universe was sent");
            } catch (SocketTimeoutException expected) {
            }
        }
    }
}

/*
 * Builds ArtDmx datagrams from the shared DMXUniverses buffer and sends them over UDP to each
 * interface's destination IP on port 6454. One socket is opened in the constructor and reused for
 * every send; if opening fails, only a log entry is written and the socket stays null. send pushes
 * every interface in the list whether or not its universe has data. sendArtDmx with testHasData
 * true skips universes whose hasData flag is false.
 */
package com.belvotix.arq.model;

import com.belvotix.arq.model.entity.adm.ArtNetInterface;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ArtNetController {

    private static final Logger LOG = Logger.getLogger(ArtNetController.class.getName());
    private DatagramSocket socket;
    private DMXUniverses universes;

    public ArtNetController(DMXUniverses dmxUniverses) {
        universes = dmxUniverses;
        try {
            // An unbound DatagramSocket takes any free local port, so only the destination port is
            // fixed.
            socket = new DatagramSocket();
        } catch (SocketException ex) {
            LOG.log(Level.SEVERE, "Socket error on ArtNetController", ex);
        }
    }

    //Metodos publicos
    //Envia todos os universos
    public void send(List<ArtNetInterface> list) {
        list.forEach(artNetInterface -> sendArtDmx(artNetInterface, false));
    }

    public void sendArtDmx(ArtNetInterface artNetInterface, boolean testHasData) {
        // When testHasData is false the second operand is never evaluated and the packet always
        // goes out; when true, it goes out only if the mapped universe's hasData flag is set.
        if (!testHasData
                || (testHasData && universes.getDMXUniverseData(artNetInterface.getUniverse()).getHasData())) {

            //Header do pacote artDmx
            byte artDmxHeader[] = new byte[]{0x41, 0x72, 0x74, 0x2D, 0x4E, 0x65, 0x74,
                0x00, 0x0, 0x50, 0x0, 0xE, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0};
            // The cast keeps only the low 8 bits of the Art-Net universe number, so 300 would be
            // written as 44.
            artDmxHeader[14] = (byte) artNetInterface.getArtNetUniverse();
            artDmxHeader[16] = 0x2;
            byte artDmxData[] = universes.getDMXUniverseData(artNetInterface.getUniverse()).getData();

            //Montar o pacote artDmxPackage compostos pelo header mais o data
            byte artDmxPackage[] = new byte[artDmxHeader.length + artDmxData.length];
            // Indices 0 to 17 come from the 18-byte header and the rest from the universe data,
            // giving 530 bytes for a 512-byte universe.
            for (int i = 0; i < artDmxPackage.length; i++) {
                artDmxPackage[i] = (i < artDmxHeader.length) ? artDmxHeader[i] : artDmxData[i - artDmxHeader.length];
            }

            //Enviar o pacote artDmxPackage
            try {
                // Resolves either a hostname or a literal address; a resolution failure is an
                // IOException, so it is logged and this one packet is skipped.
                InetAddress ipAddress = InetAddress.getByName(artNetInterface.getDestinationIP());
                DatagramPacket sendPacket = new DatagramPacket(artDmxPackage, artDmxPackage.length, ipAddress, ArqDefaults.DEFAULT_ART_NET_PORT);
                socket.send(sendPacket);
            } catch (IOException ex) {
                LOG.log(Level.SEVERE, "Send ArtDmx package error", ex);
            }
        }
    }
}

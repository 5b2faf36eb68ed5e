/*
 * JPA entity that stores one Art-Net interface setting: a universe number, a destination IP, and
 * the universe number exposed to Art-Net.
 */
package com.belvotix.arq.model.entity.adm;

import com.fenlato.nxfaces.model.entity.AutoIdEntity;

import javax.persistence.Entity;

@Entity
public class ArtNetInterface extends AutoIdEntity {

    /**
     * Artnet universe
     */
    private short universe;

    /**
     * Interface Broadcast ip( Ex: 192.168.0.100)
     */
    private String destinationIP;

    /**
     * Universe exposed to artnet
     */
    private short artNetUniverse;

    public short getUniverse() {
        return universe;
    }

    /**
     * Both universe fields are Java shorts, so an int value must be cast before it is passed in,
     * and anything above 32767 wraps to a negative number.
     */
    public void setUniverse(short universe) {
        this.universe = universe;
    }

    public String getDestinationIP() {
        return destinationIP;
    }

    public void setDestinationIP(String destinationIP) {
        this.destinationIP = destinationIP;
    }

    public short getArtNetUniverse() {
        return artNetUniverse;
    }

    public void setArtNetUniverse(short artNetUniverse) {
        this.artNetUniverse = artNetUniverse;
    }

}

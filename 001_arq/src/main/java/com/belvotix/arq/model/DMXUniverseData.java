/*
 * Holds one universe's 512 channel bytes plus a hasData flag; reset zeroes the bytes but leaves
 * the flag as it was.
 */
package com.belvotix.arq.model;

import java.util.Arrays;

public class DMXUniverseData {

    //Dados do universo DMX
    private boolean hasData = false;
    private final byte data[] = new byte[ArqDefaults.DMX_CHANNEL_COUNT];

    public void reset() {
        //Preencher o array com 0
        Arrays.fill(getData(), (byte) 0);
    }

    /**
     * Returns the live array, not a copy, so callers write channel values straight into this
     * universe.
     */
    public byte[] getData() {
        return data;
    }

    public boolean getHasData() {
        return hasData;
    }

    public void setHasData(boolean hasData) {
        this.hasData = hasData;
    }

}

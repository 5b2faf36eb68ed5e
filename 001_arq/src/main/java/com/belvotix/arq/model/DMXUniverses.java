/*
 * Owns a fixed array of 63 DMXUniverseData buffers, all created in the constructor so no slot is
 * null. setChannelValue takes 1-based channel numbers and ignores an out-of-range universe; reset
 * zeroes every buffer.
 */
package com.belvotix.arq.model;

import java.util.logging.Logger;

public class DMXUniverses {

    private static final Logger LOG = Logger.getLogger(DMXUniverses.class.getName());
    private final DMXUniverseData universes[] = new DMXUniverseData[ArqDefaults.DMX_TOTAL_UNIVERSES];

    public DMXUniverses() {
        for (int i = 0; i < universes.length; i++) {
            universes[i] = new DMXUniverseData();
        }
    }

    public DMXUniverseData getDMXUniverseData(short universe) {
        // Has no bounds check, so an index outside 0 to 62 throws ArrayIndexOutOfBoundsException.
        return universes[universe];
    }

    public void reset() {
        for (DMXUniverseData universe : universes) {
            universe.reset();
        }
    }

    public void setChannelValue(short universe, int channel, byte value) {
        if (universe >= 0 && universe < ArqDefaults.DMX_TOTAL_UNIVERSES) {
            // hasData is set even when the channel is out of range: channel 0 marks the universe
            // without writing anything, while channel 512 writes index 511.
            universes[universe].setHasData(true);
            if (channel >= 1 && channel <= ArqDefaults.DMX_CHANNEL_COUNT) {
                universes[universe].getData()[channel - 1] = value;
            }
        }
    }

}

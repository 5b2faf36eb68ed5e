/*
 * Declares a nested enum naming two time units, minutes and seconds.
 */
package com.belvotix.arq.model;

public class ArqTypes {

    public static enum TimeType {

        MINUTES,
        SECONDS
    }
}

/*
 * Returns the current local time as a sortable 17-digit string, year through milliseconds.
 */
package com.belvotix.arq.model;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SerialDate {
    
    public static String build() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
    }
    
}

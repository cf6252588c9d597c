// Stand-in for the frame harvester library (not served): the app's check of a received frame.
package com.ake.harvester.interf;

public interface Inspection {

    boolean inspectData(String frame);

}

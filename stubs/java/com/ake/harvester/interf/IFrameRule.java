// Stand-in for the frame harvester library (not served): the app's rule that wraps a data area into a frame.
package com.ake.harvester.interf;

public interface IFrameRule {

    /** The whole frame for a data area; see Harvester for the frame layout it must produce. */
    String composeAll(String dataArea);

}

package io.dcloud.Interface;

import com.alct.mdp.model.Location;

/**
 * Hears the answer to one LocationUtis.getLocation call, exactly once.
 */
public interface LocationListener {

    /** The fix, or null when none came in time. */
    void onReceiveLocation(Location location);

    /** No fix could be asked for; locType is one of LocationUtis's codes. */
    void failure(int locType, String msg);
}

// Stand-in for the uni-app engine (the host program that loads this plug-in): the page instance
// that a module belongs to.
package io.dcloud.feature.uniapp;

import android.content.Context;

public class UniSDKInstance {

    private final Context context;

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    /** The host's Activity. */
    public Context getContext() {
        return context;
    }
}

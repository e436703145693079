// Replacement for the location-collection SDK, which can't be had here: the answer to a call that
// returns data.
package com.alct.mdp.callback;

public interface OnDownloadResultListener {
    void onSuccess(Object data);

    void onFailure(String errorCode, String errorMessage);
}

// Replacement for the location-collection SDK, which can't be had here: the answer to a call.
package com.alct.mdp.callback;

public interface OnResultListener {
    void onSuccess();

    void onFailure(String errorCode, String errorMessage);
}

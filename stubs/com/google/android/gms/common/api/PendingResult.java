// Stand-in for Google Play services' PendingResult. The app's callback has the minified type "q"
// that no published library has, so this small holder of our own hands its ready result to the
// callback on the main thread.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult {
    private final p result;

    public PendingResult(p result) {
        this.result = result;
    }

    /** Posts callback.a(result) to the main looper. */
    public void setResultCallback(final q callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.a(result);
            }
        });
    }
}

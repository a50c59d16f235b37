// Stand-in for Google Play services' PendingResult. No registry serves the library in a form a
// plain javac/Maven class path can use, so this small holder of our own hands its ready result to
// the callback on the main thread.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult {
    private final Result result;

    public PendingResult(Result result) {
        this.result = result;
    }

    /** Posts callback.onResult(result) to the main looper. */
    public void setResultCallback(final ResultCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}

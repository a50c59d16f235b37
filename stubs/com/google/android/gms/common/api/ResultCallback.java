// Stand-in for Google Play services' ResultCallback, which ContainerLoadCallback implements. No
// registry serves the library in a form a plain javac/Maven class path can use.
package com.google.android.gms.common.api;

public interface ResultCallback {
    /** Called with the finished result. */
    void onResult(Result result);
}

// Stand-in for Google Play services' result callback (published name ResultCallback), under the
// minified name "q" ContainerLoadCallback implements. No registry serves the shrunk library.
package com.google.android.gms.common.api;

public interface q {
    /** Called with the finished result. */
    void a(p result);
}

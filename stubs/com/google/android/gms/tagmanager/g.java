// Stand-in for Google Tag Manager's container-available listener (published name
// ContainerHolder.ContainerAvailableListener), under the minified name "g" UpdateCheckCallback
// implements. No registry serves the shrunk library.
package com.google.android.gms.tagmanager;

public interface g {
    /** Called with the holder whose container is available. */
    void a(f holder);
}

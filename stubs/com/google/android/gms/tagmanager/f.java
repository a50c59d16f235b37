// Stand-in for Google Tag Manager's ContainerHolder, under the minified name "f" the app uses
// (c = container, b = status, a = set listener, d = refresh). No registry serves the shrunk
// library, so this holder of our own keeps one container; refresh hands it to the listener at once.
package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.p;

public class f implements p {
    private final a container;
    private final Status status;
    private g listener;

    public f(a container, boolean success) {
        this.container = container;
        this.status = new Status(success);
    }

    /** The container. */
    public a c() {
        return container;
    }

    /** Load status. */
    public Status b() {
        return status;
    }

    /** Sets the container-available listener. */
    public void a(g availableListener) {
        listener = availableListener;
    }

    /** Refresh: calls the stored listener's a(this) right away (no network here). */
    public void d() {
        g current = listener;
        if (current != null) {
            current.a(this);
        }
    }

    public static final class Status {
        private final boolean success;

        Status(boolean success) {
            this.success = success;
        }

        /** Whether loading succeeded. */
        public boolean a() {
            return success;
        }
    }
}

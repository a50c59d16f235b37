// Stand-in for Google Tag Manager's ContainerHolder. No registry serves the library in a form a
// plain javac/Maven class path can use, so this holder of our own keeps one container; refresh
// hands it to the listener at once.
package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class ContainerHolder implements Result {
    private final Container container;
    private final Status status;
    private ContainerAvailableListener listener;

    public ContainerHolder(Container container, boolean success) {
        this.container = container;
        this.status = new Status(success);
    }

    public Container getContainer() {
        return container;
    }

    /** Load status. */
    public Status getStatus() {
        return status;
    }

    public void setContainerAvailableListener(ContainerAvailableListener availableListener) {
        listener = availableListener;
    }

    /** Refresh: calls the stored listener right away (no network here). */
    public void refresh() {
        ContainerAvailableListener current = listener;
        if (current != null) {
            current.onContainerAvailable(this);
        }
    }

    /** Told when the container is available (without the version argument the app does not use). */
    public interface ContainerAvailableListener {
        void onContainerAvailable(ContainerHolder holder);
    }
}

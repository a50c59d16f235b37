/*
 * When run, sets the shared MainActivity protocol from the stored index, which Protocol.fromCode
 * maps to a protocol.
 */
package com.galravik.obdtest;

final class ProtocolSetter implements Runnable {
    final int protocolIndex;

    ProtocolSetter(int i) {
        this.protocolIndex = i;
    }

    public final void run() {
        MainActivity.protocol = Protocol.fromCode(this.protocolIndex);
    }
}

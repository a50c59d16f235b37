/*
 * Holds one static Tag Manager container holder, shared package-wide.
 */
package com.galravik.obdtest;

public final class ContainerHolder {
    static com.google.android.gms.tagmanager.ContainerHolder container;
}

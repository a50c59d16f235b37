/*
 * Declares a class of the Google Tag Manager FunctionCallTagCallback type that adds no fields or
 * methods of its own.
 */
package com.galravik.obdtest;

public final class TagManagerCallbackImpl implements com.google.android.gms.tagmanager.Container.FunctionCallTagCallback {
}

// Stand-in for Google Tag Manager's function-call tag callback, under the minified name "c" the
// app uses (TagManagerCallbackImpl implements it with no methods). No registry serves the shrunk
// library, so this is an empty interface.
package com.google.android.gms.tagmanager;

public interface c {
}

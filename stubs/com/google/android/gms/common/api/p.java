// Stand-in for Google Play services' result type (published name Result), under the minified name
// "p" the app uses. No registry serves the shrunk library; this is a plain marker interface.
package com.google.android.gms.common.api;

public interface p {
}

// Stand-in for Google Play services' Result. No registry serves the library in a form a plain
// javac/Maven class path can use; this is a plain marker interface.
package com.google.android.gms.common.api;

/**
 * Declares no getStatus, unlike the library's Result.
 */
public interface Result {
}

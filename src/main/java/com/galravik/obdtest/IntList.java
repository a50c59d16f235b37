/*
 * Names a SelectableTreeSet of Integer ids as its own type.
 */
package com.galravik.obdtest;

public final class IntList extends SelectableTreeSet<Integer> {
}

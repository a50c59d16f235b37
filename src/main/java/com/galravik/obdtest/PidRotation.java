/*
 * Cycles through a sorted set of pids, returning one per call and wrapping back to the start. An
 * empty set returns -1.
 */
package com.galravik.obdtest;

import java.util.TreeSet;

public final class PidRotation extends TreeSet<Integer> {
	final LiveDataStore owner;
	public PidRotation(LiveDataStore owner) {
		this.owner = owner;
	}
		
	private int cursor = 0;

	public final Integer nextPid() {
		if (size() == 0) {
			return -1;
		} else if (cursor < 0) {
			return -1;
		} else {
			if (cursor >= size())
				cursor = 0;

			// The index is taken into a fresh array copy, so adding or removing pids shifts which
			// one comes next.
			Integer pid = (Integer) this.toArray()[cursor++];
			// skip the -1 placeholder entry
			if (pid == -1) {
				if (cursor >= size())
					cursor = 0;

				pid = (Integer) this.toArray()[cursor++];
			}
			
			return pid;
		}
	}
}

/*
 * Refreshes the DTC tabs only while the DTC screen is the current one.
 */
package com.galravik.obdtest;

final class DtcRefreshTask implements Runnable {
	@Override
	public final void run() {
		if (MainActivity.getScreen() == ObdService.DTCS) {
			MainActivity.instance.updateDtcTabs();
		}
	}
}

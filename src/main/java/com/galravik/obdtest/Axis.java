/*
 * Stores a start and end float for the GaugeView that owns it.
 */
package com.galravik.obdtest;

public final class Axis {

	float start;
	float end;
	final GaugeView view;

	public Axis(GaugeView view) {
		this.view = view;
	}
}

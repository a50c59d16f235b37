/*
 * Groups a float scale and two Axis objects for one GaugeView.
 */
package com.galravik.obdtest;

public final class GaugeAxes {

	public float scale;
	public Axis xAxis;
	public Axis yAxis;
	final GaugeView view;

	public GaugeAxes(GaugeView view) {
		this.view = view;
	}
}

/*
 * Maps a raw reading linearly as data * scale + offset. A new instance is the identity, so 3.5
 * stays 3.5. Because of unboxing, a null argument throws NullPointerException.
 */
package com.galravik.obdtest;

public final class LinearCalibration {
	final MainActivity activity;
	Float scale;
	Float offset;

	public LinearCalibration(MainActivity activity) {
		this.activity = activity;
		this.scale = 1f;
		this.offset = 0f;
	}

	public final Float apply(Float data) {
		return data * this.scale + this.offset;
	}
}

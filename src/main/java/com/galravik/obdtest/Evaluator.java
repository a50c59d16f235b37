/*
 * Implemented by formula operations, which write their outcome into their node's result.
 */
package com.galravik.obdtest;

public interface Evaluator {
	void evaluate();
}

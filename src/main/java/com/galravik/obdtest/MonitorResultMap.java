/*
 * Two-level SelectableTreeMap of TestResult values; the constructor only records the owning
 * DiagnosticData beside the empty map.
 */
package com.galravik.obdtest;

/**
 * Maps keys to nested maps of TestResult. Owner is the DiagnosticData this map belongs to.
 */
public final class MonitorResultMap extends SelectableTreeMap<SelectableTreeMap<TestResult>> {

	final DiagnosticData owner;

	public MonitorResultMap(DiagnosticData owner) {
		super();
		this.owner = owner;
	}
	
}

/*
 * Map of inner ValueBlock maps, holding its owning DiagnosticData and a PidType filter.
 */
package com.galravik.obdtest;

public final class ParameterMap extends SelectableTreeMap<SelectableTreeMap<ValueBlock>>{

	final DiagnosticData owner;
	public PidType filter;
	
	public ParameterMap(DiagnosticData owner) {
		super();
		this.owner = owner;
	}
}

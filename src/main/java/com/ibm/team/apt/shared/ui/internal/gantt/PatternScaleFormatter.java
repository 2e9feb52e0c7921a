/*
 * Implements IScaleFormatter by formatting every instant with one fixed set of format options, and
 * hands back the context flag given at construction unchanged.
 */
package com.ibm.team.apt.shared.ui.internal.gantt;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.team.apt.api.common.IInstant;

public class PatternScaleFormatter extends DojoObject implements IScaleFormatter {
	private final IInstant.InstantFormatOptions fOptions;
	private final boolean fHasContext;
	
	public PatternScaleFormatter(IInstant.InstantFormatOptions options, boolean hasContext) {
		fOptions= options;
		fHasContext= hasContext;
	}
	
	@Override
	public String getLabel(IInstant instant) {
		return instant.format(fOptions);
	}
	
	@Override
	public boolean hasContext() {
		return fHasContext;
	}
}

/*
 * Contract to label an instant on a scale and to report a context flag.
 */
package com.ibm.team.apt.shared.ui.internal.gantt;

import com.ibm.team.apt.api.common.IInstant;

public interface IScaleFormatter {
	String getLabel(IInstant instant);
	boolean hasContext();
}

/*
 * Stand-in for com.ibm.team.rtc.foundation.api.ui.model.IColumn of the view-model framework: a column of a column list, with label, icon and size.
 */
package com.ibm.team.rtc.foundation.api.ui.model;

import com.ibm.jdojo.util.IMappable;

public interface IColumn extends IMappable {

	/** Units of a column size. */
	enum Unit {
		px
	}

	/** A column size: a value in a unit. */
	final class Size {

		private final double fValue;
		private final Unit fUnit;

		/** <code>value</code> in <code>unit</code>. */
		public Size(double value, Unit unit) {
			fValue = value;
			fUnit = unit;
		}

		/** The value. */
		public double getValue() {
			return fValue;
		}

		/** The unit. */
		public Unit getUnit() {
			return fUnit;
		}
	}

	/** The id within its list. */
	String getId();

	/** The label shown in the header. */
	String getLabel();

	/** The URI of the header icon, or <code>null</code>. */
	String getIconUri();

	/** The smallest size, or <code>null</code>. */
	Size getMinimalSize();

	/** The largest size, or <code>null</code>. */
	Size getMaximalSize();

	/** The share of free width this column takes. */
	double getWeight();

	/** Sets the sizes and the weight. */
	void setSize(Size minSize, Size maxSize, double weight, IViewModelUpdater updateAccessor);

	/** The list this column belongs to. */
	IColumnList getColumnList();

	/** Whether the column can be collapsed. */
	boolean isCollapsible();
}

/*
 * Part of the stand-in for the view-model framework: the common base of the columns of the in-memory view model.
 */
package com.ibm.team.rtc.foundation.api.ui.model;

abstract class AbstractColumn implements IColumn {

	private final String fId;
	private final String fLabel;
	private final String fIconUri;
	private final IColumnList fColumnList;
	private final String fIdentifier;
	private final boolean fCollapsible;
	private Size fMinimalSize;
	private Size fMaximalSize;
	private double fWeight = 1;

	/** A column <code>id</code> of <code>columnList</code> (<code>null</code> for the root); its identifier is the list's identifier + "/" + <code>id</code>. */
	AbstractColumn(String id, String label, String iconUri, IColumnList columnList, boolean collapsible) {
		fId = id;
		fLabel = label;
		fIconUri = iconUri;
		fColumnList = columnList;
		fIdentifier = (columnList == null ? id : columnList.getIdentifier() + "/" + id).intern(); //$NON-NLS-1$
		fCollapsible = collapsible;
	}

	@Override
	public String getId() {
		return fId;
	}

	@Override
	public String getLabel() {
		return fLabel;
	}

	@Override
	public String getIconUri() {
		return fIconUri;
	}

	@Override
	public Size getMinimalSize() {
		return fMinimalSize;
	}

	@Override
	public Size getMaximalSize() {
		return fMaximalSize;
	}

	@Override
	public double getWeight() {
		return fWeight;
	}

	/** Stores the sizes and the weight; the updater is ignored. */
	@Override
	public void setSize(Size minSize, Size maxSize, double weight, IViewModelUpdater updateAccessor) {
		fMinimalSize = minSize;
		fMaximalSize = maxSize;
		fWeight = weight;
	}

	@Override
	public IColumnList getColumnList() {
		return fColumnList;
	}

	@Override
	public boolean isCollapsible() {
		return fCollapsible;
	}

	@Override
	public String getIdentifier() {
		return fIdentifier;
	}
}

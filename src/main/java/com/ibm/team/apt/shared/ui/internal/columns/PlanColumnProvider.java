/*
 * Builds the column layout of a plan view and answers which column lists apply to each view entry.
 * The constructor turns each column description into a property descriptor through the column
 * context. Descriptions it cannot resolve are recorded as missing, and each Gantt descriptor gets
 * a link provider. refreshHeader must run before provideColumnInfo, because it creates the
 * per-element-kind tag maps that provideColumnInfo reads. Size and visibility settings are kept in
 * maps keyed by column id and take effect only on the next refreshHeader. getDependentAttributes
 * gathers the plan attributes that the descriptors and link providers need loaded.
 */
package com.ibm.team.apt.shared.ui.internal.columns;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.jdojo.lang.reflection.Types;
import com.ibm.jdojo.util.JSArray;
import com.ibm.jdojo.util.JSArrays;
import com.ibm.jdojo.util.JSMap;
import com.ibm.jdojo.util.TypedJSMap;
import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanModel;
import com.ibm.team.apt.api.client.IPlanningAttributeDependent;
import com.ibm.team.apt.api.client.IPlanningAttributeIdentifier;
import com.ibm.team.apt.api.common.planning.IColumnDescription;
import com.ibm.team.apt.api.ui.essentials.IColumnContext;
import com.ibm.team.apt.api.ui.essentials.IGanttColumnPropertyDescriptor;
import com.ibm.team.apt.api.ui.structure.IGroupElement;
import com.ibm.team.apt.api.ui.structure.IPlanningLinkProvider;
import com.ibm.team.apt.shared.ui.internal.gantt.GanttLinkProvider;
import com.ibm.team.apt.shared.ui.structure.ScheduleGroupElement;
import com.ibm.team.rtc.foundation.api.ui.essentials.IColumnPropertyDescriptor;
import com.ibm.team.rtc.foundation.api.ui.model.ColumnTag;
import com.ibm.team.rtc.foundation.api.ui.model.IColumn;
import com.ibm.team.rtc.foundation.api.ui.model.IColumnList;
import com.ibm.team.rtc.foundation.api.ui.model.IEntryColumn;
import com.ibm.team.rtc.foundation.api.ui.model.IPropertyColumn;
import com.ibm.team.rtc.foundation.api.ui.model.IPropertyColumnList;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntryTag;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModel;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReader;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelUpdater;

public class PlanColumnProvider extends DojoObject implements IPlanningAttributeDependent {
	private final IColumnContext fContext;
	
	/**
	 * Minimum size, maximum size and weight, passed unchanged to IPropertyColumn.setSize when the
	 * matching column is built.
	 */
	public static class SizeData {
		
		IColumn.Size min;
		IColumn.Size max;
		double weight;
		
		public SizeData(IColumn.Size min, IColumn.Size max, double weight) {
			this.min=min;
			this.max=max;
			this.weight=weight;
		}
	}

	/**
	 * Written with attribute ids but read with descriptor ids, so an entry only applies when the
	 * two ids are equal.
	 */
	private final JSMap<SizeData> fColumnSize = new JSMap<SizeData>();
	/**
	 * Holds only hidden ids; a column whose id is absent counts as visible.
	 */
	private final JSMap<Boolean> fHiddenColumns = new JSMap<Boolean>();
	private final IColumnDescription[] fColumns;

	protected boolean fShowWorkItemHeadersInRoot;
	/**
	 * Header lists placed on the root content entry: one per visible Gantt column, then optionally
	 * the plan element list; rebuilt on every refreshHeader.
	 */
	private JSArray<IColumnList> fRootHeaders;

	/**
	 * These maps go from entry column to the ColumnTag for one kind of element;
	 * addColumnsToEntryColumn fills them only under the root column.
	 */
	private TypedJSMap<IEntryColumn, ColumnTag> fPlanElementColumns;
	protected TypedJSMap<IEntryColumn, ColumnTag> fGroupElementColumns;
	private TypedJSMap<IEntryColumn, ColumnTag> fScheduleGroupElementColumns;
	private TypedJSMap<IEntryColumn, ColumnTag> fEntryColumnsHeaders;
	private IColumnPropertyDescriptor[] fColumnPropertyDescriptors;
	private JSMap<IColumnPropertyDescriptor> fPlanColumnPropertyDescriptors;
	/**
	 * Attribute handle values of columns for which the context returned no descriptor.
	 */
	private JSArray<String> fMissingColumns;
	private JSArray<IPlanningLinkProvider> fLinkProviders;
	
	protected IPlanModel fInput;

	public PlanColumnProvider(IColumnDescription[] columns, IColumnContext columnContext) {
		fColumns = columns;
		fContext = columnContext;
		createColumnDescriptors();
	}
	
	/**
	 * Runs from the constructor and again on input change, so every array is replaced rather than
	 * appended to. Link providers made here have no Gantt column bound until the next
	 * refreshHeader.
	 */
	private void createColumnDescriptors() {
		fColumnPropertyDescriptors = new IColumnPropertyDescriptor[0];
		fMissingColumns=new JSArray<String>();
		fLinkProviders=new JSArray<IPlanningLinkProvider>();
		for (IColumnDescription column : fColumns) {
			IColumnPropertyDescriptor descriptor = fContext.createColumnDescriptor(column);
			if (descriptor!=null) {
				// The order of fColumns is kept here and becomes the left-to-right order of the
				// plan element columns.
				fColumnPropertyDescriptors = JSArrays.push(fColumnPropertyDescriptors, descriptor);
				if (descriptor instanceof IGanttColumnPropertyDescriptor) {
					fLinkProviders.push(new GanttLinkProvider((IGanttColumnPropertyDescriptor)descriptor));
				}
			} else {
				fMissingColumns.push(column.getAttribute().getHandleValue());
			}
		}
		// These four fixed plan columns are created every time, whatever fColumns contains.
		fPlanColumnPropertyDescriptors=new JSMap<IColumnPropertyDescriptor>();
		fPlanColumnPropertyDescriptors.put(PlanColumns.ACTION.getIdentifier(), fContext.createPlanColumnDescriptor(PlanColumns.ACTION));
		fPlanColumnPropertyDescriptors.put(PlanColumns.MARKER.getIdentifier(), fContext.createPlanColumnDescriptor(PlanColumns.MARKER));
		fPlanColumnPropertyDescriptors.put(PlanColumns.GROUP_INFO.getIdentifier(), fContext.createPlanColumnDescriptor(PlanColumns.GROUP_INFO));
		fPlanColumnPropertyDescriptors.put(PlanColumns.GROUP_PROGRESS.getIdentifier(), fContext.createPlanColumnDescriptor(PlanColumns.GROUP_PROGRESS));
	}
	
	/**
	 * Stored under identifier.getId() and applied on the next refreshHeader.
	 */
	public void setColumnSize(IPlanningAttributeIdentifier identifier, SizeData data) {
		fColumnSize.put(identifier.getId(), data);
	}
	
	/**
	 * Showing removes the entry and hiding stores true, so repeated calls with the same value
	 * change nothing.
	 */
	public void setColumnVisibility(String columnIdentifier, boolean visible) {
		if (visible) {
			fHiddenColumns.remove(columnIdentifier);
		} else {
			fHiddenColumns.put(columnIdentifier, true);
		}
	}
	
	public JSArray<String> getMissingColumns(){
		return fMissingColumns;
	}

	/**
	 * Branches are tested in order, so a ScheduleGroupElement is matched before the general
	 * IGroupElement case. Any other element type yields null.
	 */
	public ColumnTag provideColumnInfo(IViewEntry<?> viewEntry, IViewModelReader readAccessor) {
		Object element=viewEntry.getElement();
		if (element instanceof IPlanElement) {
			return fPlanElementColumns.get(getEntryColumn(viewEntry, readAccessor));
		} else if (element instanceof ScheduleGroupElement) {
			return fScheduleGroupElementColumns.get(getEntryColumn(viewEntry, readAccessor));
		} else if (element instanceof IGroupElement) {
			return fGroupElementColumns.get(getEntryColumn(viewEntry, readAccessor));
		} else if (element instanceof IEntryColumn) {
			return fEntryColumnsHeaders.get((IEntryColumn)element);
		}
		return null;
	}

	/**
	 * The default always uses the root column, the only key addColumnsToEntryColumn adds; an
	 * override returning another column finds no tag.
	 */
	protected IEntryColumn getEntryColumn(IViewEntry<?> viewEntry, IViewModelReader readAccessor) {
		return readAccessor.getRootColumn();
	}
	
	/**
	 * Descriptors are rebuilt only for a non-null input that is a different instance; clearing the
	 * input keeps the old descriptors.
	 */
	public void inputChanged(IViewModel model, Object newInput) {
		assert newInput==null || newInput instanceof IPlanModel;
		IPlanModel oldInput = fInput;
		fInput=(IPlanModel)newInput;
		if (fInput!=null && fInput!=oldInput) {
			createColumnDescriptors();
		}
	}
	
	public void showHeadersInRoot(boolean showHeadersInRoot) {
		fShowWorkItemHeadersInRoot = showHeadersInRoot;
	}
	
	public JSArray<IPlanningLinkProvider> getLinkProviders() {
		return fLinkProviders;
	}

	/**
	 * All tag maps are replaced, dropping tags from the previous refresh. fRootHeaders is reset
	 * before addColumnsToEntryColumn because that method pushes the Gantt header lists into it.
	 */
	public void refreshHeader(IViewModelUpdater updateAccessor) {
		fGroupElementColumns=new TypedJSMap<IEntryColumn, ColumnTag>();
		fScheduleGroupElementColumns=new TypedJSMap<IEntryColumn, ColumnTag>();
		fPlanElementColumns=new TypedJSMap<IEntryColumn, ColumnTag>();
		fEntryColumnsHeaders=new TypedJSMap<IEntryColumn, ColumnTag>();

		fRootHeaders = new JSArray<IColumnList>();
		IEntryColumn rootColumn = updateAccessor.getRootColumn();

		addColumnsToEntryColumn(rootColumn,updateAccessor);
		
		// The plan element header list comes after any Gantt header lists.
		if (fShowWorkItemHeadersInRoot) {
			fRootHeaders.push(fPlanElementColumns.get(rootColumn).getPropertyColumns());
		}
		// The root tag is set only when at least one header list exists; otherwise the root entry
		// is left as it was.
		if (fRootHeaders.length>0) {
			updateAccessor.setTag(updateAccessor.getRootEntry(IViewModel.Domain.Content), (IViewEntryTag) new ColumnTag(null, fRootHeaders.toArray()));
		}
	}

	/**
	 * Builds three column lists in a fixed order: plan elements, group elements, schedule group
	 * elements. Fixed columns get a pixel minimum and weight 0, so they do not share spare width.
	 * The other columns get weight 10 unless a size was set for them.
	 */
	private void addColumnsToEntryColumn(IEntryColumn rootColumn,IViewModelUpdater updateAccessor) {
		IPropertyColumnList planElementColumns= rootColumn.addPropertyColumnList(Types.getName(IPlanElement.class),updateAccessor);
		
		IColumnPropertyDescriptor desc = fPlanColumnPropertyDescriptors.get(PlanColumns.ACTION.getIdentifier());
		if (isColumnVisible(desc.getId())) {
			IPropertyColumn column = planElementColumns.addColumn(desc.getId(), desc.getName(), null, 
					desc,updateAccessor);
			// 72 px minimum, no maximum, weight 0.
			column.setSize(new IColumn.Size(72, IColumn.Unit.px), null, 0,updateAccessor);
		}
		desc = fPlanColumnPropertyDescriptors.get(PlanColumns.MARKER.getIdentifier());
		if (isColumnVisible(desc.getId())) {
			IPropertyColumn column = planElementColumns.addColumn(desc.getId(), desc.getName(), null, 
					desc,updateAccessor);
			column.setSize(new IColumn.Size(12, IColumn.Unit.px), null, 0,updateAccessor);
		}

		for (IColumnPropertyDescriptor descriptor : fColumnPropertyDescriptors) {
			if (isColumnVisible(descriptor.getId())) {
				IPropertyColumn column = planElementColumns.addColumn(descriptor.getId(), descriptor.getName(), null, 
						descriptor,updateAccessor);
				// A SizeData stored by setColumnSize for this id is used as given; otherwise the
				// column gets no minimum or maximum and weight 10, the same as the info column.
				SizeData sizeData = fColumnSize.get(descriptor.getId());
				if (sizeData!=null) {
					column.setSize(sizeData.min, sizeData.max, sizeData.weight, updateAccessor);
				} else {
					column.setSize(null, null, 10, updateAccessor);
				}
				// A visible Gantt column also gets its own header list on the root. It is bound to
				// the link provider built for the same descriptor instance, matched by identity.
				if (descriptor instanceof IGanttColumnPropertyDescriptor) {
					fRootHeaders.push(new GanttHeaderColumnList(column));
					for (IPlanningLinkProvider planningLinkProvider : fLinkProviders.toArray()) {
						if (planningLinkProvider instanceof GanttLinkProvider && 
								((GanttLinkProvider)planningLinkProvider).getDescriptor() == descriptor) {
							((GanttLinkProvider)planningLinkProvider).setGanttColumn(column);
						}
					}
				}
			}
		}
		// Group rows show the action, info and progress columns, each only if visible.
		IPropertyColumnList groupElementColumns = rootColumn.addPropertyColumnList(Types.getName(IGroupElement.class),updateAccessor);
		
		desc = fPlanColumnPropertyDescriptors.get(PlanColumns.ACTION.getIdentifier());
		if (isColumnVisible(desc.getId())) {
			IPropertyColumn column = groupElementColumns.addColumn(desc.getId(), desc.getName(), null, 
					desc,updateAccessor);
			column.setSize(new IColumn.Size(72, IColumn.Unit.px), null, 0,updateAccessor);
		}
		desc = fPlanColumnPropertyDescriptors.get(PlanColumns.GROUP_INFO.getIdentifier());
		if (isColumnVisible(desc.getId())) {
			IPropertyColumn column = groupElementColumns.addColumn(desc.getId(), desc.getName(), null, 
					desc,updateAccessor);
			column.setSize(null, null,10,updateAccessor);
		}
		desc = fPlanColumnPropertyDescriptors.get(PlanColumns.GROUP_PROGRESS.getIdentifier());
		if (isColumnVisible(desc.getId())) {
			IPropertyColumn column = groupElementColumns.addColumn(desc.getId(), desc.getName(), null, 
					desc,updateAccessor);
			// The progress column is at least 400 px wide and takes no spare width.
			column.setSize(new IColumn.Size(400, IColumn.Unit.px), null,0,updateAccessor);
		}
		

		// Schedule group rows show only the info column.
		IPropertyColumnList scheduleGroupElementColumns = rootColumn.addPropertyColumnList(Types.getName(ScheduleGroupElement.class),updateAccessor);
		
		desc = fPlanColumnPropertyDescriptors.get(PlanColumns.GROUP_INFO.getIdentifier());
		if (isColumnVisible(desc.getId())) {
			IPropertyColumn column = scheduleGroupElementColumns.addColumn(desc.getId(), desc.getName(), null, 
					desc,updateAccessor);
			column.setSize(null, null,10,updateAccessor);
		}
		
		fPlanElementColumns.put(rootColumn, new ColumnTag(planElementColumns, null));
		// The group tag carries the plan element list in the slot where the root tag carries its
		// header lists.
		fGroupElementColumns.put(rootColumn, new ColumnTag(groupElementColumns, new IColumnList[] {planElementColumns}));
		fScheduleGroupElementColumns.put(rootColumn, new ColumnTag(scheduleGroupElementColumns, null));
		// Header entries get a tag with neither list.
		fEntryColumnsHeaders.put(rootColumn, new ColumnTag(null, null));
	}
	
	protected boolean isColumnVisible(String columnIdentifier) {
		return !fHiddenColumns.contains(columnIdentifier);
	}
	
	/**
	 * Always starts with IPlanItem.RESOLVED. It then appends the attributes of the configured
	 * descriptors, of the fixed plan descriptors and the non-null reference attributes of the link
	 * providers. Duplicates are not removed.
	 */
	public IPlanningAttributeIdentifier[] getDependentAttributes() {
		IPlanningAttributeIdentifier[] result = new IPlanningAttributeIdentifier[] {IPlanItem.RESOLVED};
		for (IColumnPropertyDescriptor descriptor : fColumnPropertyDescriptors) {
			if (descriptor instanceof IPlanningAttributeDependent) {
				result = JSArrays.pushArray(result, ((IPlanningAttributeDependent)descriptor).getDependentAttributes());
			}
		}
		for (String key: fPlanColumnPropertyDescriptors.keys()){
			IColumnPropertyDescriptor descriptor = fPlanColumnPropertyDescriptors.get(key);
			if (descriptor instanceof IPlanningAttributeDependent) {
				result = JSArrays.pushArray(result, ((IPlanningAttributeDependent)descriptor).getDependentAttributes());
			}
		}
		for(int i=0;i<fLinkProviders.length;i++) {
			IPlanningAttributeIdentifier referenceAttribute = fLinkProviders.get(i).getReferenceAttribute();
			if (referenceAttribute!=null) {
				result = JSArrays.push(result, referenceAttribute);
			}
		}
		return result;
	}

	/**
	 * One-column list that lets a Gantt column appear among the root headers under a fixed id,
	 * returned by both getIdentifier and getId; getColumns ignores the reader.
	 */
	private static class GanttHeaderColumnList extends DojoObject implements IColumnList {
		private static final String ID = "com.ibm.team.apt.gantt"; //$NON-NLS-1$
		private final IColumn[] fColumns; 
		
		public GanttHeaderColumnList(IPropertyColumn ganttColumn) {
			fColumns = new IColumn[] {new GanttControlColumn(ganttColumn, this)};
		}

		public String getIdentifier() {
			return ID;
		}

		public String getId() {
			return ID;
		}

		public IColumn[] getColumns(IViewModelReader readAccessor) {
			return fColumns;
		}
	}

	/**
	 * Delegates to the wrapped column except for getColumnList, which returns the Gantt header
	 * list, and isCollapsible, which is always false.
	 */
	public static class GanttControlColumn extends DojoObject implements IPropertyColumn {
		private final IPropertyColumn fColumn;
		private final GanttHeaderColumnList fGanttHeaderColumnList;
		
		public GanttControlColumn(IPropertyColumn column, GanttHeaderColumnList ganttHeaderColumnList) {
			fColumn = column;
			fGanttHeaderColumnList = ganttHeaderColumnList;
		}

		public String getIdentifier() {
			return fColumn.getIdentifier();
		}

		public Size getMinimalSize() {
			return fColumn.getMinimalSize();
		}

		public Size getMaximalSize() {
			return fColumn.getMaximalSize();
		}

		public double getWeight() {
			return fColumn.getWeight();
		}

		public String getId() {
			return fColumn.getId();
		}

		public String getLabel() {
			return fColumn.getLabel();
		}
		public String getIconUri() {
			return fColumn.getIconUri();
		}

		/**
		 * Forwarding the resize makes the header and the body column share one size.
		 */
		public void setSize(Size minSize, Size maxSize, double weight, IViewModelUpdater updateAccessor) {
			fColumn.setSize(minSize, maxSize,weight, updateAccessor);
		}

		public IColumnList getColumnList() {
			return fGanttHeaderColumnList;
		}

		public Object getPropertyDescriptor() {
			return fColumn.getPropertyDescriptor();
		}

		public IPropertyColumn getColumn() {
			return fColumn;
		}

		public boolean isCollapsible() {
			return false;
		}
	}

	/**
	 * True only if a size was stored under the BLOCKED id through setColumnSize, whether or not
	 * that column is visible.
	 */
	public boolean hasBlockedColumn() {
		return fColumnSize.contains(IPlanItem.BLOCKED.getId());
	}
}

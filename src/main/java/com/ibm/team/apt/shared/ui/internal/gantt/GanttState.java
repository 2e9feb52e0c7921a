/*
 * Keeps the time state of a Gantt column: which time attributes its bars show, the visible range
 * with the upper and lower scales derived from it, and the iteration bands of the overview. The
 * constructor picks the attributes from the column parameters. It then restores any range saved in
 * browser local storage under a key built from the plan, the plan mode and the column attribute.
 * Each setRange recomputes the upper scale, saves the state under that key, and then notifies
 * range listeners followed by position listeners. Overview entries are built lazily and rebuilt
 * whenever the context returns a different plan model.
 */
package com.ibm.team.apt.shared.ui.internal.gantt;

import com.ibm.jdojo.base.dojo;
import com.ibm.jdojo.base.json;
import com.ibm.jdojo.dom.BrowserEnvironment;
import com.ibm.jdojo.lang.DojoObject;
import com.ibm.jdojo.util.IMappable;
import com.ibm.jdojo.util.JSArray;
import com.ibm.jdojo.util.JSArrays;
import com.ibm.jdojo.util.JSDate;
import com.ibm.jdojo.util.JSMap;
import com.ibm.jdojo.util.JSUtil;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanModel;
import com.ibm.team.apt.api.client.IPlanningAttribute;
import com.ibm.team.apt.api.client.IPlanningAttributeDependent;
import com.ibm.team.apt.api.client.IPlanningAttributeIdentifier;
import com.ibm.team.apt.api.client.IResolvedPlan;
import com.ibm.team.apt.api.common.IInstant;
import com.ibm.team.apt.api.common.ITimespan;
import com.ibm.team.apt.api.common.IUIItem;
import com.ibm.team.apt.api.common.IUIItemHierarchy;
import com.ibm.team.apt.api.common.ItemType;
import com.ibm.team.apt.api.common.internal.CombinedIdentifier;
import com.ibm.team.apt.api.common.planning.IColumnDescription;
import com.ibm.team.apt.api.common.planning.IPlanRecord;
import com.ibm.team.apt.api.common.process.IIteration;
import com.ibm.team.apt.api.common.workitem.Duration;
import com.ibm.team.apt.api.ui.essentials.IPlanModelContext;
import com.ibm.team.apt.shared.client.internal.duration.Instant;
import com.ibm.team.apt.shared.client.internal.duration.Timespan;
import com.ibm.team.rtc.foundation.api.ui.model.IConnectionPositionObservator;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines the time state of the Gantt chart.
 */
public class GanttState extends DojoObject implements IMappable, IPlanningAttributeDependent, IConnectionPositionObservator, IRangeMediator {
	
	private static final String STORAGE = GanttState.class.getName();
	
	/**
	 * Null until restored or first requested; getRange then fills it through setDefault.
	 */
	private ITimespan fVisibleTime;
	private Scale fMajorScale= Scale.Week;
	private IRangeListener[] fRangeListeners= new IRangeListener[0];
	private IPositionListener[] fObservationListeners= new IPositionListener[0];
	protected final IPlanModelContext fContext;
	
	/**
	 * One list per non-empty hierarchy level, top level first; null means the lists must be
	 * rebuilt.
	 */
	private List<List<IOverviewEntry>> fOverviewEntries;
	private IPlanModel fPlanModel;
	private String fAttributeId;
	/**
	 * Keyed by attribute id, and holds only the time attributes whose bars this column shows.
	 */
	private final JSMap<IPlanningAttribute<? extends ITimespan>> fAttributes;
	
	public GanttState(IColumnDescription columnDesc, IPlanModelContext context) {
		fContext= context;
		fAttributes= new JSMap<IPlanningAttribute<? extends ITimespan>>();
		boolean atLeastOneBar= false;
		atLeastOneBar |= getBooleanValue(columnDesc, IPlanItem.PLANNED_TIME, false);
		atLeastOneBar |= getBooleanValue(columnDesc, IPlanItem.PROPOSED_TIME, false);
		// Accumulated time is registered when its parameter says true or when neither planned nor
		// proposed time was registered, so a column with no parameters shows only accumulated time
		// and the assertion holds.
		atLeastOneBar |= getBooleanValue(columnDesc, IPlanItem.ACCUMULATED_TIME, !atLeastOneBar);
		
		assert atLeastOneBar;
		
		fAttributeId= new CombinedIdentifier(columnDesc.getAttribute().getHandleValue()).newFrom(1);
			
		// Runs last because getStorageName needs fAttributeId and the plan record from the
		// context; if nothing was saved, the range stays null until getRange.
		restoreGanttState();
	}
	
	private boolean getBooleanValue(IColumnDescription desc, IPlanningAttributeIdentifier key, boolean defaultValue) {
		String value= desc.getParameter(key.getId());
		// A default of true registers the attribute whatever the parameter says; otherwise only
		// the text true in any letter case counts, so TRUE does but yes or 1 do not.
		if (defaultValue || (value != null && value.toLowerCase().equals(String.valueOf(true)))) {
			fAttributes.put(key.getId(), fContext.getPlanModel().findAttribute(key));
			return true;
		}
		return false;
	}

	@Override
	public String getIdentifier() {
		return JSArrays.join(fAttributes.keys(), null);
	}
	
	@Override
	public IPlanningAttributeIdentifier[] getDependentAttributes() {
		return (IPlanningAttributeIdentifier[])fAttributes.values();
	}
	
	public IPlanningAttribute<? extends ITimespan> getCurrentTimeAttribute() {
		return fAttributes.get(IPlanItem.ACCUMULATED_TIME.getId());
	}
	
	public IPlanningAttribute<? extends ITimespan> getPlannedTimeAttribute() {
		return fAttributes.get(IPlanItem.PLANNED_TIME.getId());
	}
	
	public IPlanningAttribute<? extends ITimespan> getProposedTimeAttribute() {
		return fAttributes.get(IPlanItem.PROPOSED_TIME.getId());
	}
	
	public IInstant getPlanTime() {
		IPlanModel planModel= fContext.getPlanModel();
		IInstant result= null;
		if (planModel != null) {
			result= (IInstant)planModel.getAttributeValue(IPlanModel.REFERENCE_TIME);
		}
		// Falls back to the current time when there is no plan model or it has no reference time.
		if (result == null) {
			result= Instant.currentTime();
		}
		return result;
	}
	
	public List<List<IOverviewEntry>> getOverviewEntries() {
		IPlanModel planModel= fContext.getPlanModel();
		// The plan model is compared by identity, and a different one drops the cache so entries
		// from the previous plan are not reused.
		if (planModel != fPlanModel) {
			fOverviewEntries= null;
			fPlanModel= planModel;
		}
		if (fOverviewEntries == null) {
			fOverviewEntries= new ArrayList<List<IOverviewEntry>>();
			if (fPlanModel != null) {
				IResolvedPlan resolvedPlan= fPlanModel.getAdapter(IResolvedPlan.class);
				IUIItemHierarchy<IUIItem> timelineHierarchy= (IUIItemHierarchy<IUIItem>)fPlanModel.getAttributeValue(IResolvedPlan.PLAN_ITERATION_HIERARCHY);
				IIteration planIteration= resolvedPlan.getIteration();
				if (timelineHierarchy != null) {
					JSArray<IIteration> rootsArray= new JSArray<IIteration>();
					// Only the children of timeline roots start the overview; the timeline items
					// themselves and roots of other types get no entry.
					for (IUIItem root : timelineHierarchy.getRoots()) {
						if (root.getItemType() == ItemType.Timeline) {
							IIteration[] children= (IIteration[])timelineHierarchy.getChildren(root);
							rootsArray.pushArray(children);
						}
					}
					IIteration[] roots= rootsArray.toArray();
					addIterations(roots, planIteration, timelineHierarchy);
				}
			}
		}
		return fOverviewEntries;
	}
	
	private void addIterations(IIteration[] iterations, IIteration planIteration, IUIItemHierarchy<IUIItem> timelineHierarchy) {
		List<IOverviewEntry> iterationsOnLevel= new ArrayList<IOverviewEntry>();
		IIteration[] childIterations= new IIteration[0];
		// An archived iteration, or one missing a date, gets no entry, but its children are still
		// collected, so the iterations below it can still appear.
		for (IIteration iteration : iterations) {
			if (iteration.getStartDate() != null && iteration.getEndDate() != null && !iteration.isArchived()) {
				// The entry is flagged as configured when its item id matches the plan's own
				// iteration.
				iterationsOnLevel.add(new IterationOverviewEntry(iteration, planIteration != null && planIteration.getItemId() == iteration.getItemId()));
			}
			IUIItem[] children= timelineHierarchy.getChildren(iteration);
			if (children != null) {
				childIterations= (IIteration[])JSArrays.pushArray(childIterations, children);
			}
		}
		// Empty levels are skipped, so a list index is not always the hierarchy depth: if no child
		// of the top level has both dates, their own children form the second list. Recursion
		// stops at a level with no children.
		if (iterationsOnLevel.size() > 0) {
			fOverviewEntries.add(iterationsOnLevel);
		}
		if (childIterations.length > 0) {
			addIterations(childIterations, planIteration, timelineHierarchy);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.team.apt.shared.ui.internal.gantt.IRangeMediator#setDefault()
	 */
	@Override
	public void setDefault() {
		// Needs a plan model in the context; the iteration dates are used when present, and the
		// fallbacks below fill whatever is missing.
		IResolvedPlan resolvedPlan= fContext.getPlanModel().getAdapter(IResolvedPlan.class);
		
		IInstant visibleStart= null;
		IInstant visibleEnd= null;

		// Determine the start and end date for the plan's iteration.
		IIteration iteration= resolvedPlan.getIteration();
		if (iteration != null) {
			visibleStart= iteration.getStartDate();
			visibleEnd= iteration.getEndDate();
		}
		
		// If there is no start date, start one week before the plan time at 00:00:00.000
		if (visibleStart == null) {
			// One week is 7 x 24 x 60 x 60 x 1000 = 604,800,000 ms, so a plan time on a Wednesday
			// afternoon gives a start at midnight of the previous Wednesday.
			visibleStart= getPlanTime()
					.minus(new Duration(7l * 24 * 60 * 60 * 1000))
					.setHours(0, 0, 0 , 0 );
		}
		
		// End time defaults to 4 weeks after start date at 23:59:59.999
		if (visibleEnd == null || visibleEnd.before(visibleStart)) {
			// Four weeks is 2,419,200,000 ms, which is beyond the int range, so the long literal
			// keeps the product from overflowing. An iteration with a start but no end, or with an
			// end before its start, also gets this end.
			visibleEnd= visibleStart.plus(new Duration(4l * 7 * 24 * 60 * 60 * 1000))
					.setHours(23, 59, 59, 999);
		}
		setRange(new Timespan(visibleStart, visibleEnd));
	}
	/* (non-Javadoc)
	 * @see com.ibm.team.apt.shared.ui.internal.gantt.IRangeMediator#getRange()
	 */
	@Override
	public ITimespan getRange() {
		// The first call has side effects: setDefault goes through setRange, which saves the range
		// and notifies listeners.
		if (fVisibleTime == null) {
			setDefault();
		}
		return fVisibleTime;
	}
	/* (non-Javadoc)
	 * @see com.ibm.team.apt.shared.ui.internal.gantt.IRangeMediator#setRange(com.ibm.team.apt.api.common.ITimespan)
	 */
	@Override
	public void setRange(ITimespan selected) {
		// Must not be null, since its duration is read right away.
		fVisibleTime= selected;
		// The finest scale is excluded as the upper scale because getLowerScale needs a
		// following value.
		fMajorScale= Scale.bestFit(fVisibleTime.getDuration(), 4);
		if (fMajorScale.ordinal() == Scale.values().length - 1) {
			fMajorScale= Scale.values()[fMajorScale.ordinal() - 1];
		}
		
		storeGanttState(getStorageName());

		// Range listeners hear of the change before position listeners, and both see the updated
		// range and scales.
		for (IRangeListener rangeListener : fRangeListeners) {
			rangeListener.rangeChanged(fVisibleTime);
		}
		for (IPositionListener positionListener : fObservationListeners) {
			positionListener.onChange();
		}
	}
	
	public Scale getUpperScale() {
		return fMajorScale;
	}
	
	public Scale getLowerScale() {
		// Relies on fMajorScale not being the last scale, which setRange ensures by stepping back
		// one scale.
		return Scale.values()[fMajorScale.ordinal() + 1];
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.team.apt.shared.ui.internal.gantt.IRangeMediator#addRangeListener(com.ibm.team.apt.shared.ui.internal.gantt.IRangeMediator.IRangeListener)
	 */
	@Override
	public void addRangeListener(IRangeListener listener) {
		// Registering a listener twice has no effect, so each listener runs once per change;
		// position listeners below follow the same rule.
		if (JSArrays.indexOf(fRangeListeners, listener) == -1) {
			fRangeListeners= JSArrays.push(fRangeListeners, listener);
		}
	}
	/* (non-Javadoc)
	 * @see com.ibm.team.apt.shared.ui.internal.gantt.IRangeMediator#removeRangeListener(com.ibm.team.apt.shared.ui.internal.gantt.IRangeMediator.IRangeListener)
	 */
	@Override
	public void removeRangeListener(IRangeListener listener) {
		int listenerIndex= JSArrays.indexOf(fRangeListeners, listener);
		if (listenerIndex != -1) {
			fRangeListeners= JSArrays.splice(fRangeListeners, listenerIndex, 1);
		}
	}
	
	public void addObservationListener(IPositionListener listener) {
		if (JSArrays.indexOf(fObservationListeners, listener) == -1) {
			fObservationListeners= JSArrays.push(fObservationListeners, listener);
		}
	}

	public void removeObservationListener(IPositionListener listener) {
		int listenerIndex= JSArrays.indexOf(fObservationListeners, listener);
		if (listenerIndex != -1) {
			fObservationListeners= JSArrays.splice(fObservationListeners, listenerIndex, 1);
		}
	}
	
	public IPlanRecord getPlanRecord() {
		// Needs a plan model that adapts to a resolved plan; getStorageName depends on this
		// record's item id.
		IResolvedPlan resolvedPlan= fContext.getPlanModel().getAdapter(IResolvedPlan.class);
		return resolvedPlan.getPlanRecord();
	}
	
	public String getActivePlanModeId() {
		// Reads planMode from the URL fragment, so #id=1&planMode=m yields m; a fragment without
		// planMode gives null and no fragment gives an empty id.
		String urlString = BrowserEnvironment.window.location.hash;
		if (urlString != null && urlString.length() > 0) {
			/*
			 * remove any leading '#' or ampersand;
			 */
			urlString = (urlString.charAt(0) == '#' || urlString.charAt(0) == '&') ? urlString.substring(1) : urlString;
			JSMap<Object> urlParams = (JSMap<Object>)dojo.queryToObject(urlString);
			return (String) urlParams.get("planMode");
			
		}
		return "";
	}
	
	public String getStorageName() {
		// Gives STORAGE_planId_modeIdattributeId.previousGanttState, with no separator between the
		// mode and attribute ids, so saved state is kept apart per plan, plan mode and column
		// attribute.
		return new StringBuilder(STORAGE).append('_').append(getPlanRecord().getItemId()).append('_').append(getActivePlanModeId()).append(fAttributeId).append(".previousGanttState").toString(); //$NON-NLS-1$
	}
	
	public void storeGanttState(String storage) {
		// Without local storage nothing is saved, and the range lives only in memory.
		if (BrowserEnvironment.window.localStorage != null) {			
			GanttStateData data = new GanttStateData();
			// Instants are stored as text via toString, and restoreGanttState reads that text back
			// through JSDate.
			data.rangeStart = fVisibleTime.getStart().toString();
			data.rangeEnd = fVisibleTime.getEnd().toString();
			data.majorScaleName = fMajorScale.name();
			
			BrowserEnvironment.window.localStorage.setItem(storage, dojo.toJson(data, false));
		}
	}
	
	public static GanttStateData getPrevGanttState(String storage) {
		if (BrowserEnvironment.window.localStorage != null) {							
			// A key that was never written reads as null, and any parse result that is not a map
			// becomes null through toGanttStateData.
			String data = BrowserEnvironment.window.localStorage.getItem(storage);			
			GanttStateData ganttStateData;
			// Uses the dojo.json module when it is loaded, then the browser's JSON object, then
			// dojo.fromJson.
			if (JSUtil.isTruthy(dojo.getObject("dojo.json"))) { //$NON-NLS-1$
				ganttStateData = toGanttStateData(json.parse(data));
			} else if (JSUtil.isTruthy(BrowserEnvironment.JSON)) {
				ganttStateData = toGanttStateData(BrowserEnvironment.JSON.parse(data));
			} else {
				ganttStateData = toGanttStateData(dojo.fromJson(data));
			}						
			return ganttStateData;
		}
		return null;
	}
	
	/**
	 * The parsed JSON is a JSMap; its fields are copied into a GanttStateData. Anything else is no
	 * state.
	 */
	private static GanttStateData toGanttStateData(Object parsed) {
		if (!(parsed instanceof JSMap)) {
			return null;
		}
		JSMap<?> map= (JSMap<?>)parsed;
		GanttStateData result= new GanttStateData();
		result.rangeStart= (String)map.get("rangeStart"); //$NON-NLS-1$
		result.rangeEnd= (String)map.get("rangeEnd"); //$NON-NLS-1$
		result.majorScaleName= (String)map.get("majorScaleName"); //$NON-NLS-1$
		return result;
	}
		
	private void restoreGanttState() {		
		// A missing entry leaves fVisibleTime null, so getRange later falls back to setDefault.
		GanttStateData ganttStateData = getPrevGanttState(getStorageName());
		if (ganttStateData != null) {
			IInstant start = Scale.toInstant(new JSDate(ganttStateData.rangeStart));
			IInstant end = Scale.toInstant(new JSDate(ganttStateData.rangeEnd));
			fVisibleTime = new Timespan(start, end) ;
			// The scale comes back as saved rather than being recomputed from the range as
			// setRange would do.
			fMajorScale = Scale.getScale(ganttStateData.majorScaleName);
		}
	}
}

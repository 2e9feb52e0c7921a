package com.ibm.team.apt.shared.ui.internal.viewmodes;

import com.ibm.jdojo.base.dojo;
import com.ibm.jdojo.dom.BrowserEnvironment;
import com.ibm.jdojo.lang.Console;
import com.ibm.jdojo.util.JSMap;
import com.ibm.jdojo.util.NLS;
import com.ibm.team.apt.api.common.IUIItem;
import com.ibm.team.apt.api.common.planning.IConfigurationElement;
import com.ibm.team.apt.api.common.workitem.IWorkflowState;
import com.ibm.team.apt.api.common.workitem.IWorkflowStateGroup;
import com.ibm.team.apt.api.ui.structure.IConfigurationElementFactory;
import com.ibm.team.apt.api.ui.structure.IScrumBoardItemContainer;

/**
 * The configuration of the state group and state columns and of the containers
 * of the board, backed by a configuration element.
 */
public class BoardColumnsAndLimitsViewConfiguration extends TreeViewConfiguration {

	/**
	 * New-format keys are keyed by state group id; the old formats are only read as a fallback.
	 * For group id g and state label s: "State Group <g> State <s>" versus "g-s".
	 */
	private static final String NEW_STATE_GROUP_KEY = "State Group <${0}>";
	private static final String STATE_GROUP_HIDE_KEY = "State Group <${0}> No States";
	private static final String NEW_STATE_KEY = "State Group <${0}> State <${1}>";
	private static final String OLD_STATE_GROUP_KEY = "${0}";
	private static final String OLD_STATE_KEY = "${0}-${1}";
	/**
	 * Appended to a container label, so a container labelled L stores its color under "L:CONFIG",
	 * separate from its visibility key "L".
	 */
	private static final String COLOR_CONFIG_KEY = ":CONFIG";
	private final IConfigurationElement fConfig;
	private final IConfigurationElement fUpdatedConfig;
	private final boolean fNewBoard;

	/**
	 * Checks whether the new board should be used.
	 * 
	 * @param config
	 *            not used
	 * @return whether the new board should be used
	 */
	@Deprecated
	public static boolean isNewBoardConfiguration(IConfigurationElement config) {
		return computeNewBoard();
	}

	/**
	 * Checks whether the new board should be used.
	 * 
	 * @return whether the new board should be used
	 */
	@Deprecated
	public static boolean isNewBoardConfiguration2() {
		return computeNewBoard();
	}

	/**
	 * Checks whether the new board should be used. Outside a browser this is
	 * <code>false</code>; otherwise it is <code>true</code> unless the URL has a
	 * single <code>newboard</code> parameter with a value other than
	 * <code>true</code>.
	 * 
	 * @return whether the new board should be used
	 */
	private static boolean computeNewBoard() {
		if (!dojo.isBrowser) {
			return false;
		}
		Object query = null;
		String search = BrowserEnvironment.window.location.search;
		if (search != null && search.length() > 0) {
			// location.search normally begins with '?', which queryToObject would otherwise keep
			// as part of the first key.
			search = search.charAt(0) == '?' ? search.substring(1) : search;
			JSMap<Object> map = (JSMap<Object>) dojo.queryToObject(search);
			query = map.get("newboard"); //$NON-NLS-1$
		}
		// Absent parameter means the new board is on; a repeated parameter yields an array and is
		// also treated as on.
		if (query == null || dojo.isArray(query)) {
			return true;
		} else {
			// Only the exact value "true" enables it.
			return "true".equals(query); //$NON-NLS-1$
		}
	}
	
	/**
	 * Set by any write, even one that stores the value already present, so getUpdatedConfiguration
	 * then returns the working copy.
	 */
	private boolean fUpdated = false;

	/**
	 * Creates a new column and limits view configuration from the given configuration and factory.
	 * 
	 * @param config
	 *            the original configuration file, not <code> null</code>
	 * @param factory
	 *            the factory used to create a deltas for to the configuration,
	 *            not <code>null</code>
	 */
	public BoardColumnsAndLimitsViewConfiguration(IConfigurationElement config, IConfigurationElementFactory factory) {
		super(config);
		fConfig = config;
		// All reads and writes go to this copy; fConfig stays as originally loaded.
		fUpdatedConfig = factory.newElement(fConfig);
		fNewBoard = computeNewBoard();
	}
	
	/**
	 * Gets the original configuration element.
	 * 
	 * @return the original configuration element
	 */
	public IConfigurationElement getConfiguration() {
		return fConfig;
	}
	
	/**
	 * Gets the updated configuration element or <code>null</code> if the 
	 * configuration wasn't changed.
	 * 
	 * @return the updated configuration element or <code>null</code> if the 
	 * configuration wasn't changed
	 */
	public IConfigurationElement getUpdatedConfiguration() {
		if (fUpdated) {
			return fUpdatedConfig;
		} else {
			return null;
		}
	}
	
	/**
	 * Gets whether the new board is used, as evaluated on creation.
	 * 
	 * @return whether the new board is used
	 */
	public boolean isNewBoard() {
		return fNewBoard;
	}
	
	/* color specific code */

	/**
	 * Gets the container color or <code>null</code> if no configuration
	 * was found.
	 * 
	 * @return the container color or <code>null</code> if no configuration
	 *         was found
	 */
	@Deprecated
	public String getContainerColor(IScrumBoardItemContainer<IUIItem> container) {
		return getValue(container.getItem().getLabel() + COLOR_CONFIG_KEY);
	}

	/**
	 * Sets the container color.
	 * 
	 * @param container
	 *            the container to set the color for, not <code> null</code>
	 * @param color
	 *            the color to set or <code>null</code> to remove the color
	 */
	@Deprecated
	public void setContainerColor(IScrumBoardItemContainer<IUIItem> container, String color) {
		updateConfiguration(container.getItem().getLabel() + COLOR_CONFIG_KEY, color);
	}

	/**
	 * Removes the container color.
	 * 
	 * @param container
	 *            the container to remove the color from
	 */
	@Deprecated
	public void removeContainerColor(IScrumBoardItemContainer<IUIItem> container) {
		updateConfiguration(container.getItem().getLabel() + COLOR_CONFIG_KEY, null);
	}

	/**
	 * Checks if the container (category, swimlane, etc.) is filtered.
	 * 
	 * @param container
	 *            the container to check, not <code> null</code>
	 * @return <code>true</code> if the container is not filtered; or
	 *         <code>false</code> if the container is filtered
	 */
	@Deprecated
	public boolean isContainerExists(IScrumBoardItemContainer<? extends IUIItem> container) {
		Boolean value = getBooleanValue(container.getItem().getLabel());
		return value != null ? value.booleanValue() : true;
	}

	/**
	 * Adds an unfiltered container (category, swimlane, etc) to the configuration.
	 * 
	 * @param container
	 *            the container to add, not <code> null</code>
	 */
	@Deprecated
	public void addContainer(IScrumBoardItemContainer<IUIItem> container) {
		updateConfiguration(container.getItem().getLabel(), "true"); //$NON-NLS-1$
	}

	/**
	 * Removes a container (category, swimlane, etc) from the configuration
	 * by filtering the container.
	 * 
	 * @param container
	 *            a container to remove, not <code> null</code>
	 */
	@Deprecated
	public void removeContainer(IScrumBoardItemContainer<IUIItem> container) {
		updateConfiguration(container.getItem().getLabel(), "false"); //$NON-NLS-1$
	}
	
	/* generic get and set methods */
	
	
	/**
	 * Gets a boolean value from the given key.
	 * 
	 * @param key the boolean key
	 * 
	 * @return <code> null</code> if the attribute was not set, otherwise the boolean value
	 */
	protected Boolean getBooleanValue(String key) {
		String value = getValue(key);
		// Any stored value other than exactly "true" reads as false.
		return value == null ? null : value.equals("true") ? Boolean.TRUE : Boolean.FALSE; //$NON-NLS-1$
	}

	/**
	 * Gets the string value defined for the given key or <code>null</code> if no configuration
	 * was found.
	 * 
	 * @param key
	 *            the key to get the value for, not <code>null</code>
	 * @return the string value defined for the key or <code>null</code> if no
	 *         configuration was found
	 */
	protected String getValue(String key) {
		return fUpdatedConfig.getParameter(key);
	}
	
	/**
	 * Updates the configuration with a new value.
	 * 
	 * @param key the configuration key the value should be changed
	 * @param value the value for the given key
	 */
	protected void updateConfiguration(String key, String value) {
		fUpdatedConfig.setParameter(key, value);
		fUpdated = true;
	}
	
	/* Filtering */
	
	/**
	 * Checks if the state group is filtered.
	 * 
	 * @param stateGroup the state group to check, not <code> null</code>
	 * 
	 * @return <code> true</code> if the state group is filtered
	 */
	public boolean isStateGroupFiltered(IWorkflowStateGroup stateGroup) {
		// A null group is treated as filtered, so it is never shown.
		if (stateGroup == null) {
			return true;
		}
		// A new-format key takes precedence; the old-format key is consulted only when the new one
		// is absent, and unfiltered is the default.
		Boolean value = getBooleanValue(createStateGroupKey(stateGroup));
		if (value != null) {
			return value;
		}
		value = getBooleanValue(createOldStateGroupKey(stateGroup));
		return value != null ? value : false;
	}
	
	/**
	 * Checks if the state group is not showing any states.
	 * 
	 * @param stateGroup the state group to check, not <code> null</code>
	 * 
	 * @return <code> true</code> if the state group hides its states
	 */
	public boolean isStateGroupHidingStates(IWorkflowStateGroup stateGroup) {
		// Unlike filtering, a null group is reported as not hiding its states.
		if (stateGroup == null) {
			return false;
		}
		Boolean value = getBooleanValue(createStateGroupHideKey(stateGroup));
		return value != null ? value : false;
	}
	
	/**
	 * Checks if a state is filtered.
	 * 
	 * @param stateGroup the state group the state is used in
	 * @param state The state to check, not <code> null</code>
	 * @return <code> true</code> if the state is filtered
	 */
	public boolean isStateFiltered(IWorkflowStateGroup stateGroup, IWorkflowState state) {
		// A null group or state counts as filtered.
		if (stateGroup == null || state == null ) {
			return true;
		}
		Boolean value = getBooleanValue(createStateKey(stateGroup, state));
		if (value != null) {
			return value;
		}
		value = getBooleanValue(createOldStateKey(stateGroup, state));
		return value != null ? value : false;
	}
	
	/**
	 * Filters the given state group.
	 * 
	 * @param stateGroup the state group to filter or unfilter
	 * @param isFiltered defines whether the state group is filtered
	 */
	public void filterStateGroup(IWorkflowStateGroup stateGroup, boolean isFiltered) {
		if (stateGroup == null) {
			Console.error("Cannot filter a null state group"); //$NON-NLS-1$
		} else {
			// Writes go only to the new-format key; an old-format value stays but is shadowed once
			// this key exists.
			updateConfiguration(createStateGroupKey(stateGroup), isFiltered ? "true" : "false"); //$NON-NLS-1$
		}
	}
	
	/**
	 * Hides or unhides the states of a state group.
	 * 
	 * @param stateGroup the state group to hide the states of
	 * @param hideStates <code> true</code> if the states should be hidden,
	 * <code> false</code> if they should be showing again.
	 */
	public void hideStateGroupStates(IWorkflowStateGroup stateGroup, boolean hideStates) {
		if (stateGroup == null) {
			Console.error("Cannot hide states from a null state group"); //$NON-NLS-1$
		} else {
			updateConfiguration(createStateGroupHideKey(stateGroup), hideStates ? "true" : "false"); //$NON-NLS-1$
		}
	}
	
	/**
	 * Filters the given state.
	 * 
	 * @param stateGroup the state group the state is used in
	 * @param state the state to filter
	 * @param isFiltered <code> true</code> if the state should be filtered, 
	 * <code> false</code> if it should be showing again.
	 */
	public void filterState(IWorkflowStateGroup stateGroup, IWorkflowState state, boolean isFiltered) {
		if (stateGroup == null || state == null ) {
			Console.error("Cannot filter null states or state groups"); //$NON-NLS-1$
		} else {
			updateConfiguration(createStateKey(stateGroup, state), isFiltered ? "true" : "false"); //$NON-NLS-1$
		}
	}
	
	/**
	 * Creates a key for a state group.
	 * 
	 * @param stateGroup a state group, not <code> null</code>
	 * @return a key for a state group, not <code> null</code>
	 */
	private static String createStateGroupKey(IWorkflowStateGroup stateGroup) {
		return NLS.bind(NEW_STATE_GROUP_KEY, stateGroup.getId());
	}
	
	/**
	 * Creates a key for hiding the states of a state group.
	 * 
	 * @param stateGroup a state group, not <code> null</code>
	 * @return a key for hiding the states of a state group, not <code> null</code>
	 */
	private static String createStateGroupHideKey(IWorkflowStateGroup stateGroup) {
		return NLS.bind(STATE_GROUP_HIDE_KEY, stateGroup.getId());
	}
	
	/**
	 * Creates a key for a state.
	 * 
	 * @param stateGroup a state group, not <code> null</code>
	 * @param state the state, not <code> null</code>
	 * @return the key for the state, not <code> null</code>
	 */
	private static String createStateKey(IWorkflowStateGroup stateGroup, IWorkflowState state) {
		// Keys use the state label, not its id, so renaming a state loses its saved filter
		// setting.
		String stateId = state == null ? "null" : state.getLabel(); //$NON-NLS-1$
		return NLS.bind(NEW_STATE_KEY, stateGroup.getId(), stateId);
	}

	/**
	 * Creates a key for a state group in the old key format. This method is used
	 * to read configurations saved with that format.
	 * 
	 * @param stateGroup a state group, not <code> null</code>
	 * @return a key for filtering a state group, not <code> null</code>
	 */
	private static String createOldStateGroupKey(IWorkflowStateGroup stateGroup) {
		return NLS.bind(OLD_STATE_GROUP_KEY, stateGroup.getId());
	}
	
	/**
	 * Creates a key for a state in the old key format.
	 * 
	 * @param stateGroup a state group, not <code> null</code>
	 * @param state the state, not <code> null</code>
	 * @return the key for the state, not <code> null</code>
	 */
	private static String createOldStateKey(IWorkflowStateGroup stateGroup, IWorkflowState state) {
		String stateId = state == null ? "null" : state.getLabel(); //$NON-NLS-1$
		return NLS.bind(OLD_STATE_KEY, stateGroup.getId(), stateId);
	}
}

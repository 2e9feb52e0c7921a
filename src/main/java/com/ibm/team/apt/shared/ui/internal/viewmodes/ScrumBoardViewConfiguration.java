package com.ibm.team.apt.shared.ui.internal.viewmodes;

import com.ibm.team.apt.api.common.IUIItem;
import com.ibm.team.apt.api.common.planning.IConfigurationElement;
import com.ibm.team.apt.api.ui.structure.IConfigurationElementFactory;
import com.ibm.team.apt.api.ui.structure.IScrumBoardItemContainer;

/**
 * Configuration for scrum board ui modes
 * @deprecated
 */
@Deprecated
public class ScrumBoardViewConfiguration extends TreeViewConfiguration {

	public static final String NEW_BOARD = "newBoard";

	private static final String COLOR_CONFIG_KEY = ":CONFIG";
	private final IConfigurationElement fConfig;
	private final IConfigurationElement fUpdatedConfig;
	private final boolean fNewBoard;
	private boolean fUpdated = false;
	
	public ScrumBoardViewConfiguration(IConfigurationElement config, IConfigurationElementFactory factory) {
		super(config);
		fConfig = config;
		// Changes go to this copy, so the configuration passed in is left as given.
		fUpdatedConfig = factory.newElement(fConfig);
		fNewBoard = BoardColumnsAndLimitsViewConfiguration.isNewBoardConfiguration2();
	}
	
	public static boolean isNewBoardConfiguration(IConfigurationElement config) {
		return BoardColumnsAndLimitsViewConfiguration.isNewBoardConfiguration2();
	}

	@Override
	public IConfigurationElement getConfiguration() {
		return fConfig;
	}
	public IConfigurationElement getUpdatedConfiguration() {
		// Null means nothing was set since construction; callers get the copy only once some value
		// has been written.
		if (fUpdated) {
			return fUpdatedConfig;
		}
		return null;
	}
	
	public boolean isNewBoard() {
		return fNewBoard;
	}

	/**
	 * Get the color associated with the container
	 * @param container
	 * @return
	 */
	public String getContainerColor(IScrumBoardItemContainer<IUIItem> container) {
		// Colour keys are the item label plus ":CONFIG", so a label "Done" gives "Done:CONFIG" and
		// never clashes with the existence flag stored under the bare label.
		return getValue(container.getItem().getLabel() + COLOR_CONFIG_KEY);
	}
	
	/**
	 * Set the color for the container
	 * @param container
	 * @param color
	 */
	public void setContainerColor(IScrumBoardItemContainer<IUIItem> container, String color) {
		updateConfiguration(container.getItem().getLabel() + COLOR_CONFIG_KEY, color);
	}
	
	/**
	 * Remove the color for the container
	 * @param container
	 */
	public void removeContainerColor(IScrumBoardItemContainer<IUIItem> container) {
		// Storing null clears the key, and the configuration still counts as updated.
		updateConfiguration(container.getItem().getLabel() + COLOR_CONFIG_KEY, null);
	}
	
	/**
	 * Determine if the container exists based on saved configuration. Default is yes if not included
	 * @param container
	 * @return
	 */
	public boolean isContainerExists(IScrumBoardItemContainer<? extends IUIItem> container) {
		// An absent entry counts as existing, so only an explicit "false" hides a container.
		return getBooleanValue(container.getItem().getLabel(), true);
	}
	
	/**
	 * Set the container exists flag
	 * @param container
	 */
	public void addContainer(IScrumBoardItemContainer<IUIItem> container) {
		updateConfiguration(container.getItem().getLabel(), "true");
	}
	
	/**
	 * Set the container exists flag
	 * @param container
	 */
	public void removeContainer(IScrumBoardItemContainer<IUIItem> container) {
		updateConfiguration(container.getItem().getLabel(), "false");
	}
	
	protected boolean getBooleanValue(String key, boolean defaultValue) {
		String value = getValue(key);
		// Any stored value other than exactly "true", such as "TRUE" or "yes", reads as false;
		// only a missing value falls back to the default.
		return value == null ? defaultValue : "true".equals(value);
	}
	
	/**
	 * Reads go to the working copy, so a value set through updateConfiguration is seen at once,
	 * before the update is fetched or saved.
	 */
	protected String getValue(String key) {
		return fUpdatedConfig.getParameter(key);
	}
	
	protected void updateConfiguration(String key, String value) {
		fUpdatedConfig.setParameter(key, value);
		fUpdated = true;
	}
}

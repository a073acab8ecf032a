/*
 * Java bean that AMSNewSliderMenu reads in render and section. The three list setters turn null
 * into a new empty list, and the fields start non-null, so the list getters never return null.
 * Colour fields may be null; the menu then falls back to its own colours. The booleans and the
 * column count set each section's layout, with separate primary and secondary sets.
 */
package com.obvomex.baselibrary.sidemenu;

import com.obvomex.baselibrary.model.AMSColorItem;
import com.obvomex.baselibrary.model.AMSColorModel;
import com.obvomex.baselibrary.model.AMSSideMenuItem;

import java.util.ArrayList;
import java.util.List;

/** Content and look of the new side menu (AMSNewSliderMenu): primary / secondary lists, header, social links. */
public class AMSComposeSideMenuValue {
    /**
     * Entries of the first section. The getter returns this same list, not a copy.
     */
    private ArrayList<AMSSideMenuItem> primaryList = new ArrayList<>();
    /**
     * Entries of the second section. A divider is drawn above it only when it has items.
     */
    private ArrayList<AMSSideMenuItem> secondaryList = new ArrayList<>();
    /**
     * Each entry becomes a tappable icon that opens its url.
     */
    private List<AMSSocialValue> socialList = new ArrayList<>();
    /**
     * When null, the menu uses a dark or white background depending on dark mode.
     */
    private AMSColorModel mainBackgroundColor;
    /**
     * When set, the menu draws a one-dp border in this colour.
     */
    private AMSColorItem mainBorderColor;
    private String menuBarType;
    /**
     * When null, the menu uses the panel's own title name.
     */
    private String titleName;
    /**
     * Passed to the header as its image.
     */
    private String statusImage;
    /**
     * Colours the header title and falls back to the panel's text colour.
     */
    private AMSColorItem statusTextColor;
    private boolean enableProfile;
    /**
     * The menu combines this with AND against its current close-button flag, so this field can
     * hide the button but not bring it back.
     */
    private boolean enableCloseButton = true;
    /**
     * The menu combines this with OR, so this field can show the All Apps button but not hide it.
     */
    private boolean enableAllAppsButton;
    /**
     * Adds a Settings row after the social links.
     */
    private boolean enableSettingsButton;
    /**
     * Copied into the panel's haptics flag on each createSideMenu.
     */
    private boolean enableHaptics;
    private String version;
    /**
     * Text colour of the primary entries. The icon colour tints icons in the grid, and only flat
     * icons in the list. When it is null, flat list icons take the text colour.
     */
    private AMSColorItem textColorPrimary, iconColorPrimary, iconBorderColorPrimary;
    private AMSColorItem textColorSecondary, iconColorSecondary, iconBorderColorSecondary;
    /**
     * Icon backgrounds are used only in grid layout.
     */
    private AMSColorModel iconBackgroundPrimary, iconBackgroundSecondary;
    /**
     * Shapes are passed to the grid only.
     */
    private String imageShapePrimary, imageShapeSecondary;
    /**
     * The grid flag picks grid over rows. Text and icons are shown unless these are set to false.
     */
    private boolean primaryGridEnabled, primaryShowTextEnabled = true, primaryShowIconsEnabled = true;
    private boolean secondaryGridEnabled, secondaryShowTextEnabled = true, secondaryShowIconsEnabled = true;
    /**
     * When null, the grid uses 3 columns.
     */
    private Integer columnsPrimary, columnsSecondary;

    /**
     * Returns the stored list itself, so edits through it change this value.
     */
    public ArrayList<AMSSideMenuItem> getPrimaryList() { return primaryList; }
    /**
     * Null becomes a new empty list, so the menu can call isEmpty without a null check.
     */
    public void setPrimaryList(ArrayList<AMSSideMenuItem> v) { primaryList = v != null ? v : new ArrayList<>(); }
    public ArrayList<AMSSideMenuItem> getSecondaryList() { return secondaryList; }
    /**
     * Null becomes a new empty list; an empty list also removes the divider.
     */
    public void setSecondaryList(ArrayList<AMSSideMenuItem> v) { secondaryList = v != null ? v : new ArrayList<>(); }
    public List<AMSSocialValue> getSocialList() { return socialList; }
    /**
     * Null becomes a new empty list, which hides the social row.
     */
    public void setSocialList(List<AMSSocialValue> v) { socialList = v != null ? v : new ArrayList<>(); }
    public AMSColorModel getMainBackgroundColor() { return mainBackgroundColor; }
    public void setMainBackgroundColor(AMSColorModel v) { mainBackgroundColor = v; }
    public AMSColorItem getMainBorderColor() { return mainBorderColor; }
    public void setMainBorderColor(AMSColorItem v) { mainBorderColor = v; }
    public String getMenuBarType() { return menuBarType; }
    public void setMenuBarType(String v) { menuBarType = v; }
    public String getTitleName() { return titleName; }
    public void setTitleName(String v) { titleName = v; }
    public String getStatusImage() { return statusImage; }
    public void setStatusImage(String v) { statusImage = v; }
    public AMSColorItem getStatusTextColor() { return statusTextColor; }
    public void setStatusTextColor(AMSColorItem v) { statusTextColor = v; }
    public boolean getEnableProfile() { return enableProfile; }
    public void setEnableProfile(boolean v) { enableProfile = v; }
    public boolean getEnableCloseButton() { return enableCloseButton; }
    /**
     * Defaults to true; false hides the close button for good on that menu.
     */
    public void setEnableCloseButton(boolean v) { enableCloseButton = v; }
    public boolean getEnableAllAppsButton() { return enableAllAppsButton; }
    public void setEnableAllAppsButton(boolean v) { enableAllAppsButton = v; }
    public boolean getEnableSettingsButton() { return enableSettingsButton; }
    public void setEnableSettingsButton(boolean v) { enableSettingsButton = v; }
    public boolean getEnableHaptics() { return enableHaptics; }
    public void setEnableHaptics(boolean v) { enableHaptics = v; }
    public String getVersion() { return version; }
    public void setVersion(String v) { version = v; }
    public AMSColorItem getTextColorPrimary() { return textColorPrimary; }
    public void setTextColorPrimary(AMSColorItem v) { textColorPrimary = v; }
    public AMSColorItem getIconColorPrimary() { return iconColorPrimary; }
    public void setIconColorPrimary(AMSColorItem v) { iconColorPrimary = v; }
    public AMSColorItem getIconBorderColorPrimary() { return iconBorderColorPrimary; }
    public void setIconBorderColorPrimary(AMSColorItem v) { iconBorderColorPrimary = v; }
    public AMSColorModel getIconBackgroundPrimary() { return iconBackgroundPrimary; }
    public void setIconBackgroundPrimary(AMSColorModel v) { iconBackgroundPrimary = v; }
    public String getImageShapePrimary() { return imageShapePrimary; }
    public void setImageShapePrimary(String v) { imageShapePrimary = v; }
    public boolean getPrimaryGridEnabled() { return primaryGridEnabled; }
    public void setPrimaryGridEnabled(boolean v) { primaryGridEnabled = v; }
    public boolean getPrimaryShowTextEnabled() { return primaryShowTextEnabled; }
    public void setPrimaryShowTextEnabled(boolean v) { primaryShowTextEnabled = v; }
    public boolean getPrimaryShowIconsEnabled() { return primaryShowIconsEnabled; }
    public void setPrimaryShowIconsEnabled(boolean v) { primaryShowIconsEnabled = v; }
    public Integer getColumnsPrimary() { return columnsPrimary; }
    /**
     * Used only when primary grid is enabled.
     */
    public void setColumnsPrimary(Integer v) { columnsPrimary = v; }
    public AMSColorItem getTextColorSecondary() { return textColorSecondary; }
    public void setTextColorSecondary(AMSColorItem v) { textColorSecondary = v; }
    public AMSColorItem getIconColorSecondary() { return iconColorSecondary; }
    public void setIconColorSecondary(AMSColorItem v) { iconColorSecondary = v; }
    public AMSColorItem getIconBorderColorSecondary() { return iconBorderColorSecondary; }
    public void setIconBorderColorSecondary(AMSColorItem v) { iconBorderColorSecondary = v; }
    public AMSColorModel getIconBackgroundSecondary() { return iconBackgroundSecondary; }
    public void setIconBackgroundSecondary(AMSColorModel v) { iconBackgroundSecondary = v; }
    public String getImageShapeSecondary() { return imageShapeSecondary; }
    public void setImageShapeSecondary(String v) { imageShapeSecondary = v; }
    public boolean getSecondaryGridEnabled() { return secondaryGridEnabled; }
    public void setSecondaryGridEnabled(boolean v) { secondaryGridEnabled = v; }
    public boolean getSecondaryShowTextEnabled() { return secondaryShowTextEnabled; }
    public void setSecondaryShowTextEnabled(boolean v) { secondaryShowTextEnabled = v; }
    public boolean getSecondaryShowIconsEnabled() { return secondaryShowIconsEnabled; }
    public void setSecondaryShowIconsEnabled(boolean v) { secondaryShowIconsEnabled = v; }
    public Integer getColumnsSecondary() { return columnsSecondary; }
    /**
     * Used only when secondary grid is enabled.
     */
    public void setColumnsSecondary(Integer v) { columnsSecondary = v; }
}

/*
 * A plain mutable bean for one side-menu entry, with a getter and setter per field and a list of
 * child entries of the same type, so entries can nest to any depth. Only two accessors add logic.
 * getItemTitle falls back to itemName. setSideMenuSubItemList replaces null with a new empty list,
 * and because the field also starts as an empty list, getSideMenuSubItemList never returns null.
 */
package com.obvomex.baselibrary.model;

import java.util.ArrayList;

/** One entry of a side menu, with its sub-entries. */
public class AMSSideMenuItem {
    private int positionId;
    private String itemImageUrl;
    private String itemName;
    private String itemTitle;
    private String itemPosition;
    /**
     * This is a boxed Integer, so an unset status is null, and unboxing getItemStatus() into an
     * int would throw NullPointerException.
     */
    private Integer itemStatus;
    private String itemType;
    private String itemUrl;
    private String itemValue;
    private String individual_id;
    private String tree;
    private boolean blackIcon;
    private boolean flatIcon;
    /**
     * Starts empty, so a new item has no children rather than a null list.
     */
    private ArrayList<AMSSideMenuItem> sideMenuSubItemList = new ArrayList<>();

    public int getPositionId() { return positionId; }
    public void setPositionId(int positionId) { this.positionId = positionId; }
    public String getItemImageUrl() { return itemImageUrl; }
    public void setItemImageUrl(String itemImageUrl) { this.itemImageUrl = itemImageUrl; }
    public String getItemName() { return itemName; }
    public void setItemName(String itemName) { this.itemName = itemName; }
    /** The title, or the name when no title was set. */
    public String getItemTitle() { return itemTitle != null ? itemTitle : itemName; }
    /**
     * Setting the title back to null restores the fallback: with title null and name "Home",
     * getItemTitle returns "Home".
     */
    public void setItemTitle(String itemTitle) { this.itemTitle = itemTitle; }
    public String getItemPosition() { return itemPosition; }
    public void setItemPosition(String itemPosition) { this.itemPosition = itemPosition; }
    public Integer getItemStatus() { return itemStatus; }
    public void setItemStatus(Integer itemStatus) { this.itemStatus = itemStatus; }
    public String getItemType() { return itemType; }
    public void setItemType(String itemType) { this.itemType = itemType; }
    public String getItemUrl() { return itemUrl; }
    public void setItemUrl(String itemUrl) { this.itemUrl = itemUrl; }
    public String getItemValue() { return itemValue; }
    public void setItemValue(String itemValue) { this.itemValue = itemValue; }
    public String getIndividual_id() { return individual_id; }
    public void setIndividual_id(String individual_id) { this.individual_id = individual_id; }
    public String getTree() { return tree; }
    public void setTree(String tree) { this.tree = tree; }
    public boolean isBlackIcon() { return blackIcon; }
    public void setBlackIcon(boolean blackIcon) { this.blackIcon = blackIcon; }
    public boolean isFlatIcon() { return flatIcon; }
    public void setFlatIcon(boolean flatIcon) { this.flatIcon = flatIcon; }
    /**
     * Returns the stored list itself, so adding to it changes this item's children.
     */
    public ArrayList<AMSSideMenuItem> getSideMenuSubItemList() { return sideMenuSubItemList; }
    /**
     * A null argument stores a new empty list instead.
     */
    public void setSideMenuSubItemList(ArrayList<AMSSideMenuItem> list) { this.sideMenuSubItemList = list != null ? list : new ArrayList<>(); }
}

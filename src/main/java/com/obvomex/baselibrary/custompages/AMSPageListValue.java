package com.obvomex.baselibrary.custompages;

import java.util.List;

/**
 * One row of a page, category or tag list. Nested rows (sub pages, sub categories) hang from
 * {@link #getPageSubList()}; {@link #getParentId()} names the row they belong under.
 */
public class AMSPageListValue {

    private String itemId;
    private String itemTitle;
    private String parentId;
    private String imageUrl;
    private int orderInList;
    /**
     * This may be null, and the views treat null and empty alike as "no sub pages". The getter
     * returns the held list itself, so a caller's changes to it show in this row.
     */
    private List<AMSPageListValue> pageSubList;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getOrderInList() {
        return orderInList;
    }

    public void setOrderInList(int orderInList) {
        this.orderInList = orderInList;
    }

    public List<AMSPageListValue> getPageSubList() {
        return pageSubList;
    }

    public void setPageSubList(List<AMSPageListValue> pageSubList) {
        this.pageSubList = pageSubList;
    }
}

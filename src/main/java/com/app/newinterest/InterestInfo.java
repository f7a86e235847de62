/*
 * Carries what NewInterestWidget.submit publishes: seven category ids, and details holding seven
 * names followed by seven details.
 */
package com.app.newinterest;

public class InterestInfo {
    private String[] ids;
    private String[] details;

    public String[] getIds() {
        return ids;
    }

    public void setIds(String[] ids) {
        this.ids = ids;
    }

    public String[] getDetails() {
        return details;
    }

    public void setDetails(String[] details) {
        this.details = details;
    }
}

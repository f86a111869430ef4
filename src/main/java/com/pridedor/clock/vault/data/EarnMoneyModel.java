/*
 * Plain value holder of four strings and one flag, all set by the constructor and replaceable
 * through setters. createDate and earn are kept as text, with no parsing or checks.
 */
package com.pridedor.clock.vault.data;

public class EarnMoneyModel {
    String createDate;
    String title;
    String subtext;
    boolean isAdd;
    String earn;

    public EarnMoneyModel(String createDate, String title, String subtext, boolean isAdd, String earn) {
        this.createDate = createDate;
        this.title = title;
        this.subtext = subtext;
        this.isAdd = isAdd;
        this.earn = earn;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtext() {
        return subtext;
    }

    public void setSubtext(String subtext) {
        this.subtext = subtext;
    }

    public boolean isAdd() {
        return isAdd;
    }

    /**
     * The parameter is named add, so the field isAdd can be assigned without this.
     */
    public void setAdd(boolean add) {
        isAdd = add;
    }

    public String getEarn() {
        return earn;
    }

    public void setEarn(String earn) {
        this.earn = earn;
    }
}

/*
 * One bill-type configuration: how a bill is shown in fast apply (name, image, quick page and
 * type) and which forms open it on PC and mobile, for oneself or for others.
 */
package kd.wtc.wtss.common.dto;

/**
 * 单据类型配置
 */
public class SelectedBillConf {

    private String number;
    private String quickimg;
    private String quickname;
    /** "1" means enabled. */
    private String enable;
    private String quickpage;
    /** "A" opens a new bill; anything else opens the bill list. */
    private String quicktype;
    private boolean issyspreset;
    /** The form that handles an attendance abnormality with this bill; empty when none. */
    private String expage;
    /** The mobile apply form. */
    private String jumppage;
    private boolean isshowchoices;
    private String otherauthapp;
    private String pcjumppage;
    private String authapp;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getQuickimg() {
        return quickimg;
    }

    public void setQuickimg(String quickimg) {
        this.quickimg = quickimg;
    }

    public String getQuickname() {
        return quickname;
    }

    public void setQuickname(String quickname) {
        this.quickname = quickname;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public String getQuickpage() {
        return quickpage;
    }

    public void setQuickpage(String quickpage) {
        this.quickpage = quickpage;
    }

    public String getQuicktype() {
        return quicktype;
    }

    public void setQuicktype(String quicktype) {
        this.quicktype = quicktype;
    }

    public boolean isIssyspreset() {
        return issyspreset;
    }

    public void setIssyspreset(boolean issyspreset) {
        this.issyspreset = issyspreset;
    }

    public String getExpage() {
        return expage;
    }

    public void setExpage(String expage) {
        this.expage = expage;
    }

    public String getJumppage() {
        return jumppage;
    }

    public void setJumppage(String jumppage) {
        this.jumppage = jumppage;
    }

    public boolean isIsshowchoices() {
        return isshowchoices;
    }

    public void setIsshowchoices(boolean isshowchoices) {
        this.isshowchoices = isshowchoices;
    }

    public String getOtherauthapp() {
        return otherauthapp;
    }

    public void setOtherauthapp(String otherauthapp) {
        this.otherauthapp = otherauthapp;
    }

    public String getPcjumppage() {
        return pcjumppage;
    }

    public void setPcjumppage(String pcjumppage) {
        this.pcjumppage = pcjumppage;
    }

    public String getAuthapp() {
        return authapp;
    }

    public void setAuthapp(String authapp) {
        this.authapp = authapp;
    }
}

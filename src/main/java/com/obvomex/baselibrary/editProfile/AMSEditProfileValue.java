/*
 * Holds the texts of the edit-profile form and the listener that receives the save, as a bean with
 * one private field and a getter and setter for each. Every text defaults to an empty string, so a
 * value that is never set shows blank rather than null. AMSEditProfileView reads these values
 * once, when it builds the form, so changes made afterwards do not reach a form already on screen.
 */
package com.obvomex.baselibrary.editProfile;

/** Texts of the edit-profile form and the listener that receives save (a bean: setX(..) or property form). */
public class AMSEditProfileValue {
    /**
     * Null by default; the view calls it with safe calls, so a form with no listener still
     * validates but reports nowhere.
     */
    private AMSEditProfileListener listener;
    public AMSEditProfileListener getListener() { return listener; }
    public void setListener(AMSEditProfileListener v) { listener = v; }
    private String titleBarHeading = "";
    public String getTitleBarHeading() { return titleBarHeading; }
    public void setTitleBarHeading(String v) { titleBarHeading = v; }
    private String firstNameLabel = "";
    public String getFirstNameLabel() { return firstNameLabel; }
    public void setFirstNameLabel(String v) { firstNameLabel = v; }
    /**
     * Prefills the first-name input; the user's edits go to the listener and are not written back
     * here.
     */
    private String firstNameValue = "";
    public String getFirstNameValue() { return firstNameValue; }
    public void setFirstNameValue(String v) { firstNameValue = v; }
    /**
     * Shown when the first-name input is blank, which includes whitespace-only input.
     */
    private String firstNameEmptyError = "";
    public String getFirstNameEmptyError() { return firstNameEmptyError; }
    public void setFirstNameEmptyError(String v) { firstNameEmptyError = v; }
    private String lastNameLabel = "";
    public String getLastNameLabel() { return lastNameLabel; }
    public void setLastNameLabel(String v) { lastNameLabel = v; }
    private String lastNameValue = "";
    public String getLastNameValue() { return lastNameValue; }
    public void setLastNameValue(String v) { lastNameValue = v; }
    private String lastNameEmptyError = "";
    public String getLastNameEmptyError() { return lastNameEmptyError; }
    public void setLastNameEmptyError(String v) { lastNameEmptyError = v; }
    private String emailLabel = "";
    public String getEmailLabel() { return emailLabel; }
    public void setEmailLabel(String v) { emailLabel = v; }
    /**
     * Prefills the email input; the view trims the entered email before validating it and before
     * passing it on.
     */
    private String emailValue = "";
    public String getEmailValue() { return emailValue; }
    public void setEmailValue(String v) { emailValue = v; }
    private String continueBtnText = "";
    public String getContinueBtnText() { return continueBtnText; }
    public void setContinueBtnText(String v) { continueBtnText = v; }
}

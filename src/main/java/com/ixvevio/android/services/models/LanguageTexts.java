/*
 * Carries texts from the refresh-user response, such as yes, no and cancel labels.
 */
package com.ixvevio.android.services.models;

public class LanguageTexts {
    public String cancel;
    public String yes;
    public String no;
    public String ask_deselect_favourite_account;
}

/*
 * One row of a language list: its code, its shown name and a flag marking the ticked row. Nothing
 * here keeps the flag on just one row, so whoever sets it must clear the others.
 */
package com.prilezo.models;

/**
 * A language row; selected marks the ticked one.
 */
public class Language {

    private String languageCode;
    private String languageName;
    private boolean selected;

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getLanguageName() {
        return languageName;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

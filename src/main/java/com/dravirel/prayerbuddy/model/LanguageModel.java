package com.dravirel.prayerbuddy.model;

/**
 * One entry of the language list: its index in LocaleManager.LOCALES, its code and whether it is
 * the chosen one.
 */
public class LanguageModel {
	protected int id;
	protected String language;
	protected boolean selected;

	public LanguageModel(int id, String language, boolean selected) {
		this.id = id;
		this.language = language;
		this.selected = selected;
	}

	public String getLanguage() {
		return language;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}

package com.dorbevan.privatevault.dbHelper;

/**
 * Private Vault SettingsModel: one settings row, an icon (drawable id) and its label.
 */

public class SettingsModel {

    private int image;
    private String text;

    public SettingsModel(int image, String text)
    {
        this.image = image;
        this.text = text;
    }

    public int getImage() {
        return image;
    }

    public String getText() {
        return text;
    }
}

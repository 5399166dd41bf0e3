package com.dorbevan.privatevault.dbHelper;

/**
 * Private Vault TypesModel: one main type row of the Types table.
 */

public class TypesModel {

    private String name;
    private String path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}

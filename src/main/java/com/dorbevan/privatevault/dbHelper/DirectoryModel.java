/*
 * Holds one album's name, type id, path and pass. The constructor fixes these four; dirId and
 * shouldShowEdit keep Java's defaults of 0 and false until their setters are called.
 */
package com.dorbevan.privatevault.dbHelper;

/**
 * Private Vault DirectoryModel: one album row of the SubDirectory table.
 */

public class DirectoryModel {

    private int dirId;
    private String name;
    private int typeId;
    private String path;
    private String pass;
    /**
     * Not set by the constructor; only changed through setShouldShowEdit.
     */
    private boolean shouldShowEdit;

    public DirectoryModel(String name, int typeId, String path, String pass)
    {
        this.name = name;
        this.typeId = typeId;
        this.path = path;
        this.pass = pass;
    }

    public int getDirId() {
        return dirId;
    }

    public void setDirId(int dirId) {
        this.dirId = dirId;
    }

    public String getName() {
        return name;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getPath() {
        return path;
    }

    public String getPass() {
        return pass;
    }

    public boolean isShouldShowEdit() {
        return shouldShowEdit;
    }

    public void setShouldShowEdit(boolean shouldShowEdit) {
        this.shouldShowEdit = shouldShowEdit;
    }
}

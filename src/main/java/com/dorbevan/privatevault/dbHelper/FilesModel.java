/*
 * Holds one file entry's name, dirId, path and type; all four are fixed by the constructor and
 * only read afterwards, as there are no setters.
 */
package com.dorbevan.privatevault.dbHelper;

/**
 * Private Vault FilesModel: one row of the Files table.
 */

public class FilesModel {

    private String name;
    private int dirId;
    private String path;
    private int type;

    public FilesModel(String name, int dirId, String path, int type)
    {
        this.name = name;
        this.dirId = dirId;
        this.path = path;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getDirId() {
        return dirId;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }
}

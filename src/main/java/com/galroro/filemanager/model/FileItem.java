/*
 * An immutable pair of a display name and an absolute path; both are set only by the constructor,
 * and the path is what actions use to rebuild a File.
 */
package com.galroro.filemanager.model;

/**
 * A file or folder shown in the lists: its name and its absolute path.
 */
public class FileItem {

    private String fileName;
    private String location;

    public FileItem(String fileName, String location) {
        this.fileName = fileName;
        this.location = location;
    }

    public String getFileName() {
        return fileName;
    }

    public String getLocation() {
        return location;
    }
}

package com.mivovel.rainbowphotoframes.model;

public class PhotoPath {
    private String path;

    public PhotoPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}

package com.mivovel.rainbowphotoframes.model;

public class FrameItem {
    private int resId;
    private int layoutType;
    public FrameItem(int resId, int layoutType){
        this.resId= resId;
        this.layoutType= layoutType;
    }


    public int getResId() {
        return resId;
    }

    public int getLayoutType() {
        return layoutType;
    }
}

/*
 * Holds one grid entry: a fixed id, which the grid uses as the share channel code, plus a drawable
 * resource and a label that can be changed after creation.
 */
package com.valvivo.shareui;

public class ShareIcon {
    private final int id;
    private int imageRes;
    private String name;

    public ShareIcon(int id, int imageRes, String name) {
        super();
        this.id = id;
        this.imageRes = imageRes;
        this.name = name;
    }

    public int getId() {
        return this.id;
    }
    public int getImageRes() {
        return this.imageRes;
    }
    public String getName() {
        return this.name;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "ShareIcon:\tid:" + this.id + ",name:" + this.name + ",img:" + this.imageRes;
    }
}

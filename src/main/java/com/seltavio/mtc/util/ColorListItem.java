package com.seltavio.mtc.util;

/**
 * A colour value as shown and edited in the colour settings list.
 */
public class ColorListItem {

    private String caption;

    public ColorListItem(String caption) {
        this.caption = caption;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }
}

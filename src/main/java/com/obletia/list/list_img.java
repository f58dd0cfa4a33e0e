/*
 * Wraps a single image string as one list item.
 */
package com.obletia.list;

public class list_img {
    private String img;

    public list_img(String img) {
        this.img = img;
    }

    public String getImg() {
        return img;
    }
}

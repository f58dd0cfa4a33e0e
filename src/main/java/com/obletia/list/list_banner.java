/*
 * Holds the three strings passed to the constructor and returns them unchanged from the getters;
 * no setter exists, so an entry never changes after it is built.
 */
package com.obletia.list;

/**
 * Banner page entry with title, cover and comic id.
 */
public class list_banner {
    private String title;
    private String cover;
    private String id;

    public list_banner(String title, String cover, String id) {
        this.title = title;
        this.cover = cover;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getId() {
        return id;
    }
}

/*
 * Holds one comic entry for a list. Cover, title and id are fixed at construction, and a
 * completion flag can be changed afterwards.
 */
package com.obletia.list;

public class list_comic {
    private String cover;
    private String title;
    private String id;
    private boolean completed; // 是否完结

    /**
     * Used when completion status is unknown; the flag starts false until setCompleted changes it.
     */
    public list_comic(String cover, String title, String id) {
        this.cover = cover;
        this.title = title;
        this.id = id;
        this.completed = false;
    }

    public list_comic(String cover, String title, String id, boolean completed) {
        this.cover = cover;
        this.title = title;
        this.id = id;
        this.completed = completed;
    }

    public String getCover() {
        return cover;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }
}

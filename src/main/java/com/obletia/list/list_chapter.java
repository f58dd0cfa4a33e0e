package com.obletia.list;

/**
 * Chapter entry with its name and id; the selected flag is used by the chapter list's multi-select
 * mode.
 */
public class list_chapter {
    private String title;
    private String id;
    private boolean selected; // 是否选中

    /**
     * A new chapter starts unselected. Title and id have no setters, so only the flag changes.
     */
    public list_chapter(String title, String id) {
        this.title = title;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

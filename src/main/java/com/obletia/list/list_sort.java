package com.obletia.list;

/**
 * Sort or tag chip entry: the shown name and the category id sent to the API.
 */
public class list_sort {
    private String title;
    private String category;

    /**
     * Both values are stored as given and cannot change afterwards.
     */
    public list_sort(String title, String category) {
        this.title = title;
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }
}

package com.allanix.jtwx.cityPicker;

/**
 * A row of the alphabetical list: the shown name, its section letter (A-Z or "#") and whether
 * the row can be picked.
 */
public class SortModel {

    private String name;

    private String sortLetters;

    private Boolean open;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public Boolean getOpen() {
        return open;
    }

    public void setOpen(Boolean open) {
        this.open = open;
    }
}

/*
 * Mutable holder filled through setters, some of which write fields with other names: setPoster
 * writes imageUrl and setSynopsis writes info. pin starts at "0", so an item whose pin is never
 * set reads as needing no PIN; live and first default to 0.
 */
package model;

/**
 * One card of a browse row, a search result or a recommendation strip. pin is the PIN-required
 * flag ("0" or "1"), type the content type ("999" for an event), live the "islive" flag and first
 * 1 for the first card of a row.
 */
public class ContentItem {
    public String id;
    public String title;
    public String imageUrl;
    public String info;
    public String rating;
    public String type;
    public String pin = "0";
    public String color;
    /**
     * channels has no setter and can only be set through the public field.
     */
    public String channels;
    public int live;
    public int first;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPoster(String poster) {
        this.imageUrl = poster;
    }

    public void setSynopsis(String synopsis) {
        this.info = synopsis;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setLive(int live) {
        this.live = live;
    }

    public void setFirst(int first) {
        this.first = first;
    }
}

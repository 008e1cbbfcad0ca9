/*
 * Mutable menu entry filled through setters, several of which write fields with other names:
 * setIcon sets iconUrl, setId sets categoryId, setParent sets parentId and setPin sets locked.
 */
package model;

/**
 * One entry of the main or the secondary menu. locked is the PIN flag ("0" or "1"); a menu entry
 * without "pin" stays unlocked.
 */
public class MenuItem {
    public String title;
    public String iconUrl;
    public String image;
    public String categoryId;
    public String description;
    public String parentId;
    public String type;
    public String locked = "0";

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(String icon) {
        this.iconUrl = icon;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * The id given here is stored as categoryId; there is no separate id field.
     */
    public void setId(String id) {
        this.categoryId = id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setParent(String parent) {
        this.parentId = parent;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPin(String pin) {
        this.locked = pin;
    }
}

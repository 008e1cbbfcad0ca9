/*
 * Plain holder; id is boxed, so intValue() on an unset id throws NullPointerException.
 */
package model;

/**
 * A channel category of the guide player. id is the index of its first channel (9999 for the
 * favourites), count the number of channels.
 */
public class Category {
    public String name;
    public Integer id;
    public int count;
}

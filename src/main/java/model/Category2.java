/*
 * Plain holder read by CategoryClickListener, which opens subcategories instead of channels when d
 * is above 0.
 */
package model;

/**
 * A category of the live channel list: a the name, b the id, c the parent id, d the number of
 * subcategories, e the number of channels and f the description.
 */
public class Category2 {
    public String a;
    public Integer b;
    public Integer c;
    public int d;
    public int e;
    public String f;
}

/*
 * Plain holder; number and watched are boxed Integers that stay null until set, unlike the
 * primitive id.
 */
package model;

/**
 * One episode of a season. number is the episode number and watched 1 once it was seen.
 */
public class Episode {
    public int id;
    public String title;
    public String duration;
    public String label;
    public String poster;
    public String synopsis;
    public Integer number;
    public Integer watched;
}

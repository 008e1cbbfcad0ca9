/*
 * Plain holder; episodes is text rather than a number, while seriesId and number are ints.
 */
package model;

/**
 * One season of a series. number is the season number sent with the episodes request, episodes
 * the episode count text.
 */
public class Season {
    public int seriesId;
    public String title;
    public int number;
    public String poster;
    public String episodes;
}

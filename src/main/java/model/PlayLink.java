/*
 * Plain holder; contentId is primitive and reads 0 when unset, while the other fields start null.
 */
package model;

/**
 * One playable link of a title: its stream url, the content it belongs to, and the label
 * (language and quality), quality and bitrate shown in the links box.
 */
public class PlayLink {
    public String url;
    public int contentId;
    public String label;
    public String quality;
    public String bitrate;
}

/*
 * Plain holder; because yyyyMMddHHmm is fixed-width digits, comparing the time strings with
 * compareTo orders them chronologically.
 */
package model;

/**
 * One programme of the extended guide. startTime and endTime are yyyyMMddHHmm.
 */
public class EpgEntry {
    public String title;
    public String description;
    public String iconUrl;
    public String featuring;
    public String director;
    public String rating;
    public String episode;
    public String startTime;
    public String endTime;
}

/*
 * Plain field holder with a primitive id, so an unset id reads 0 rather than null.
 */
package model;

import java.util.ArrayList;

/**
 * A channel of the live channel list. epgEntries holds the guide lines
 * "start||end||title||desc||episode||icon".
 */
public class Channel2 {
    public int id;
    public String title;
    public String poster;
    public String url;
    public ArrayList<String> epgEntries;
}

/*
 * Plain holder. EventChannelCallback builds one with type 1 and fills logo, name, contentId and
 * url, leaving channelId, epgId and programs null.
 */
package model;

import java.util.ArrayList;

/**
 * A live channel of the guide player, or a channel card of an event. programs holds the guide
 * lines "start||stop||title||desc||rating".
 */
public class Channel {
    public Integer channelId;
    public Integer contentId;
    public String name;
    public String logo;
    public String epgId;
    public String url;
    public int type;
    public ArrayList<String> programs;
}

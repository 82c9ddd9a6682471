/*
 * Holds one channel category as an id, a name and its channels, all set once in the constructor
 * and only read afterwards; the list is stored as passed.
 */
package ua.lormelor.common.models;

import java.util.List;

public class ChannelCategory {
    private long id;
    private String name;
    private List<Channel> channels;

    public ChannelCategory(long id, String name, List<Channel> channels) {
        this.id = id;
        this.name = name;
        this.channels = channels;
    }

    public long getId() { return id; }
    public String getName() { return name; }
    public List<Channel> getChannels() { return channels; }
}

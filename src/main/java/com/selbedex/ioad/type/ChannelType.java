package com.selbedex.ioad.type;

/**
 * Each channel's id, the key of its weight in setChannelProportion, and the class of its channel
 * manager, which IOAdManager creates by name.
 */
public enum ChannelType {
    TOPON_AD(1, "com.selbedex.ioad.channel.topon.TopOnAdManager"),
    UNITY_AD(2, "com.selbedex.ioad.channel.unity.UnityAdManager");

    private final int channelId;
    private final String channelClassName;

    ChannelType(int channelId, String channelClassName) {
        this.channelId = channelId;
        this.channelClassName = channelClassName;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getChannelClassName() {
        return channelClassName;
    }
}

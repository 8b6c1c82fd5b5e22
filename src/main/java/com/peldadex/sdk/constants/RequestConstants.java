/*
 * Parameter key names for requests, namely channel, sub-channel, app, channel config description
 * and SDK version code.
 */
package com.peldadex.sdk.constants;

public class RequestConstants {
    public static final String CHANNELID = "channelID";
    public static final String SUBCHANNELID = "subChannelID";
    public static final String APPID = "appID";
    public static final String CHANNELCONFIGDESCID = "channelConfigDescId";
    public static final String SDK_VERSON_CODE = "sdkVersionCode";
}

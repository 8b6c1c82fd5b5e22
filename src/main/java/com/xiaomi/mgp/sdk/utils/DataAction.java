package com.xiaomi.mgp.sdk.utils;

/** What a screen was asked for and what it answered: the chosen channel or module. */
public class DataAction {
    public ActionTransfor.ActionResult result;
    public int requestCode;
    public int channelId;
    public int moduleId;
}

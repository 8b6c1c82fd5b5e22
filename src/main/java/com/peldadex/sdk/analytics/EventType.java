/*
 * Names of the five analytics event kinds; each bean stores the lower-case text from getName() as
 * its event field.
 */
package com.peldadex.sdk.analytics;

public enum EventType {
    LOGIN("login"),
    PAY("pay"),
    VIEW("view"),
    EXPOSE("expose"),
    CLICK("click");

    private final String name;

    EventType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

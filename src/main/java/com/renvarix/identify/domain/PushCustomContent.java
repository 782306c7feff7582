/*
 * Holds two strings, id and open, with plain accessors; both are null until set, and nothing
 * checks or parses them.
 */
package com.renvarix.identify.domain;

public class PushCustomContent {
    private String id;
    private String open;

    public void setId(String id) {
        this.id = id;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getId() {
        return id;
    }

    public String getOpen() {
        return open;
    }
}

/*
 * Carries one love count as text; nothing in the class sets it.
 */
package com.torvetix.majiabao.common.bean;

public class CountBean {

    private String love_count;

    public String getLove_count() {
        return love_count;
    }
}

/*
 * Holds one flash-sale screen heading: an id, a display name, and start and end times, along with
 * a toString that prints all four.
 */
package com.zenvodor.app.model;

import java.io.Serializable;

/**
 * 抢购商品标题
 */
public class RushTitle implements Serializable {
    private int screen_id;
    private String screen_name;
    /**
     * Unlike the other classes' times, which are longs, these times are ints and top out at
     * 2147483647.
     */
    private int screen_start_time;
    private int screen_end_time;

    public int getScreen_id() {
        return screen_id;
    }

    public void setScreen_id(int screen_id) {
        this.screen_id = screen_id;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }

    public int getScreen_start_time() {
        return screen_start_time;
    }

    public void setScreen_start_time(int screen_start_time) {
        this.screen_start_time = screen_start_time;
    }

    public int getScreen_end_time() {
        return screen_end_time;
    }

    public void setScreen_end_time(int screen_end_time) {
        this.screen_end_time = screen_end_time;
    }

    @Override
    public String toString() {
        // Only screen_name is quoted. With id 3, name A and unset times, this prints
        // RushTitle{screen_id=3, screen_name='A', screen_start_time=0, screen_end_time=0}.
        return "RushTitle{" +
                "screen_id=" + screen_id +
                ", screen_name='" + screen_name + '\'' +
                ", screen_start_time=" + screen_start_time +
                ", screen_end_time=" + screen_end_time +
                '}';
    }
}

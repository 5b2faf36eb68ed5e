/*
 * A plain holder for one concrete minute (year, month, day, hour, minute), with a name, a priority
 * and the scenes to start then. Match and sameTimeAs compare only the five time fields, so events
 * that differ in name or priority can still coincide; nothing here chooses between them.
 */
package com.belvotix.arq.model;

import com.belvotix.arq.model.entity.Scene;

import java.util.ArrayList;
import java.util.List;

/**
 * One minute at which a scheduler starts its scenes.
 */
public class SchedulerEvent {

    private String name;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int priority;
    /**
     * Final and built with the event, so getScenes always hands out this same list and no setter
     * can replace it.
     */
    private final List<Scene> scenes = new ArrayList<>();

    /**
     * @return whether this event falls on that minute
     */
    public boolean Match(int year, int month, int day, int hour, int minute) {
        // Exact equality on every field, with no wildcard value; a month or day of 0 matches only
        // 0.
        return this.year == year && this.month == month && this.day == day && this.hour == hour && this.minute == minute;
    }

    /**
     * Passes this event's fields to the other event's Match, which compares the same five fields,
     * so a.sameTimeAs(b) equals b.sameTimeAs(a).
     */
    public boolean sameTimeAs(SchedulerEvent event) {
        return event.Match(year, month, day, hour, minute);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Never null; callers add to it.
     */
    public List<Scene> getScenes() {
        return scenes;
    }
}

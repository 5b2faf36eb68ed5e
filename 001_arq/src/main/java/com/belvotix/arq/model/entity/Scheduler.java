/*
 * A persisted rule for a recurring minute and the scenes to start at it, with a priority. Unlike
 * SchedulerEvent it has no year and adds dayOfWeek, describing a repeating time, whereas
 * SchedulerEvent fixes one minute.
 */
package com.belvotix.arq.model.entity;

import com.fenlato.nxfaces.model.entity.AutoIdEntity;

import java.text.DateFormatSymbols;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.ConstraintMode;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ForeignKey;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;

/**
 * Starts its scenes at a time. A month, day or dayOfWeek of 0 matches any; dayOfWeek counts as
 * Calendar does, Sunday being 1. Of two schedulers at the same minute, the higher priority wins.
 */
@Entity
public class Scheduler extends AutoIdEntity {

    /**
     * Month and weekday names for the screens.
     */
    public static final DateFormatSymbols DATE_FORMAT_SYMBOLS = new DateFormatSymbols();

    @Column(unique = true)
    private String name;
    /**
     * Since 0 means any month, real months are stored from 1 to 12, not from 0 as Calendar.MONTH
     * counts them.
     */
    private int month;
    private int day;
    private int dayOfWeek;
    /**
     * Hour and minute have no wildcard: 0 means midnight or minute 0, and StartTest fills hour
     * from Calendar.HOUR_OF_DAY, 0 to 23.
     */
    private int hour;
    private int minute;
    private int priority;
    /**
     * The join table has no foreign key constraints, so the database does not stop a scene listed
     * here from being deleted.
     */
    @ManyToMany(fetch = FetchType.EAGER)
    @JoinTable(foreignKey = @ForeignKey(ConstraintMode.NO_CONSTRAINT), inverseForeignKey = @ForeignKey(ConstraintMode.NO_CONSTRAINT))
    private List<Scene> scenes;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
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

    public List<Scene> getScenes() {
        return scenes;
    }

    public void setScenes(List<Scene> scenes) {
        this.scenes = scenes;
    }
}

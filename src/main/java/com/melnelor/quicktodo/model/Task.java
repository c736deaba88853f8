/*
 * Holds one task in memory: its id, name, creation date text, done flag, priority, rank and order
 * value.
 */
package com.melnelor.quicktodo.model;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Task {
    private long id;
    private String name;
    private String date;
    private Integer done;
    private Integer priority;
    private int rank;
    private Integer orderTask;

    public Task(String name) {
        this.name = name;
        // The creation time is stored as text in day-month-year, 24-hour form using the default
        // time zone. Done and priority start at 0, matching the table defaults, while id stays 0
        // and orderTask stays null until their setters run.
        date = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date());
        priority = 0;
        done = 0;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setDone(Integer done) {
        this.done = done;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setOrderTask(Integer orderTask) {
        this.orderTask = orderTask;
    }


    public String getName() {
        return name;
    }

    public long getId() {
        return id;
    }

    public int getRank() {
        return rank;
    }

    public Integer getOrderTask() {
        return orderTask;
    }

    public Integer getDone() {
        return done;
    }

    public Integer getPriority() {
        return priority;
    }

    public String getDate() {
        return date;
    }


}

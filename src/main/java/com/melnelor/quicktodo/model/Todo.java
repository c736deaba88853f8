package com.melnelor.quicktodo.model;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.melnelor.quicktodo.database.DbContract;

public class Todo {
    private long id;
    private String body;
    private String date;
    private Integer done;
    private Integer priority;
    private Integer favorite;
    private long parentId;
    private Integer orderItem;

    public Todo(String body) {
        this.body = body;
        // Only the body is required, and the date is stamped at construction. Done and priority
        // start at 0 and favorite at DEFAULT_VALUE (0), while parentId is 0 like the column
        // default and orderItem stays null until setOrderItem.
        date = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date());
        done = 0;
        priority = 0;
        favorite = DbContract.Tables.DEFAULT_VALUE;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setDone(Integer done) {
        this.done = done;
    }
    /**
     * Favorite, like done, is an Integer flag rather than a boolean; DbContract.intToBool and
     * boolToInt convert it.
     */
    public void setFavorite(Integer favorite){ this.favorite = favorite;}

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public void setDate(String date) {
        this.date = date;
    }


    public String getBody() {
        return body;
    }

    public long getId() {
        return id;
    }


    public Integer getDone() {
        return done;
    }
public Integer getFavorite(){ return favorite; }
    public Integer getPriority() {
        return priority;
    }

    public String getDate() {
        return date;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public Integer getOrderItem() {
        return orderItem;
    }

    public void setOrderItem(Integer orderItem) {
        this.orderItem = orderItem;
    }
}

/*
 * Mutable holder for a child's profile name, days, description and like count, set field by field
 * after the no-arg constructor. Because it is Serializable, any added field must also be
 * Serializable.
 */
package com.evdavia.main.models;

import java.io.Serializable;

public class ChildDetails implements Serializable {

    public String childProfileName;
    public String childDays, childDescription;
    /**
     * Boxed and with no initializer, so it is null until set; unboxing it into an int then throws
     * NullPointerException.
     */
    public Integer childLikeCount;

    public ChildDetails() {

    }

    public String getChildDays() {
        return childDays;
    }

    public void setChildDays(String childDays) {
        this.childDays = childDays;
    }

    public String getChildDescription() {
        return childDescription;
    }

    public void setChildDescription(String childDescription) {
        this.childDescription = childDescription;
    }

    public Integer getChildLikeCount() {
        return childLikeCount;
    }

    public void setChildLikeCount(Integer childLikeCount) {
        this.childLikeCount = childLikeCount;
    }

    public String getChildProfileName() {
        return childProfileName;
    }

    public void setChildProfileName(String childProfileName) {
        this.childProfileName = childProfileName;
    }


}

/*
 * Keeps together, for one match-the-following row, the Android views and the choice values of both
 * sides, so a screen can reach a cell's container, text view, text and id from one object. Every
 * accessor is a plain getter or setter with no checks. Because it holds views, those views stay
 * reachable for as long as the object does.
 */
package com.evdavia.main.models;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views and values of one match-the-following row: a left and a right cell, each with its
 * container, its text view and the choice (text and identifier) it holds.
 */
public class MatchPairRowView {

    /**
     * Each side has a container layout and, separately, the text view inside it.
     */
    public LinearLayout leftLayout, rightLayout;
    public TextView leftView, rightView;
    /**
     * Each side's choice is held as display text plus an identifier. No setter checks that a text
     * and an id belong together.
     */
    public String leftAnswer, leftAnswerID, rightAnswer, rightAnswerID;

    public LinearLayout getLeftLayout() {
        return leftLayout;
    }

    public void setLeftLayout(LinearLayout leftLayout) {
        this.leftLayout = leftLayout;
    }

    public LinearLayout getRightLayout() {
        return rightLayout;
    }

    public void setRightLayout(LinearLayout rightLayout) {
        this.rightLayout = rightLayout;
    }

    public TextView getLeftView() {
        return leftView;
    }

    public void setLeftView(TextView leftView) {
        this.leftView = leftView;
    }

    public TextView getRightView() {
        return rightView;
    }

    public void setRightView(TextView rightView) {
        this.rightView = rightView;
    }

    public String getLeftAnswer() {
        return leftAnswer;
    }

    public void setLeftAnswer(String leftAnswer) {
        this.leftAnswer = leftAnswer;
    }

    public String getLeftAnswerID() {
        return leftAnswerID;
    }

    public void setLeftAnswerID(String leftAnswerID) {
        this.leftAnswerID = leftAnswerID;
    }

    public String getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public String getRightAnswerID() {
        return rightAnswerID;
    }

    public void setRightAnswerID(String rightAnswerID) {
        this.rightAnswerID = rightAnswerID;
    }
}

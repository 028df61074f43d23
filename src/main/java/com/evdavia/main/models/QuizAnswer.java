/*
 * Holds one selectable option with public fields and matching bean accessors, so a view can change
 * its first flag and its mark in place as the student answers.
 */
package com.evdavia.main.models;

/**
 * One option of a quiz question (or one choice of a match-the-following column): its text, its
 * identifier, whether it is shown unmarked (first display) and its mark: 0 none, 1 correct, 2
 * wrong.
 */
public class QuizAnswer {

    public String answer;
    public String answerID;
    public boolean first;
    /**
     * An int defaults to 0, so a newly built option starts with no mark until setResult is called.
     */
    public int result;

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAnswerID() {
        return answerID;
    }

    public void setAnswerID(String answerID) {
        this.answerID = answerID;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}

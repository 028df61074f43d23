/*
 * Holds the state of one question while the quiz runs: the content fields describe the question,
 * the answer map and the two answer lists hold its options, and the flags record what the student
 * did. Every field is public with a bean getter and setter, so the same object is read and updated
 * in place by whoever holds a reference to it.
 */
package com.evdavia.main.models;

import java.util.List;
import java.util.Map;

/**
 * One question of the quiz player: its link, type and HTML, the stored answer JSON
 * ({"answers":[{answer, answerID}]}), the options by answer id, the match-the-following columns,
 * and the student's state on it.
 */
public class QuizQuestion {

    public String questionLink;
    public String questionType;
    public String question;
    /**
     * Nothing in this class parses this text, so answer and answerJson only agree when the caller
     * fills both from the same JSON.
     */
    public String answerJson;
    public String selectedAnswer;
    public String correctAnswer;
    /**
     * The four flags are separate booleans, all false at construction, and this class never sets
     * one from another, so keeping them consistent, for example not both answered and skipped, is
     * up to the caller.
     */
    public boolean answered;
    public boolean correct;
    public boolean skipped;
    public boolean isattempted;
    public Map<String, String> answer;
    public List<QuizAnswer> leftanswers;
    public List<QuizAnswer> rightanswers;

    public String getQuestionLink() {
        return questionLink;
    }

    public void setQuestionLink(String questionLink) {
        this.questionLink = questionLink;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswerJson() {
        return answerJson;
    }

    public void setAnswerJson(String answerJson) {
        this.answerJson = answerJson;
    }

    public String getSelectedAnswer() {
        return selectedAnswer;
    }

    public void setSelectedAnswer(String selectedAnswer) {
        this.selectedAnswer = selectedAnswer;
    }

    public String getCorrectAnswer() {
        return correctAnswer;
    }

    public void setCorrectAnswer(String correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public boolean isAnswered() {
        return answered;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }

    public boolean isCorrect() {
        return correct;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }

    public boolean isSkipped() {
        return skipped;
    }

    public void setSkipped(boolean skipped) {
        this.skipped = skipped;
    }

    public boolean isIsattempted() {
        return isattempted;
    }

    public void setIsattempted(boolean isattempted) {
        this.isattempted = isattempted;
    }

    public Map<String, String> getAnswer() {
        return answer;
    }

    /**
     * Stores the caller's map itself, not a copy, so later changes to that map show here as well;
     * the two list setters below behave the same way.
     */
    public void setAnswer(Map<String, String> answer) {
        this.answer = answer;
    }

    public List<QuizAnswer> getLeftanswers() {
        return leftanswers;
    }

    public void setLeftanswers(List<QuizAnswer> leftanswers) {
        this.leftanswers = leftanswers;
    }

    public List<QuizAnswer> getRightanswers() {
        return rightanswers;
    }

    public void setRightanswers(List<QuizAnswer> rightanswers) {
        this.rightanswers = rightanswers;
    }
}

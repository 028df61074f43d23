/*
 * One exam, combining its plan with the latest attempt. The plan covers title, section, dates and
 * attempt limit; the attempt covers response id and statuses, scores, attempt number and
 * submission time. Ids, maxattempts and the question paper type id are ints, while scores,
 * percentages and attempt counts are strings, so mixed comparisons need a parse first. Most fields
 * have a getter and setter; personmaxattempts, sectionstartdate and sectionenddate have getters
 * only.
 */
package com.evdavia.main.models;

/**
 * One exam of the student (getExamDetails, merged with its getExamLastResponse entry). Read with
 * Gson: the field names are the JSON keys; dates are "yyyy-MM-dd HH:mm:ss".
 */
public class MyExamData {

    public String sectionName;
    /**
     * An int, so an absent value reads as 0 rather than null.
     */
    public int fk_courseinstanceid;
    public String examTitle;
    /**
     * startDate, dueDate and cutOffDate are three separate text dates; nothing here checks their
     * order.
     */
    public String startDate;
    public String dueDate;
    public String cutOffDate;
    public String lastAttempted;
    /**
     * score, maxScore, lastScored, scorePercentage and examscore are all text. A ratio or a pass
     * check must parse them first and must guard against a maxScore of 0.
     */
    public String score;
    public String maxScore;
    public String lastScored;
    public String scorePercentage;
    /**
     * userattempts is text but maxattempts is an int. For example, checking "2" against 3 means
     * comparing Integer.parseInt("2") < 3.
     */
    public String userattempts;
    public int maxattempts;
    /**
     * A text attempt limit per person, kept alongside the int maxattempts; nothing here says which
     * one applies.
     */
    public String personmaxattempts;
    public String assessmentType;
    /**
     * examId and personexamid are ints and default to 0 when absent, while examresponseid is text.
     */
    public int examId;
    /**
     * examResponseStatus, responsestatus and status are three separate text statuses, and no
     * relation between them is enforced.
     */
    public String examResponseStatus;
    public String questionPaperType;
    /**
     * The paper type comes both as text and as an int id; the two are not kept in step here.
     */
    public int questionPaperTypeId;
    public String attemptnumber;
    public String examresponseid;
    public String examscore;
    public int personexamid;
    public String responsestatus;
    public String status;
    /**
     * The submission time is text in the same stored form as the other dates.
     */
    public String submissiondatetime;
    public String sectionstartdate;
    public String sectionenddate;

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public int getFk_courseinstanceid() {
        return fk_courseinstanceid;
    }

    public void setFk_courseinstanceid(int fk_courseinstanceid) {
        this.fk_courseinstanceid = fk_courseinstanceid;
    }

    public String getExamTitle() {
        return examTitle;
    }

    public void setExamTitle(String examTitle) {
        this.examTitle = examTitle;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getCutOffDate() {
        return cutOffDate;
    }

    public void setCutOffDate(String cutOffDate) {
        this.cutOffDate = cutOffDate;
    }

    public String getLastAttempted() {
        return lastAttempted;
    }

    public void setLastAttempted(String lastAttempted) {
        this.lastAttempted = lastAttempted;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getMaxScore() {
        return maxScore;
    }

    public void setMaxScore(String maxScore) {
        this.maxScore = maxScore;
    }

    public String getLastScored() {
        return lastScored;
    }

    public void setLastScored(String lastScored) {
        this.lastScored = lastScored;
    }

    public String getScorePercentage() {
        return scorePercentage;
    }

    public void setScorePercentage(String scorePercentage) {
        this.scorePercentage = scorePercentage;
    }

    public String getUserattempts() {
        return userattempts;
    }

    public void setUserattempts(String userattempts) {
        this.userattempts = userattempts;
    }

    public int getMaxattempts() {
        return maxattempts;
    }

    public void setMaxattempts(int maxattempts) {
        this.maxattempts = maxattempts;
    }

    /**
     * There is no setter, so this value is only ever the one it arrived with.
     */
    public String getPersonmaxattempts() {
        return personmaxattempts;
    }

    public String getAssessmentType() {
        return assessmentType;
    }

    public void setAssessmentType(String assessmentType) {
        this.assessmentType = assessmentType;
    }

    public int getExamId() {
        return examId;
    }

    public void setExamId(int examId) {
        this.examId = examId;
    }

    public String getExamResponseStatus() {
        return examResponseStatus;
    }

    public void setExamResponseStatus(String examResponseStatus) {
        this.examResponseStatus = examResponseStatus;
    }

    public String getQuestionPaperType() {
        return questionPaperType;
    }

    public void setQuestionPaperType(String questionPaperType) {
        this.questionPaperType = questionPaperType;
    }

    public int getQuestionPaperTypeId() {
        return questionPaperTypeId;
    }

    public void setQuestionPaperTypeId(int questionPaperTypeId) {
        this.questionPaperTypeId = questionPaperTypeId;
    }

    public String getAttemptnumber() {
        return attemptnumber;
    }

    public void setAttemptnumber(String attemptnumber) {
        this.attemptnumber = attemptnumber;
    }

    public String getExamresponseid() {
        return examresponseid;
    }

    public void setExamresponseid(String examresponseid) {
        this.examresponseid = examresponseid;
    }

    public String getExamscore() {
        return examscore;
    }

    public void setExamscore(String examscore) {
        this.examscore = examscore;
    }

    public int getPersonexamid() {
        return personexamid;
    }

    public void setPersonexamid(int personexamid) {
        this.personexamid = personexamid;
    }

    public String getResponsestatus() {
        return responsestatus;
    }

    public void setResponsestatus(String responsestatus) {
        this.responsestatus = responsestatus;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSubmissiondatetime() {
        return submissiondatetime;
    }

    public void setSubmissiondatetime(String submissiondatetime) {
        this.submissiondatetime = submissiondatetime;
    }

    /**
     * The section window fields have getters only and are read as text.
     */
    public String getSectionstartdate() {
        return sectionstartdate;
    }

    public String getSectionenddate() {
        return sectionenddate;
    }
}

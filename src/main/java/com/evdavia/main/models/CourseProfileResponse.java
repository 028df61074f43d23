/*
 * Holds the data for one course profile. It also defines separate nested types for a probability
 * breakdown and for exam results by semester. The outer object wraps a single Course, reached
 * through setCourse and get(). Course points to a Probability through its probability field.
 * Nothing in this file links ResultData to Course or to the outer class; it stands alone as a tree
 * of semesters, each holding subjects and one Metadata. Nearly all values are Strings, including
 * counts, marks and dates, and nothing here validates or converts them, so any caller that needs a
 * number or a date must parse the text itself.
 */
package com.evdavia.main.models;

import java.util.List;

public class CourseProfileResponse {


    /**
     * Public, so code can assign it directly without going through setCourse. It stays null until
     * one of the two sets it.
     */
    public Course mCourse;


    /**
     * Returns the stored Course reference as is, which is null if nothing has been set. Callers
     * should check for null before reading fields.
     */
    public Course get() {

        return mCourse;
    }

    /**
     * Stores the caller's object itself, not a copy. Later changes to that Course show through
     * get().
     */
    public void setCourse(Course course) {
        mCourse = course;

    }
    /**
     * A flat record of course, batch, term and program values. The fk_ IDs and the sas IDs are
     * kept side by side as separate Strings. No code here keeps one set consistent with the other.
     */
    public static class Course{

        public String batchdisplayname;
        public String activitysubscription;
        public String batchname;
        public String childtermname;
        public String coursecode;
        public String coursedisplayname;
        public String courseinstancename;
        public String coursename;
        public String programdisplayname;
        public String coursetype;
        /**
         * Like startdate, enddate, validfrom and validto, this is plain text with no fixed format.
         * Any comparison or arithmetic on dates needs parsing first.
         */
        public String createdon;
        public String displayname;
        public String enddate;
        /**
         * Foreign-key style IDs are Strings, so "07" and "7" count as different values when
         * compared with equals.
         */
        public String fk_batchid;
        public String fk_communityid;
        public String fk_courseid;
        public String fk_courseinstanceid;
        public String fk_programid;
        /**
         * Capitalised, unlike its siblings. Its setter assigns the field without this because the
         * parameter logoFile differs in case and so does not shadow it.
         */
        public String LogoFile;
        /**
         * A count held as text, as are totalQuiz, performance and progress. For example,
         * Integer.parseInt("42") gives 42, but it throws NumberFormatException on null, on an
         * empty string or on text such as "42.5".
         */
        public String numberOfStudentsEnrolled;
        public String performance;
        public String sascourseid;
        public String sascourseinstanceid;
        public String sasprogramid;
        public String startdate;
        public String termname;
        public String validfrom;
        public String validto;
        public String totalQuiz;
        /**
         * programname, programdisplayname and programtype are independent fields. Setting one
         * never fills the others, and the same holds for coursename, coursedisplayname and
         * displayname.
         */
        public String programname;
        public String programtype;
        public String progress;
        /**
         * The only int field in Course. It defaults to 0 when never set, so a 0 cannot tell "none
         * attended" apart from "no value given".
         */
        public int totalAttended;
        /**
         * A text score kept separately from the probability object below. No code keeps the two in
         * agreement.
         */
        public String probabilityScore;
        /**
         * Null unless assigned. Reading its fields without a check throws NullPointerException.
         */
        public Probability probability;

        public String getActivitysubscription() {
            return activitysubscription;
        }

        public void setActivitysubscription(String activitysubscription) {
            this.activitysubscription = activitysubscription;
        }

        public String getBatchdisplayname() {
            return batchdisplayname;
        }

        public void setBatchdisplayname(String batchdisplayname) {
            this.batchdisplayname = batchdisplayname;
        }

        public String getBatchname() {
            return batchname;
        }

        public void setBatchname(String batchname) {
            this.batchname = batchname;
        }

        public String getChildtermname() {
            return childtermname;
        }

        public void setChildtermname(String childtermname) {
            this.childtermname = childtermname;
        }

        public String getCoursecode() {
            return coursecode;
        }

        public void setCoursecode(String coursecode) {
            this.coursecode = coursecode;
        }

        public String getCoursedisplayname() {
            return coursedisplayname;
        }

        public void setCoursedisplayname(String coursedisplayname) {
            this.coursedisplayname = coursedisplayname;
        }

        public String getCourseinstancename() {
            return courseinstancename;
        }

        public void setCourseinstancename(String courseinstancename) {
            this.courseinstancename = courseinstancename;
        }

        public String getCoursename() {
            return coursename;
        }

        public void setCoursename(String coursename) {
            this.coursename = coursename;
        }

        public String getCoursetype() {
            return coursetype;
        }

        public void setCoursetype(String coursetype) {
            this.coursetype = coursetype;
        }

        public String getCreatedon() {
            return createdon;
        }

        public void setCreatedon(String createdon) {
            this.createdon = createdon;
        }

        public String getDisplayname() {
            return displayname;
        }

        public void setDisplayname(String displayname) {
            this.displayname = displayname;
        }

        public String getEnddate() {
            return enddate;
        }

        public void setEnddate(String enddate) {
            this.enddate = enddate;
        }

        public String getFk_batchid() {
            return fk_batchid;
        }

        public void setFk_batchid(String fk_batchid) {
            this.fk_batchid = fk_batchid;
        }

        public String getFk_communityid() {
            return fk_communityid;
        }

        public void setFk_communityid(String fk_communityid) {
            this.fk_communityid = fk_communityid;
        }

        public String getFk_courseid() {
            return fk_courseid;
        }

        public void setFk_courseid(String fk_courseid) {
            this.fk_courseid = fk_courseid;
        }

        public String getFk_courseinstanceid() {
            return fk_courseinstanceid;
        }

        public void setFk_courseinstanceid(String fk_courseinstanceid) {
            this.fk_courseinstanceid = fk_courseinstanceid;
        }

        public String getFk_programid() {
            return fk_programid;
        }

        public void setFk_programid(String fk_programid) {
            this.fk_programid = fk_programid;
        }

        public String getLogoFile() {
            return LogoFile;
        }

        /**
         * Assigns the capitalised LogoFile field. The parameter's lower-case name is what lets the
         * bare assignment reach the field.
         */
        public void setLogoFile(String logoFile) {
            LogoFile = logoFile;
        }

        public String getNumberOfStudentsEnrolled() {
            return numberOfStudentsEnrolled;
        }

        public void setNumberOfStudentsEnrolled(String numberOfStudentsEnrolled) {
            this.numberOfStudentsEnrolled = numberOfStudentsEnrolled;
        }

        public String getPerformance() {
            return performance;
        }

        public void setPerformance(String performance) {
            this.performance = performance;
        }

        public String getSascourseid() {
            return sascourseid;
        }

        public void setSascourseid(String sascourseid) {
            this.sascourseid = sascourseid;
        }

        public String getSascourseinstanceid() {
            return sascourseinstanceid;
        }

        public void setSascourseinstanceid(String sascourseinstanceid) {
            this.sascourseinstanceid = sascourseinstanceid;
        }

        public String getSasprogramid() {
            return sasprogramid;
        }

        public void setSasprogramid(String sasprogramid) {
            this.sasprogramid = sasprogramid;
        }

        public String getStartdate() {
            return startdate;
        }

        public void setStartdate(String startdate) {
            this.startdate = startdate;
        }

        public String getTermname() {
            return termname;
        }

        public void setTermname(String termname) {
            this.termname = termname;
        }

        public String getValidfrom() {
            return validfrom;
        }

        public void setValidfrom(String validfrom) {
            this.validfrom = validfrom;
        }

        public String getValidto() {
            return validto;
        }

        public void setValidto(String validto) {
            this.validto = validto;
        }

        public String getTotalQuiz() {
            return totalQuiz;
        }

        public void setTotalQuiz(String totalQuiz) {
            this.totalQuiz = totalQuiz;
        }

        public String getProgramname() {
            return programname;
        }

        public void setProgramname(String programname) {
            this.programname = programname;
        }

        public String getProgramtype() {
            return programtype;
        }

        public void setProgramtype(String programtype) {
            this.programtype = programtype;
        }

        public String getProgress() {
            return progress;
        }

        public void setProgress(String progress) {
            this.progress = progress;
        }

        /**
         * Returns the primitive, so it never returns null. An unset value reads as 0.
         */
        public int getTotalAttended() {
            return totalAttended;
        }

        /**
         * Takes a plain int, so values such as 3 go in directly without the parsing the String
         * fields need.
         */
        public void setTotalAttended(int totalAttended) {
            this.totalAttended = totalAttended;
        }

        public String getProgramdisplayname() {
            return programdisplayname;
        }

        public void setProgramdisplayname(String programdisplayname) {
            this.programdisplayname = programdisplayname;
        }

        public String getProbabilityScore() {
            return probabilityScore;
        }

        public void setProbabilityScore(String probabilityScore) {
            this.probabilityScore = probabilityScore;
        }

        /**
         * May return null. Callers should check before calling getModuleScore or the other
         * Probability getters.
         */
        public Probability getProbability() {
            return probability;
        }

        public void setProbability(Probability probability) {
            this.probability = probability;
        }
    }
    /**
     * Four status strings for one course. PredictedPass and ActualPass are text rather than
     * booleans, so any check on them must match the exact spelling stored.
     */
    public static class Probability {
        public String ModuleScore;
        public String TotalStatus;
        public String PredictedPass;
        public String ActualPass;

        public String getModuleScore() {
            return ModuleScore;
        }

        /**
         * Assigns the capitalised field without this because the lower-case parameter does not
         * hide it. The other Probability setters follow the same pattern.
         */
        public void setModuleScore(String moduleScore) {
            ModuleScore = moduleScore;
        }

        public String getTotalStatus() {
            return TotalStatus;
        }

        public void setTotalStatus(String totalStatus) {
            TotalStatus = totalStatus;
        }

        public String getPredictedPass() {
            return PredictedPass;
        }

        public void setPredictedPass(String predictedPass) {
            PredictedPass = predictedPass;
        }

        public String getActualPass() {
            return ActualPass;
        }

        public void setActualPass(String actualPass) {
            ActualPass = actualPass;
        }
    }
    /**
     * Root of the results tree: a program name, a roll number and an ordered list of Semesters.
     * The list is held by reference and may be null.
     */
    public static class ResultData{
        public String program;
        public List<Semesters> semesters;
        public String rollNo;

        /**
         * One semester: its name, program name, a list of Subjects and one Metadata summary.
         */
        public static class Semesters{
            public String programname;
            public List<Subjects> subjects;
            public Metadata metadata;
            public String name;

            /**
             * Marks and statuses for one subject: UE and IA pairs plus a total. Each is text, so
             * adding marks needs parsing. For example, "35" + "40" concatenates to "3540", while
             * Integer.parseInt on each gives 75. Nothing checks that TotalMarks equals UEMarks
             * plus IAMarks.
             */
            public static class Subjects{
                public String UEStatus;
                public String name;
                public String program;
                public String IAStatus;
                public String semValue;
                public String TotalMarks;
                public String UEMarks;
                public String TotalStatus;
                public String IAMarks;

                public String getUEStatus() {
                    return UEStatus;
                }

                /**
                 * The parameter has the same name as the field, so this is required here. Without
                 * it the assignment would only write the parameter back to itself.
                 */
                public void setUEStatus(String UEStatus) {
                    this.UEStatus = UEStatus;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getProgram() {
                    return program;
                }

                public void setProgram(String program) {
                    this.program = program;
                }

                public String getIAStatus() {
                    return IAStatus;
                }

                public void setIAStatus(String IAStatus) {
                    this.IAStatus = IAStatus;
                }

                public String getSemValue() {
                    return semValue;
                }

                public void setSemValue(String semValue) {
                    this.semValue = semValue;
                }

                public String getTotalMarks() {
                    return TotalMarks;
                }

                /**
                 * The parameter is named TotalMarks like the field, so this.TotalMarks is the only
                 * thing that reaches the field.
                 */
                public void setTotalMarks(String TotalMarks) {
                    this.TotalMarks = TotalMarks;
                }

                public String getUEMarks() {
                    return UEMarks;
                }

                public void setUEMarks(String UEMarks) {
                    this.UEMarks = UEMarks;
                }

                public String getTotalStatus() {
                    return TotalStatus;
                }

                public void setTotalStatus(String TotalStatus) {
                    this.TotalStatus = TotalStatus;
                }

                public String getIAMarks() {
                    return IAMarks;
                }

                public void setIAMarks(String IAMarks) {
                    this.IAMarks = IAMarks;
                }

            }

            /**
             * Semester-level summary. grandTotal and grade are stored as given and are not
             * computed from the Subjects list.
             */
            public static class Metadata{
                public String remarks;
                public String grandTotal;
                public String type;
                public String grade;

                public String getRemarks() {
                    return remarks;
                }

                public void setRemarks(String remarks) {
                    this.remarks = remarks;
                }

                public String getGrandTotal() {
                    return grandTotal;
                }

                public void setGrandTotal(String grandTotal) {
                    this.grandTotal = grandTotal;
                }

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public String getGrade() {
                    return grade;
                }

                public void setGrade(String grade) {
                    this.grade = grade;
                }
            }



            /**
             * The accessor pair is spelled ProgramName while the field is programname. Renaming
             * either one needs both spellings in mind.
             */
            public String getProgramName() {
                return programname;
            }

            public void setProgramName(String programname) {
                this.programname = programname;
            }

            /**
             * Returns the stored list itself, so adding or removing items through it changes this
             * semester. The result is null if no list was set.
             */
            public List<Subjects> getSubjects() {
                return subjects;
            }

            /**
             * Keeps the caller's list rather than a copy. Later changes the caller makes to that
             * list also change this semester.
             */
            public void setSubjects(List<Subjects> subjects) {
                this.subjects = subjects;
            }

            public Metadata getMetadata() {
                return metadata;
            }

            public void setMetadata(Metadata metadata) {
                this.metadata = metadata;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

        }

        public String getProgram() {
            return program;
        }

        public void setProgram(String program) {
            this.program = program;
        }

        /**
         * May return null when no semesters were set. Guard before looping over it.
         */
        public List<Semesters> getSemesters() {
            return semesters;
        }

        public void setSemesters(List<Semesters> semesters) {
            this.semesters = semesters;
        }

        /**
         * Held as a String, so leading zeros survive. For example, "007" stays "007" instead of
         * becoming 7.
         */
        public String getRollNo() {
            return rollNo;
        }

        public void setRollNo(String rollNo) {
            this.rollNo = rollNo;
        }

    }
}

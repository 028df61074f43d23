/*
 * Maps the resit courses reply into nested types: the outer class and Data hold nothing but the
 * next nested type, and each Course holds one paper's ids, titles, semester, session, year,
 * statuses, order id and price, all as text. Every type is Serializable, so a Course or a list of
 * them can travel in an Intent or Bundle. The only field that is not text is selected, a flag with
 * a plain getter and setter that starts false.
 */
package com.evdavia.main.models;

import java.io.Serializable;

/**
 * The resit courses answer; Data.Course is one paper of it.
 */
public class ResitPapersResponseModelV2 implements Serializable {

    /**
     * Has no fields of its own; it only scopes Course.
     */
    public static class Data implements Serializable {

        /** One paper the student can resit; semester_name reads "Sem N", price is numeric text. */
        public static class Course implements Serializable {

            /**
             * Both title and field_course_title are kept, and likewise semester_name and
             * field_course_semester_name; each is filled and read on its own, and nothing copies
             * one into the other.
             */
            public String title;
            public String field_course_title;
            public String field_course_semester_name;
            public String nodeid;
            /**
             * Numeric text per the class comment, so a total over several papers must parse each
             * price; Integer.parseInt would throw on a decimal such as "1500.00".
             */
            public String price;
            public String course_object_id;
            public String semester_name;
            public String acad_session;
            public String acad_year;
            /**
             * status and universityStatus are separate texts; nothing here derives one from the
             * other.
             */
            public String status;
            public String universityStatus;
            public String order_ID;
            public String uid;
            /**
             * The one field that is not text: a new Course starts with it false, and only
             * setSelected changes it.
             */
            public boolean selected;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getField_course_title() {
                return field_course_title;
            }

            public void setField_course_title(String field_course_title) {
                this.field_course_title = field_course_title;
            }

            public String getField_course_semester_name() {
                return field_course_semester_name;
            }

            public void setField_course_semester_name(String field_course_semester_name) {
                this.field_course_semester_name = field_course_semester_name;
            }

            public String getNodeid() {
                return nodeid;
            }

            public void setNodeid(String nodeid) {
                this.nodeid = nodeid;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getCourse_object_id() {
                return course_object_id;
            }

            public void setCourse_object_id(String course_object_id) {
                this.course_object_id = course_object_id;
            }

            public String getSemester_name() {
                return semester_name;
            }

            public void setSemester_name(String semester_name) {
                this.semester_name = semester_name;
            }

            public String getAcad_session() {
                return acad_session;
            }

            public void setAcad_session(String acad_session) {
                this.acad_session = acad_session;
            }

            public String getAcad_year() {
                return acad_year;
            }

            public void setAcad_year(String acad_year) {
                this.acad_year = acad_year;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getUniversityStatus() {
                return universityStatus;
            }

            public void setUniversityStatus(String universityStatus) {
                this.universityStatus = universityStatus;
            }

            public String getOrder_ID() {
                return order_ID;
            }

            public void setOrder_ID(String order_ID) {
                this.order_ID = order_ID;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public boolean getSelected() {
                return selected;
            }

            /**
             * Changes only this object; the list that holds the Course is not notified.
             */
            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }
    }
}

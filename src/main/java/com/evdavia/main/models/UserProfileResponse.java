/*
 * Wraps the profile reply in one field, user, whose nested User holds every profile value as text,
 * including date of birth, status, role id and the show-image flag. Since the field names are the
 * JSON keys, renaming a field changes which key fills it. Each getter returns its field unchanged
 * and each setter replaces it; nothing is parsed, checked or derived, and any key the reply leaves
 * out stays null.
 */
package com.evdavia.main.models;

/**
 * The user profile answer: {"user": {...}}; the user's field names are the JSON keys.
 */
public class UserProfileResponse {

    /**
     * Null when the reply carries no user object, so callers have to check it before reading any
     * profile value.
     */
    public User user;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /** The signed-in user; personId is the numeric person id as text. */
    public static class User {

        /**
         * Numeric only by content; code that needs a number must parse it, and a null or empty id
         * makes Integer.parseInt throw.
         */
        public String personId;
        public String title;
        public String sasUserID;
        /**
         * loginName and loginNameStripped are separate texts; nothing here derives the stripped
         * one from the other.
         */
        public String loginName;
        public String loginNameStripped;
        public String firstName;
        public String lastName;
        public String primaryEmail;
        /**
         * Contact numbers stay text, so leading zeros and plus signs survive exactly as sent.
         */
        public String primaryContactNumber;
        public String secondaryContactNumber;
        public String city;
        public String country;
        /**
         * Kept in whatever format the reply uses; it is not parsed into a date here.
         */
        public String dateOfBirth;
        public String gender;
        public String rollNumber;
        public String status;
        /**
         * Text, so compare it as a string rather than as a number.
         */
        public String roleID;
        /**
         * profilePath and universityPhoto are separate image texts, set and read independently.
         */
        public String profilePath;
        public String universityPhoto;
        public String activities;
        public String interests;
        /**
         * A flag held as text, not a boolean; this class does not fix which values it takes.
         */
        public String showImage;

        public String getPersonId() {
            return personId;
        }

        /**
         * Like every setter here, replaces the value with no check, so null or empty text is
         * stored as given.
         */
        public void setPersonId(String personId) {
            this.personId = personId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSasUserID() {
            return sasUserID;
        }

        public void setSasUserID(String sasUserID) {
            this.sasUserID = sasUserID;
        }

        public String getLoginName() {
            return loginName;
        }

        public void setLoginName(String loginName) {
            this.loginName = loginName;
        }

        public String getLoginNameStripped() {
            return loginNameStripped;
        }

        public void setLoginNameStripped(String loginNameStripped) {
            this.loginNameStripped = loginNameStripped;
        }

        public String getFirstName() {
            return firstName;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public String getPrimaryEmail() {
            return primaryEmail;
        }

        public void setPrimaryEmail(String primaryEmail) {
            this.primaryEmail = primaryEmail;
        }

        public String getPrimaryContactNumber() {
            return primaryContactNumber;
        }

        public void setPrimaryContactNumber(String primaryContactNumber) {
            this.primaryContactNumber = primaryContactNumber;
        }

        public String getSecondaryContactNumber() {
            return secondaryContactNumber;
        }

        public void setSecondaryContactNumber(String secondaryContactNumber) {
            this.secondaryContactNumber = secondaryContactNumber;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getDateOfBirth() {
            return dateOfBirth;
        }

        public void setDateOfBirth(String dateOfBirth) {
            this.dateOfBirth = dateOfBirth;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getRollNumber() {
            return rollNumber;
        }

        public void setRollNumber(String rollNumber) {
            this.rollNumber = rollNumber;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getRoleID() {
            return roleID;
        }

        public void setRoleID(String roleID) {
            this.roleID = roleID;
        }

        public String getProfilePath() {
            return profilePath;
        }

        public void setProfilePath(String profilePath) {
            this.profilePath = profilePath;
        }

        public String getUniversityPhoto() {
            return universityPhoto;
        }

        public void setUniversityPhoto(String universityPhoto) {
            this.universityPhoto = universityPhoto;
        }

        public String getActivities() {
            return activities;
        }

        public void setActivities(String activities) {
            this.activities = activities;
        }

        public String getInterests() {
            return interests;
        }

        public void setInterests(String interests) {
            this.interests = interests;
        }

        public String getShowImage() {
            return showImage;
        }

        public void setShowImage(String showImage) {
            this.showImage = showImage;
        }
    }
}

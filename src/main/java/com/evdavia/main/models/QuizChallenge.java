/*
 * Maps one challenge candidate from JSON through Gson, which writes the public fields directly;
 * any key absent from the JSON leaves its field null.
 */
package com.evdavia.main.models;

/**
 * A peer offered for a quiz challenge (GetQuizChallengePersons). Read and written with Gson: the
 * field names are the JSON keys, which ScoreSheetChallenge reads back ("personname", "gender").
 */
public class QuizChallenge {

    public String personname;
    public String gender;
    public String city;
    public String profilepic;

    public String getPersonname() {
        return personname;
    }

    public String getGender() {
        return gender;
    }

    public String getCity() {
        return city;
    }

    public String getProfilepic() {
        return profilepic;
    }
}

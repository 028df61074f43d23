package com.evdavia.main.models;

import java.io.Serializable;

/**
 * One top-level post. Fields are public and the setters accept null, so any value may be missing
 * when read.
 */
public class TopicDetailsLatest implements Serializable {

    public String poststatus;
    public String postid;
    /**
     * Boxed, so it is null until set. Unboxing a null throws NullPointerException.
     */
    public Integer likeCount;
    public String postcreatedbyprofilepath;
    public String postcreatedby;
    /**
     * Held as a String while likeCount is an Integer. Parse it before doing arithmetic;
     * Integer.parseInt throws NumberFormatException on null or non-numeric text.
     */
    public String replyCount;
    /**
     * Kept as free text and never parsed here. String order matches time order only if every value
     * uses the same zero-padded layout.
     */
    public String postcreatedon;
    public String postdescription;
    public String postattachmentname;
    public String postattachement;
    /**
     * Stored as given, and nothing here ties it to postid.
     */
    public String annotationid;

    /**
     * @return The poststatus
     */
    public String getPoststatus() {
        return poststatus;
    }

    /**
     * @param poststatus The poststatus
     */
    public void setPoststatus(String poststatus) {
        this.poststatus = poststatus;
    }

    /**
     * @return The postid
     */
    public String getPostid() {
        return postid;
    }

    /**
     * @param postid The postid
     */
    public void setPostid(String postid) {
        this.postid = postid;
    }

    /**
     * @return The likeCount
     */
    public Integer getLikeCount() {
        return likeCount;
    }

    /**
     * @param likeCount The Like_count
     */
    public void setLikeCount(Integer likeCount) {
        this.likeCount = likeCount;
    }

    /**
     * @return The postcreatedbyprofilepath
     */
    public String getPostcreatedbyprofilepath() {
        return postcreatedbyprofilepath;
    }

    /**
     * @param postcreatedbyprofilepath The postcreatedbyprofilepath
     */
    public void setPostcreatedbyprofilepath(String postcreatedbyprofilepath) {
        this.postcreatedbyprofilepath = postcreatedbyprofilepath;
    }

    /**
     * @return The postcreatedby
     */
    public String getPostcreatedby() {
        return postcreatedby;
    }

    /**
     * @param postcreatedby The postcreatedby
     */
    public void setPostcreatedby(String postcreatedby) {
        this.postcreatedby = postcreatedby;
    }

    /**
     * @return The replyCount
     */
    public String getReplyCount() {
        return replyCount;
    }

    /**
     * @param replyCount The reply_count
     */
    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }

    /**
     * @return The postcreatedon
     */
    public String getPostcreatedon() {
        return postcreatedon;
    }

    /**
     * @param postcreatedon The postcreatedon
     */
    public void setPostcreatedon(String postcreatedon) {
        this.postcreatedon = postcreatedon;
    }

    /**
     * @return The postdescription
     */
    public String getPostdescription() {
        return postdescription;
    }

    /**
     * @param postdescription The postdescription
     */
    public void setPostdescription(String postdescription) {
        this.postdescription = postdescription;
    }

    /**
     * @return The postattachmentname
     */
    public String getPostattachmentname() {
        return postattachmentname;
    }

    /**
     * @param postattachmentname The postattachmentname
     */
    public void setPostattachmentname(String postattachmentname) {
        this.postattachmentname = postattachmentname;
    }

    /**
     * @return The postattachement
     */
    public String getPostattachement() {
        return postattachement;
    }

    /**
     * @param postattachement The postattachement
     */
    public void setPostattachement(String postattachement) {
        this.postattachement = postattachement;
    }

    /**
     * @return The annotationid
     */
    public String getAnnotationid() {
        return annotationid;
    }

    /**
     * @param annotationid The annotationid
     */
    public void setAnnotationid(String annotationid) {
        this.annotationid = annotationid;
    }
}

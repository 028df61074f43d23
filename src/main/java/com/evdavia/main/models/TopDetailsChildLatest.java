/*
 * Holds one reply record as public fields with getters and setters, and customizes Java
 * serialization so that the nested JSON array survives a write and read. The array field is
 * transient, so default serialization skips it. writeObject sends the array as JSON text after the
 * default fields, and readObject must read back in that same order. All other fields go through
 * default serialization unchanged.
 */
package com.evdavia.main.models;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;

public class TopDetailsChildLatest implements Serializable {

    public String replyStatus;
    public String replyId;
    public String rootPostId;
    public String replyCreatedByProfilePath;
    public String replyCreatedBy;
    /**
     * Integer rather than int, so a count that was never set stays null instead of reading as 0.
     */
    public Integer replyLikeCount;
    public String replyCreatedOn;
    public String replyDescription;
    /**
     * Kept transient so defaultWriteObject leaves it out; the private writeObject/readObject pair
     * carries it as a string instead.
     */
    public transient JSONArray replyToReply;
    public String replyAttachmentName;
    public String replyAttachement;
    public String annotationid;

    /**
     * @return The replyStatus
     */
    public String getReplyStatus() {
        return replyStatus;
    }

    /**
     * @param replyStatus The reply_status
     */
    public void setReplyStatus(String replyStatus) {
        this.replyStatus = replyStatus;
    }

    /**
     * @return The replyId
     */
    public String getReplyId() {
        return replyId;
    }
    /**
     * @param replyId The reply_id
     */
    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    /**
     * @return The rootPostId
     */
    public String getRootPostId() {
        return rootPostId;
    }

    /**
     * @param rootPostId The root_post_id
     */
    public void setRootPostId(String rootPostId) {
        this.rootPostId = rootPostId;
    }

    /**
     * @return The replyCreatedByProfilePath
     */
    public String getReplyCreatedByProfilePath() {
        return replyCreatedByProfilePath;
    }

    /**
     * @param replyCreatedByProfilePath The reply_created_by_profile_path
     */
    public void setReplyCreatedByProfilePath(String replyCreatedByProfilePath) {
        this.replyCreatedByProfilePath = replyCreatedByProfilePath;
    }

    /**
     * @return The replyCreatedBy
     */
    public String getReplyCreatedBy() {
        return replyCreatedBy;
    }

    /**
     * @param replyCreatedBy The reply_created_by
     */
    public void setReplyCreatedBy(String replyCreatedBy) {
        this.replyCreatedBy = replyCreatedBy;
    }

    /**
     * @return The replyLikeCount
     */
    public Integer getReplyLikeCount() {
        return replyLikeCount;
    }

    /**
     * @param replyLikeCount The reply_like_count
     */
    public void setReplyLikeCount(Integer replyLikeCount) {
        this.replyLikeCount = replyLikeCount;
    }

    /**
     * @return The replyCreatedOn
     */
    public String getReplyCreatedOn() {
        return replyCreatedOn;
    }

    /**
     * @param replyCreatedOn The reply_created_on
     */
    public void setReplyCreatedOn(String replyCreatedOn) {
        this.replyCreatedOn = replyCreatedOn;
    }

    /**
     * @return The replyDescription
     */
    public String getReplyDescription() {
        return replyDescription;
    }

    /**
     * @param replyDescription The reply_description
     */
    public void setReplyDescription(String replyDescription) {
        this.replyDescription = replyDescription;
    }

    public JSONArray getReplyToReply() {
        return replyToReply;
    }

    public void setReplyToReply(JSONArray replyToReply) {
        this.replyToReply = replyToReply;
    }

    /**
     * Called by ObjectOutputStream in place of default handling. It writes the non-transient
     * fields first, then one extra object: the array's JSON text, or null when there is no array.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // Writing null rather than skipping the write keeps the stream layout fixed. readObject
        // can then always read exactly one extra object, and an absent array stays distinct from
        // an empty "[]".
        out.writeObject(replyToReply == null ? null : replyToReply.toString());
    }

    /**
     * Mirrors writeObject step for step. The default fields are read first, then the single extra
     * string object, which is parsed back into a JSONArray.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // The extra object must be a String or null, as writeObject produces; any other object in
        // that position throws ClassCastException here.
        String json = (String) in.readObject();
        try {
            // A null string restores null, "[]" restores an empty array, and text such as
            // "[{\"a\":1}]" restores a one-element array.
            replyToReply = json == null ? null : new JSONArray(json);
        } catch (JSONException e) {
            // Rewraps a parse failure as InvalidObjectException, an IOException, so a malformed
            // stored string surfaces as a deserialization error from readObject.
            throw new InvalidObjectException(e.getMessage());
        }
    }
    /**
     * @return The replyAttachmentName
     */
    public String getReplyAttachmentName() {
        return replyAttachmentName;
    }

    /**
     * @param replyAttachmentName The reply_attachment_name
     */
    public void setReplyAttachmentName(String replyAttachmentName) {
        this.replyAttachmentName = replyAttachmentName;
    }

    /**
     * @return The replyAttachement
     */
    public String getReplyAttachement() {
        return replyAttachement;
    }

    /**
     * @param replyAttachement The reply_attachement
     */
    public void setReplyAttachement(String replyAttachement) {
        this.replyAttachement = replyAttachement;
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

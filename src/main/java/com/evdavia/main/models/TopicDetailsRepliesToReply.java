package com.evdavia.main.models;

import java.io.Serializable;

/**
 * One nested reply. Unlike TopDetailsChildLatest it holds no child array, so any deeper structure
 * has to come from outside this object.
 */
public class TopicDetailsRepliesToReply implements Serializable{

    /**
     * Plain text that is not split or checked here.
     */
    public String replyLineage;
    public String replyContentDesc;
    public String replyId;
    public String replyUserProfilePath;
    public String replyUserName;
    /**
     * Path and name are set independently, and nothing keeps them consistent.
     */
    public String replyAttachmentPath;
    /**
     * Boxed, so it is null until set. Unboxing a null throws NullPointerException.
     */
    public Integer replyLikeCount;
    public String replyAttachmentName;
    /**
     * This is an update time, while TopDetailsChildLatest keeps a creation time. Sorting a mixed
     * list on the two fields compares different events.
     */
    public String replyUpdatedOn;
    public String replyStatus;
    public String annotationid;

    /**
     * @return The replyLineage
     */
    public String getReplyLineage() {
        return replyLineage;
    }

    /**
     * @param replyLineage The reply_lineage
     */
    public void setReplyLineage(String replyLineage) {
        this.replyLineage = replyLineage;
    }
    /**
     * @return The replyContentDesc
     */
    public String getReplyContentDesc() {
        return replyContentDesc;
    }

    /**
     * @param replyContentDesc The reply_content_desc
     */
    public void setReplyContentDesc(String replyContentDesc) {
        this.replyContentDesc = replyContentDesc;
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
     * @return The replyUserProfilePath
     */
    public String getReplyUserProfilePath() {
        return replyUserProfilePath;
    }

    /**
     * @param replyUserProfilePath The reply_user_profile_path
     */
    public void setReplyUserProfilePath(String replyUserProfilePath) {
        this.replyUserProfilePath = replyUserProfilePath;
    }

    /**
     * @return The replyUserName
     */
    public String getReplyUserName() {
        return replyUserName;
    }

    /**
     * @param replyUserName The reply_user_name
     */
    public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
    }

    /**
     * @return The replyAttachmentPath
     */
    public String getReplyAttachmentPath() {
        return replyAttachmentPath;
    }

    /**
     * @param replyAttachmentPath The reply_attachment_path
     */
    public void setReplyAttachmentPath(String replyAttachmentPath) {
        this.replyAttachmentPath = replyAttachmentPath;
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
     * @return The replyUpdatedOn
     */
    public String getReplyUpdatedOn() {
        return replyUpdatedOn;
    }

    /**
     * @param replyUpdatedOn The reply_updated_on
     */
    public void setReplyUpdatedOn(String replyUpdatedOn) {
        this.replyUpdatedOn = replyUpdatedOn;
    }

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

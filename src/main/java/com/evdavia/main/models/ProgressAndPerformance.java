/*
 * Groups the three progress and performance records, each carrying its own id, behind one holder.
 * The inner classes are not static, so creating one needs an enclosing instance (outer.new
 * Community()). Each inner object also keeps a hidden reference to the ProgressAndPerformance that
 * created it.
 */
package com.evdavia.main.models;

/**
 * Holds progress and performance at three levels: community, learning element and learning module.
 * Each is a separate object that may be null. Module and element figures are numbers; the
 * community's are Strings.
 */
public class ProgressAndPerformance {
    public Community community;
    public LearningElement learningelement;
    public LearningModule learningmodule;

    public Community getCommunity() {
        return community;
    }

    public LearningElement getLearningelement() {
        return learningelement;
    }

    public LearningModule getLearningmodule() {
        return learningmodule;
    }

    /**
     * Stores the given reference. A Community built from a different outer instance can be set
     * here, but its hidden link still points to that other holder.
     */
    public void setCommunity(Community community) {
        this.community = community;
    }

    public void setLearningelement(LearningElement learningelement) {
        this.learningelement = learningelement;
    }

    public void setLearningmodule(LearningModule learningmodule) {
        this.learningmodule = learningmodule;
    }

    /**
     * Module figures are floats that default to 0.0f when unset, so an unset value cannot be told
     * from a real zero. A float keeps about seven significant digits; for example, 0.1f is stored
     * as roughly 0.100000001.
     */
    public class LearningModule {
        public float performance ;
        public float progress ;
        public String learningmoduleid ;

        public float getPerformance() {
            return performance;
        }

        public float getProgress() {
            return progress;
        }

        public String getLearningmoduleid() {
            return learningmoduleid;
        }

        public void setPerformance(float performance) {
            this.performance = performance;
        }

        public void setProgress(float progress) {
            this.progress = progress;
        }

        public void setLearningmoduleid(String learningmoduleid) {
            this.learningmoduleid = learningmoduleid;
        }
    }

    /**
     * Has the same shape as LearningModule with its own id field, learningelementid. The two
     * classes share no common type, so code that treats them alike must handle each one
     * separately.
     */
    public class LearningElement {
        public float performance ;
        public float progress ;
        public String learningelementid;

        public String getLearningelementid() {
            return learningelementid;
        }

        public void setLearningelementid(String learningelementid) {
            this.learningelementid = learningelementid;
        }

        public float getPerformance() {
            return performance;
        }

        public float getProgress() {
            return progress;
        }

        public void setPerformance(float performance) {
            this.performance = performance;
        }

        public void setProgress(float progress) {
            this.progress = progress;
        }
    }

    /**
     * Community figures are Strings, unlike the float figures of the other two. Comparing them
     * needs Float.parseFloat, which throws NumberFormatException on non-numeric text and
     * NullPointerException on null.
     */
    public class Community {
        public String performance ;
        public String progress ;
        public String communityid;

        public String getPerformance() {
            return performance;
        }

        public String getProgress() {
            return progress;
        }

        public String getCommunityid() {
            return communityid;
        }

        public void setPerformance(String performance) {
            this.performance = performance;
        }

        public void setProgress(String progress) {
            this.progress = progress;
        }

        public void setCommunityid(String communityid) {
            this.communityid = communityid;
        }
    }
}

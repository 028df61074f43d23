/*
 * Equality and hashing rest only on identity's id: two sessions are equal when they are the same
 * object or both have non-null identities with non-null, equal ids. A session lacking an identity
 * or id equals only itself, and hashCode then returns 0, keeping it consistent with equals.
 */
package unnamed;

import java.io.Serializable;
import java.util.Date;

/**
 * This entity is used to provide the properties of the user session.
 */
public class UserSession implements Serializable {

    public String code;

    public String title;

    public ElementInfo session;

    public Bold kind;

    public Status status;

    public Code priority;

    public Comment source;

    public SessionDetails details;

    public AssessmentInfo identity;

    public Date createdAt;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || UserSession.class != obj.getClass()) {
            return false;
        }

        UserSession that = (UserSession) obj;
        return this.identity != null
                && that.identity != null
                && (this.identity.getId() != null)
                && (that.identity.getId() != null)
                && (this.identity.getId().equals(that.identity.getId()));
    }

    @Override
    public int hashCode() {
        return (this.identity != null && this.identity.getId() != null) ? this.identity.getId().hashCode() : 0;
    }

}

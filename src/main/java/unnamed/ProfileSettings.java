/*
 * Serializable holder for six profile visibility settings, one per kind of profile detail, each a
 * Paragraph2 value.
 */
package unnamed;

import java.io.Serializable;

public class ProfileSettings implements Serializable {

    public Paragraph2 contactVisibility;


    public Paragraph2 emailVisibility;


    public Paragraph2 phoneVisibility;


    public Paragraph2 addressVisibility;


    public Paragraph2 websiteVisibility;


    public Paragraph2 profileVisibility;
}

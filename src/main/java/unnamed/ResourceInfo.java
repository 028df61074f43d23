/*
 * Serializable holder of a resource's name, type, path and url strings.
 */
package unnamed;

import java.io.Serializable;

public class ResourceInfo implements Serializable {

    public String name;

    public String type;

    public String path;

    public String url;
}

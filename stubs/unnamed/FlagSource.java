// Compile-only stand-in of a Play-services measurement sibling (the phenotype flag source of a package). No flag
// service is part of this build, so a source holds only the values set on it.
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class FlagSource {
    public final String packageName;
    public final Map<String, Object> values = new HashMap<>();

    private FlagSource(String packageName) {
        this.packageName = packageName;
    }

    public static FlagSource forPackage(String packageName) {
        return new FlagSource(packageName);
    }
}

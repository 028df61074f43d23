// Compile-only stand-in of a Play-services measurement sibling (a phenotype flag set, read by SettingsFlags).
package unnamed;

public interface SettingsValues {
    boolean settingEnabled();

    boolean syncEnabled();
}

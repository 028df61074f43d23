// Compile-only stand-in of a Play-services measurement sibling (a phenotype flag set, read by ConfigFlags).
package unnamed;

public interface ConfigValues {
    boolean adsEnabled();

    boolean debugEnabled();

    boolean premiumEnabled();
}

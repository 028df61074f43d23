// Compile-only stand-in of a Google datatransport (cct) sibling (ClientInfo/AndroidClientInfo and its
// builder): the getters and setters AndroidClientInfo implements.
package unnamed;

/**
 * Abstract device-info getters paired with an abstract builder that sets the same fields; a
 * concrete subclass supplies every value and build().
 */
public abstract class ClientInfo {
    public abstract String getDevice();

    public abstract String getFingerprint();

    public abstract String getHardware();

    public abstract String getManufacturer();

    public abstract String getModel();

    public abstract String getOsBuild();

    public abstract String getProduct();

    public abstract Integer getSdkVersion();

    public abstract static class ClientInfoBuilder {
        public abstract ClientInfoBuilder setSdkVersion(Integer sdkVersion);

        public abstract ClientInfoBuilder setDevice(String device);

        public abstract ClientInfo build();

        public abstract ClientInfoBuilder setFingerprint(String fingerprint);

        public abstract ClientInfoBuilder setHardware(String hardware);

        public abstract ClientInfoBuilder setManufacturer(String manufacturer);

        public abstract ClientInfoBuilder setModel(String model);

        public abstract ClientInfoBuilder setOsBuild(String osBuild);

        public abstract ClientInfoBuilder setProduct(String product);
    }
}

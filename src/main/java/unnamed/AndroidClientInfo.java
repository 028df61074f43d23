/*
 * Holds eight Android device properties as public final fields and returns them through the
 * overridden ClientInfo getters. Instances come only from the nested builder. Its setters fill
 * public mutable fields in any order and return the builder for chaining, and build() copies
 * whatever is set at that moment into a new object, leaving unset fields null. equals, hashCode
 * and toString all go over the same eight fields, treating null as a value of its own.
 */
package unnamed;

/**
 * Immutable device information with value-based {@code equals()}, {@code hashCode()}
 * and {@code toString()}.
 */
public final class AndroidClientInfo extends ClientInfo {
    public final String      fingerprint;

    public final String      hardware;

    public final String      manufacturer;

    public final String      model;

    public final String      osBuild;

    public final String    product;

    public final Integer   sdkVersion;

    public final String device;

    /**
     * Private, so the builder is the only way to create an instance. The parameter order differs
     * from the field declaration order, so build() must pass its arguments in exactly this order.
     */
    private AndroidClientInfo(final Integer sdkVersion,
                                     final String model,
                                     final String hardware,
                                     final String device,
                                     final String product,
                                     final String osBuild,
                                     final String manufacturer,
                                     final String fingerprint) {
        this.sdkVersion  = sdkVersion;
        this.model = model;
        this.hardware = hardware;
        this.device = device;
        this.product = product;
        this.osBuild = osBuild;
        this.manufacturer = manufacturer;
        this.fingerprint    = fingerprint;
    }

    @Override
    public String getDevice() {
        return device;
    }

    @Override
    public String getFingerprint() {
        return fingerprint;
    }

    @Override
    public String getHardware() {
        return hardware;
    }

    @Override
    public String getManufacturer() {
        return manufacturer;
    }

    @Override
    public String getModel() {
        return model;
    }

    @Override
    public String getOsBuild() {
        return osBuild;
    }

    @Override
    public String getProduct() {
        return product;
    }

    @Override
    public Integer getSdkVersion() {
        return sdkVersion;
    }

    /**
     * Mutable and reusable: build() can be called more than once, and each call yields a new
     * AndroidClientInfo holding the builder's current values, so later setter calls do not affect
     * objects already built.
     */
    public static final class AndroidClientInfoBuilder
            extends ClientInfo.ClientInfoBuilder
    {

        /**
         * Every setter below writes one of these fields and returns this, so calls chain, e.g.
         * setModel(m).setSdkVersion(30).build(); a field never set stays null in the result.
         */
        public Integer sdkVersion;

        public String model;

        public String hardware;

        public String device;

        public String product;

        public String osBuild;

        public String manufacturer;

        public String fingerprint;

        @Override
        public ClientInfo.ClientInfoBuilder setSdkVersion(Integer sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        @Override
        public ClientInfo.ClientInfoBuilder setDevice(String device) {
            this.device = device;
            return this;
        }

        @Override
        public ClientInfo build() {
            // Arguments follow the private constructor's order: sdkVersion, model, hardware,
            // device, product, osBuild, manufacturer, fingerprint.
            return new AndroidClientInfo(sdkVersion,model,hardware,device,product,osBuild,
                    manufacturer,fingerprint);
        }

        @Override
        public ClientInfo.ClientInfoBuilder setFingerprint(String fingerprint) {
            this.fingerprint = fingerprint;
            return this;
        }

        @Override
        public ClientInfo.ClientInfoBuilder setHardware(String hardware) {
            this.hardware = hardware;
            return this;
        }

        @Override
        public ClientInfo.ClientInfoBuilder setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
            return this;
        }

        @Override
        public ClientInfo.ClientInfoBuilder setModel(String model) {
            this.model = model;
            return this;
        }

        @Override
        public ClientInfo.ClientInfoBuilder setOsBuild(String osBuild) {
            this.osBuild = osBuild;
            return this;
        }

        @Override
        public ClientInfo.ClientInfoBuilder setProduct(String product) {
            this.product = product;
            return this;
        }
    }

    /**
     * Compares the eight fields in the same order hashCode mixes them. A null field equals only a
     * null field of the other object, and a non-null one is compared with equals against the other
     * object's getter.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ClientInfo) {
            AndroidClientInfo that = (AndroidClientInfo) o;
            return (this.sdkVersion == null ? that.getSdkVersion() == null : this.sdkVersion.equals(that.getSdkVersion()))
                    && (this.model == null ? that.getModel() == null : this.model.equals(that.getModel()))
                    && (this.hardware == null ? that.getHardware() == null : this.hardware.equals(that.getHardware()))
                    && (this.device == null ? that.getDevice() == null : this.device.equals(that.getDevice()))
                    && (this.product == null ? that.getProduct() == null : this.product.equals(that.getProduct()))
                    && (this.osBuild == null ? that.getOsBuild() == null : this.osBuild.equals(that.getOsBuild()))
                    && (this.manufacturer == null ? that.getManufacturer() == null : this.manufacturer.equals(that.getManufacturer()))
                    && (this.fingerprint == null ? that.getFingerprint() == null : this.fingerprint.equals(that.getFingerprint()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each field is folded in by multiplying the running value by 1000003 and XOR-ing in the
        // field's hash, with null contributing 0, and int overflow wraps silently. E.g. the first
        // step gives 1 * 1000003 = 1000003, and with sdkVersion 30 (Integer hash 30) the XOR
        // yields 1000029.
        int result = 1;
        result *= 1000003;
        result ^= (sdkVersion == null) ? 0 : sdkVersion.hashCode();
        result *= 1000003;
        result ^= (model == null) ? 0 : model.hashCode();
        result *= 1000003;
        result ^= (hardware == null) ? 0 : hardware.hashCode();
        result *= 1000003;
        result ^= (device == null) ? 0 : device.hashCode();
        result *= 1000003;
        result ^= (product == null) ? 0 : product.hashCode();
        result *= 1000003;
        result ^= (osBuild == null) ? 0 : osBuild.hashCode();
        result *= 1000003;
        result ^= (manufacturer == null) ? 0 : manufacturer.hashCode();
        result *= 1000003;
        result ^= (fingerprint == null) ? 0 : fingerprint.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Lists the fields in constructor order; string concatenation prints a null field as the
        // text null, e.g. AndroidClientInfo{sdkVersion=null, model=...}.
        return "AndroidClientInfo{"
                + "sdkVersion=" + sdkVersion + ", "
                + "model=" + model + ", "
                + "hardware=" + hardware + ", "
                + "device=" + device + ", "
                + "product=" + product + ", "
                + "osBuild=" + osBuild + ", "
                + "manufacturer=" + manufacturer + ", "
                + "fingerprint=" + fingerprint
                + "}";
    }
}

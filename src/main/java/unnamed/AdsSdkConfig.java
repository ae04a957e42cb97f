package unnamed;

/** Settings handed to AdsSdk.init. */
public class AdsSdkConfig {
    private final boolean debug;

    /**
     * Built only through Builder.
     */
    private AdsSdkConfig(Builder builder) {
        this.debug = builder.debug;
    }

    public boolean isDebug() {
        return debug;
    }

    public static class Builder {
        /**
         * Debug is off unless setDebug(true) is called.
         */
        private boolean debug;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public AdsSdkConfig build() {
            return new AdsSdkConfig(this);
        }
    }
}

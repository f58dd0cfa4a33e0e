package com.hj.gdt;

/**
 * The HJ GDT channel's settings.
 */
public class GdtCustomerProxy {

    /**
     * Keeps the GDT app id the channel was set up with.
     */
    public static class Storage {
        /**
         * One instance for the whole process. appId stays null until setAppId is called.
         */
        private static final Storage INSTANCE = new Storage();
        private String appId;

        public static Storage getInstance() {
            return INSTANCE;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }
    }
}

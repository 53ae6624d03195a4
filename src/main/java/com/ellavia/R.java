package com.ellavia;

public final class R {
    public static final class string {
        public static final int app_name=0x7f070029;
        public static final int wbgcLink;

        static {
            wbgcLink=0x7f070062;
        }
    }
}

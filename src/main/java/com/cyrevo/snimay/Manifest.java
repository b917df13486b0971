package com.cyrevo.snimay;

public final class Manifest {
    public static final class permission {
        /**
         * Custom permission name kept as a string constant for code references.
         */
        public static final String JPUSH_MESSAGE="com.cyrevo.snimay.permission.JPUSH_MESSAGE";
    }
}

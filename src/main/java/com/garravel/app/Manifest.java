package com.garravel.app;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public final static class permission {
        /**
         * Permission name made of the app package plus JPUSH_MESSAGE.
         */
        public final static String JPUSH_MESSAGE="com.garravel.app.permission.JPUSH_MESSAGE";
    }
}

package com.google.android.gms.gcm;

/**
 * Stands in for Google's push library (play-services-gcm): only the token scope constant.
 */
public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";
}

/*
 * Holds integer resource IDs under readable names so callers need not use raw numbers.
 */
package com.dralanix.uniwebview;

/**
 * The fields are not final, so any code can reassign them and readers see the latest value.
 */
public abstract class ResourceIds {
    public static int status_bar_notification_info_overflow = 2131886555;
    public static int INVALID_URL = 2131886093;
    public static int LOADING = 2131886094;
    public static int SAVE_IMAGE = 2131886099;
    public static int CAMERA = 2131886081;
    public static int CHOOSE_IMAGE = 2131886082;
    public static int EXTERNAL_WRITE_PERMISSION_LACK = 2131886087;
    public static int DOWNLOAD_STARTED = 2131886086;
    public static int DOWNLOAD_DESCRIPTION = 2131886085;
    public static int DOWNLOAD_COMPLETED = 2131886084;
    public static int AUTH_REQUIRE_TITLE = 2131886080;
    public static int USERNAME = 2131886100;
    public static int PASSWORD = 2131886098;
    public static int MEDIA_CAPTURE_PERMISSION_REQUEST_TITLE = 2131886096;
    public static int MICROPHONE = 2131886097;
    public static int MEDIA_CAPTURE_PERMISSION_REQUEST = 2131886095;
}

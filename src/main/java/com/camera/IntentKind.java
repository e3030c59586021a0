/*
 * Five distinct integer codes, 0 to 4, that camera code can compare to tell kinds of request or
 * message apart.
 */
package com.camera;

public class IntentKind {
    /**
     * The fields are static but not final, so any code can reassign them at run time.
     */
    public static int TAKEIMAGE_FINISH                                                                      = 0;
    public static int SHOWVIDEOPREVIEW                                                                      = 1;
    public static int SHOWORGIMAGEPREVIEW                                                                   = 2;
    public static int SHOWBINIMAGEPREVIEW                                                                   = 3;
    public static int RETURNIMGBINDATA                                                                      = 4;
}

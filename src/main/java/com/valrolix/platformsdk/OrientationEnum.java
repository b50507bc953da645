/*
 * Integer screen-orientation codes: -1 is unknown, and 0 to 3 are portrait, landscape left,
 * portrait upside down and landscape right.
 */
package com.valrolix.platformsdk;

public final class OrientationEnum 
{   
    public static final int kOrientation_Unkown = -1;
    public static final int kOrientation_Portrait = 0;
    public static final int kOrientation_LandscapeLeft = 1;
    public static final int kOrientation_PortraitUpsideDown = 2;
    public static final int kOrientation_LandscapeRight = 3;
	
}

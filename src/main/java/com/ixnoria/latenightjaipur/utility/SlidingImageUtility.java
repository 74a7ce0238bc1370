/*
 * Holds one sliding-image string, fixed in the constructor and read back through getSlidingImage.
 */
package com.ixnoria.latenightjaipur.utility;

public class SlidingImageUtility
{
    private String slidingImage;

    public String getSlidingImage() {
        return slidingImage;
    }

    public SlidingImageUtility(String slidingImage)
    {this.slidingImage=slidingImage;}
}

/*
 * Callback for when image loading ends, with a flag saying whether an image resulted.
 */
package com.belrabex.bdrailway.railwayinterface;

public interface ImageLoaded {
    void imageLodingComplete(boolean isImage);
}

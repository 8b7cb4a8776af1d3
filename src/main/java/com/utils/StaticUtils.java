package com.utils;

/**
 * Request codes for picking an image.
 */
public class StaticUtils {
    public static final int FROM_GALLERY = 1, FROM_CAMERA = 2;
}

package com.jalvibex.library.data;

/**
 * Look of the SDK's own screens; the platform's defaults.
 */
public class JalvibexAppearance {
}

// Stand-in for the Audience Network SDK's banner sizes: only the height the app asks for.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}

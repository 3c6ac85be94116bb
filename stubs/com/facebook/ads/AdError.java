// Stand-in for the Audience Network SDK's load error: no ad network is reachable here.
package com.facebook.ads;

public class AdError {
}

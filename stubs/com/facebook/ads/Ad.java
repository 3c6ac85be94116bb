// Stand-in for the Audience Network SDK's ad type: no ad network is reachable here.
package com.facebook.ads;

public interface Ad {
}

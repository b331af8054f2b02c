// Stand-in for Facebook Audience Network, which is not rebuilt here: only the members this app calls.
package com.facebook.ads;

public class AdError {
}

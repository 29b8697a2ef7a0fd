// Stand-in for Google Mobile Ads, which is not served here: shows no ad.
package com.google.android.gms.ads;

public class AdError {
}

/*
 * Stand-in for the AdMob mediation adapter class of the Google Mobile Ads SDK (not served here). The app
 * only names it as the key of its request extras (see the com.google.android.gms.ads stand-in).
 */
package com.google.ads.mediation.admob

class AdMobAdapter

// Stand-in for the Crashlytics crash reporter (an outside service): a kit that Fabric starts.
package com.crashlytics.android;

/**
 * Empty here; the real Crashlytics kit reports crashes.
 */
public class Crashlytics {
}

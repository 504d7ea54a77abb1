/* Stand-in for the consent service (User Messaging Platform, not served by any registry): no consent form is ever needed. */
package com.google.android.ump;

/** The error that a consent call answers with when no consent service is reachable. */
public class FormError {
}

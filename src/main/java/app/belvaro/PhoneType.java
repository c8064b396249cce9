/*
 * Two platforms saved by ordinal; UserProfile loads Android when nothing is saved.
 */
package app.belvaro;

public enum PhoneType {iOS,Android}

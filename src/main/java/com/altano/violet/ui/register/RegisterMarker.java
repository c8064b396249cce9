package com.altano.violet.ui.register;

/**
 * Has no members and carries no behaviour; it only marks a type.
 */
public interface RegisterMarker { /* No members */ }

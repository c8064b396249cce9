package com.altano.ultravioletsdk.units;

/**
 * There are two unit systems; the units package has a length and a weight class for each.
 */
public enum UnitSystem {
    Imperial,
    Metric
}

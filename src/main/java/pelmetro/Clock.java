/*
 * Source of the current time in milliseconds, which the tracker reads for all its timing.
 */
package pelmetro;

public interface Clock {
    long now();
}

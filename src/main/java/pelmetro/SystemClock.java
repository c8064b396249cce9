/*
 * A Clock backed by System.currentTimeMillis, used by the tracker's no-argument constructor.
 */
package pelmetro;

public class SystemClock implements Clock {
    @Override
    public long now() {
        return java.lang.System.currentTimeMillis();
    }
}

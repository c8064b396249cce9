/*
 * Lower-body cover options with fixed coverage values; UserProfile saves them by ordinal, so their
 * order matters.
 */
package app.belvaro;

public enum LowerBodyCover { BikiniBottom(10),ShortShorts(22),@Deprecated Skirt(25),@Deprecated LongSkirt(40),Capris(40),Pants(49);

    private final int coverage;

    private LowerBodyCover(int coverage)
    {
        this.coverage = coverage;
    }

    public int getCoverage() { return coverage; }
}

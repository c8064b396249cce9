/*
 * Upper-body cover options with coverage values, plus mappings that swap TopLess and BikiniTop.
 */
package app.belvaro;

public enum UpperBodyCover { TopLess(0), BikiniTop(10), SleevelessShirt(25), ShortSleeveShirt(35), LongSleeveShirt(45);

    private final int coverage;

    private UpperBodyCover(int coverage) {
        this.coverage = coverage;
    }

    public int getCoverage() {
        return coverage;
    }

    public UpperBodyCover covered() {
        return this == TopLess ? BikiniTop : this;
    }

    public UpperBodyCover uncovered() {
        return this == BikiniTop ? TopLess : this;
    }

    /**
     * FEMALE turns TopLess into BikiniTop, and any other gender turns BikiniTop into TopLess;
     * every other value passes through unchanged.
     */
    public UpperBodyCover forGender(Gender gender) {
        return gender == Gender.FEMALE ? this.covered() : this.uncovered();
    }

}

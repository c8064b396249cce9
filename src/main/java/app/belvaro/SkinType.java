/*
 * Six skin types, each with a base value and a dose factor derived from it.
 */
package app.belvaro;

public enum SkinType {
    SkinType1(200), SkinType2(250), SkinType3(350), SkinType4(450), SkinType5(600), SkinType6(1000);

    private int baseValue;
    private double doseFactor;

    private SkinType(int baseValue) {
        this.baseValue = baseValue;
        // Example: base 200 gives 3.2 / 2.0 = 1.6, and base 1000 gives 3.2 / 10.0 = 0.32.
        this.doseFactor = 3.2 / (baseValue / 100.0);
    }

    public int getBaseValue()
    {
        return this.baseValue;
    }

    public double getDoseFactor()
    {
        return this.doseFactor;
    }
}

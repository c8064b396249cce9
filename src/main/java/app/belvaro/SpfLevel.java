/*
 * SPF steps with their numeric values, from spfNone at 1 to spfFiftyPlus at 50; UserProfile saves
 * the ordinal.
 */
package app.belvaro;

public enum SpfLevel {
    spfNone(1),spfFive(5),spfTen(10),spfFifteen(15),spfTwenty(20),spfTwentyFive(25),spfThirty(30),spfThirtyFive(35),spfForty(40),spfFortyFive(45),spfFiftyPlus(50);

    private final int spfValue;

    SpfLevel(int spfValue){
        this.spfValue = spfValue;
    }

    public int getSpfValue()
    {
        return this.spfValue;
    }
}

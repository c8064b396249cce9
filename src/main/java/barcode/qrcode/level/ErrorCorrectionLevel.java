package barcode.qrcode.level;

/**
 * Declaration order is not bit order, so encode with getBits(), never ordinal().
 */
public enum ErrorCorrectionLevel {
    L(1),
    M(0),
    Q(3),
    H(2);

    private final int bits;

    static {
        // Levels ordered by their bit values
        ErrorCorrectionLevel[] forBits = {M, L, H, Q};
    }

    private ErrorCorrectionLevel(int bits) {
        this.bits = bits;
    }

    public int getBits() {
        return this.bits;
    }
}

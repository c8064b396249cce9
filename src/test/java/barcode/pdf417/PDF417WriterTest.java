/*
 * Round-trips text through PDF417Writer and ZXing's PDF417Reader to show the output is readable,
 * then checks from the unscaled output that the column and row counts stay within the asked
 * Dimensions, and that other formats are refused. MatrixSource turns the writer's BitMatrix into
 * luminance the reader's HybridBinarizer can take.
 */
package barcode.pdf417;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.pdf417.PDF417Reader;
import com.google.zxing.pdf417.encoder.Dimensions;

import java.util.EnumMap;
import java.util.Map;

import org.junit.Test;

public class PDF417WriterTest {

    /** The matrix as a picture: set bits black, others white. */
    private static class MatrixSource extends LuminanceSource {
        private final BitMatrix matrix;

        MatrixSource(BitMatrix matrix) {
            super(matrix.getWidth(), matrix.getHeight());
            this.matrix = matrix;
        }

        @Override
        public byte[] getRow(int y, byte[] row) {
            // A caller's buffer is reused only if it holds a whole row; set bits become luminance
            // 0 and clear ones 255.
            if (row == null || row.length < getWidth()) row = new byte[getWidth()];
            for (int x = 0; x < getWidth(); x++) row[x] = matrix.get(x, y) ? 0 : (byte) 255;
            return row;
        }

        @Override
        public byte[] getMatrix() {
            byte[] all = new byte[getWidth() * getHeight()];
            // Row y lands at offset y times width, giving the row-major layout getMatrix must
            // return.
            for (int y = 0; y < getHeight(); y++) System.arraycopy(getRow(y, null), 0, all, y * getWidth(), getWidth());
            return all;
        }
    }

    @Test
    public void encodedTextReadsBackWithinTheAskedColumns() throws Exception {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // ZXing's Dimensions takes the minimum and maximum columns, then the minimum and maximum
        // rows.
        hints.put(EncodeHintType.PDF417_DIMENSIONS, new Dimensions(2, 4, 3, 90));
        hints.put(EncodeHintType.MARGIN, 10);
        BitMatrix matrix = new PDF417Writer().encode("Vitamin D 1000 IU", BarcodeFormat.PDF_417, 600, 300, hints);

        // Row 5 lies inside the top margin, so every module in it must be white.
        for (int x = 0; x < matrix.getWidth(); x++) assertFalse(matrix.get(x, 5));
        String text = new PDF417Reader().decode(new BinaryBitmap(new HybridBinarizer(
                new MatrixSource(matrix)))).getText();
        assertEquals("Vitamin D 1000 IU", text);
        // Unscaled (no size asked): each row is 17 modules for each of the 2 to 4 data columns, plus
        // 4 x 17 + 1 for the start and stop patterns and the row indicators; a row is 4 high.
        BitMatrix bare = new PDF417Writer().encode("Vitamin D 1000 IU", BarcodeFormat.PDF_417, 0, 0, hints);
        // Strips the 2 x 10 margin and the extra module, then the four non-data columns; three
        // data columns give a width of 17 x 7 + 1 + 20 = 140, and (140 - 21) / 17 - 4 = 3.
        int columns = (bare.getWidth() - 20 - 1) / 17 - 4;
        assertTrue(columns + " columns", columns >= 2 && columns <= 4);
        int rows = (bare.getHeight() - 20) / 4;
        assertTrue(rows + " rows", rows >= 3 && rows <= 90);
    }

    @Test
    public void otherFormatsThrow() throws Exception {
        try {
            new PDF417Writer().encode("text", BarcodeFormat.QR_CODE, 100, 100);
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().startsWith("Can only encode PDF_417"));
        }
    }
}

package barcode.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

import org.junit.Test;

public class QRCodeWriterTest {

    /** The matrix as a picture: set bits black, others white. */
    public static class MatrixSource extends LuminanceSource {
        private final BitMatrix matrix;

        public MatrixSource(BitMatrix matrix) {
            super(matrix.getWidth(), matrix.getHeight());
            this.matrix = matrix;
        }

        @Override
        public byte[] getRow(int y, byte[] row) {
            if (row == null || row.length < getWidth()) row = new byte[getWidth()];
            for (int x = 0; x < getWidth(); x++) row[x] = matrix.get(x, y) ? 0 : (byte) 255;
            return row;
        }

        @Override
        public byte[] getMatrix() {
            byte[] all = new byte[getWidth() * getHeight()];
            for (int y = 0; y < getHeight(); y++) System.arraycopy(getRow(y, null), 0, all, y * getWidth(), getWidth());
            return all;
        }
    }

    static BinaryBitmap picture(BitMatrix matrix) {
        return new BinaryBitmap(new HybridBinarizer(new MatrixSource(matrix)));
    }

    @Test
    public void encodedTextReadsBack() throws Exception {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.ERROR_CORRECTION, "H");
        hints.put(EncodeHintType.MARGIN, 2);
        BitMatrix matrix = new QRCodeWriter().encode("UV index 8 at noon", BarcodeFormat.QR_CODE, 200, 150, hints);

        assertEquals(200, matrix.getWidth());
        assertEquals(150, matrix.getHeight());
        assertFalse(matrix.get(0, 0));
        Result result = new QRCodeReader().decode(picture(matrix));
        assertEquals("UV index 8 at noon", result.getText());
        assertEquals("H", result.getResultMetadata().get(ResultMetadataType.ERROR_CORRECTION_LEVEL));
        // Too small a size gives the symbol's own: 21 modules and the default quiet zone of 4 on each side.
        assertEquals(29, new QRCodeWriter().encode("a", BarcodeFormat.QR_CODE, 0, 0).getWidth());
    }

    @Test
    public void wrongFormatEmptyTextOrNegativeSizeThrow() throws Exception {
        String[][] cases = {{"text", "PDF_417", "10"}, {"", "QR_CODE", "10"}, {"text", "QR_CODE", "-1"}};
        String[] messages = {"Can only encode QR_CODE, but got PDF_417", "Found empty contents",
                "Requested dimensions are too small: -1x10"};
        for (int i = 0; i < cases.length; i++) {
            try {
                new QRCodeWriter().encode(cases[i][0], BarcodeFormat.valueOf(cases[i][1]), Integer.parseInt(cases[i][2]), 10);
                fail(messages[i]);
            } catch (IllegalArgumentException e) {
                assertEquals(messages[i], e.getMessage());
            }
        }
        try {
            new barcode.pdf417.PDF417Writer().encode("text", BarcodeFormat.QR_CODE, 100, 100);
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().startsWith("Can only encode PDF_417"));
        }
    }
}

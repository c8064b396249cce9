/*
 * Renders text as a PDF417 barcode into a ZXing BitMatrix. The public encode reads optional hints
 * into a library PDF417 encoder, a margin and an error-correction level, then calls encodeBarcode.
 * encodeBarcode builds the symbol, picks an orientation and a whole-number scale to fit the
 * requested size, and passes the module grid to toBitMatrix, which adds the margin. rotateMatrix
 * is applied when the symbol's orientation and the requested box's orientation disagree.
 */
package barcode.pdf417;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.Dimensions;
import com.google.zxing.pdf417.encoder.PDF417;

import java.nio.charset.Charset;
import java.util.Map;

public final class PDF417Writer implements Writer {

    public PDF417Writer() {
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        // Null hints give the defaults: margin 30, error correction level 2, and the encoder's own
        // compaction, dimensions and charset.
        return encode(contents, format, width, height, null);
    }

    /**
     * Each hint value is read through toString, so a typed value and its text form both work. A
     * malformed value fails with that step's parse exception (NumberFormatException, or
     * IllegalArgumentException from valueOf or Charset.forName) rather than a WriterException.
     */
    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
        if (format != BarcodeFormat.PDF_417) {
            throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
        } else {
            PDF417 encoder = new PDF417();
            int margin = 30;
            int errorCorrectionLevel = 2;
            if (hints != null) {
                if (hints.containsKey(EncodeHintType.PDF417_COMPACT)) {
                    // parseBoolean gives true only for the text true, in any case; any other value
                    // turns compact mode off.
                    encoder.setCompact(Boolean.parseBoolean(hints.get(EncodeHintType.PDF417_COMPACT).toString()));
                }

                if (hints.containsKey(EncodeHintType.PDF417_COMPACTION)) {
                    // The text must match a Compaction constant name exactly, or valueOf throws.
                    encoder.setCompaction(Compaction.valueOf(hints.get(EncodeHintType.PDF417_COMPACTION).toString()));
                }

                if (hints.containsKey(EncodeHintType.PDF417_DIMENSIONS)) {
                    // Unlike the other hints, this one must already be a Dimensions object; it is
                    // cast, not parsed.
                    Dimensions dimensions = (Dimensions)hints.get(EncodeHintType.PDF417_DIMENSIONS);
                    encoder.setDimensions(dimensions.getMaxCols(), dimensions.getMinCols(), dimensions.getMaxRows(), dimensions.getMinRows());
                }

                if (hints.containsKey(EncodeHintType.MARGIN)) {
                    // The margin is in output pixels and is added after scaling, on every side, by
                    // toBitMatrix.
                    margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
                }

                if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                    errorCorrectionLevel = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
                }

                if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
                    encoder.setEncoding(Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString()));
                }
            }

            return encodeBarcode(encoder, contents, errorCorrectionLevel, width, height, margin);
        }
    }

    private static BitMatrix encodeBarcode(PDF417 encoder, String contents, int errorCorrectionLevel, int width, int height, int margin) throws WriterException {
        encoder.generateBarcodeLogic(contents, errorCorrectionLevel);
        // This first render uses 1 unit per module column and 4 per row. It serves only to measure
        // the symbol and choose the orientation and scale.
        byte[][] originalMatrix = encoder.getBarcodeMatrix().getScaledMatrix(1, 4);
        int codeWidth = originalMatrix[0].length;
        int codeHeight = originalMatrix.length;
        boolean tooNarrow = codeWidth < codeHeight;
        boolean tooShort = height > width;
        // The matrix is rotated when exactly one of the two is taller than wide. For example, a
        // 100x40 symbol in a requested 200x400 box gives tooNarrow false and tooShort true, so it
        // is rotated.
        boolean rotated = tooShort ^ tooNarrow;
        if (rotated) {
            originalMatrix = rotateMatrix(originalMatrix);
        }

        int scaleX = width / originalMatrix[0].length;
        int scaleY = height / originalMatrix.length;
        // Integer division keeps the symbol inside the box on both axes. Width 400 over 100
        // columns gives 4, and height 200 over 40 rows gives 5, so the scale is 4.
        int scale = Math.min(scaleX, scaleY);
        // With scale 0 or 1 the unscaled render is used, so the result can be larger than the
        // requested width and height.
        if (scale > 1) {
            // The symbol is rendered again rather than magnified, which keeps rows four times as
            // tall as module columns. The rotation must then be redone on this new matrix.
            byte[][] scaledMatrix = encoder.getBarcodeMatrix().getScaledMatrix(scale, scale << 2);
            if (rotated) {
                scaledMatrix = rotateMatrix(scaledMatrix);
            }

            return toBitMatrix(scaledMatrix, margin);
        } else {
            return toBitMatrix(originalMatrix, margin);
        }
    }

    /**
     * Output is 2 * margin larger than the input in each dimension. Every input row must be as
     * long as row 0.
     */
    private static BitMatrix toBitMatrix(byte[][] inputMatrix, int margin) {
        int margin2 = margin * 2;
        int matrixWidth = inputMatrix[0].length + margin2;
        int matrixHeight = inputMatrix.length + margin2;
        BitMatrix outputMatrix = new BitMatrix(matrixWidth, matrixHeight);
        outputMatrix.clear();
        int inputY = 0;

        // Input rows are written bottom-up into the output
        for(int outputY = outputMatrix.getHeight() - margin - 1; inputY < inputMatrix.length; --outputY) {
            for(int inputX = 0; inputX < inputMatrix[0].length; ++inputX) {
                if (inputMatrix[inputY][inputX] == 1) {
                    // Input row 0 lands on output row height - margin - 1 and the last input row
                    // on row margin, so the picture is flipped vertically inside the margin band.
                    outputMatrix.set(inputX + margin, outputY);
                }
            }

            ++inputY;
        }

        return outputMatrix;
    }

    /**
     * Returns a new array turned a quarter turn clockwise. Source row i becomes column height - 1
     * - i, so a 2-row, 3-column input gives 3 rows of 2, with row 0 ending up in the last column.
     */
    private static byte[][] rotateMatrix(byte[][] matrix) {
        int width = matrix[0].length;
        int height = matrix.length;
        byte[][] rotated = new byte[width][height];

        for(int i = 0; i < matrix.length; ++i) {
            int rotatedColumn = matrix.length - i - 1;

            for(int j = 0; j < matrix[0].length; ++j) {
                rotated[j][rotatedColumn] = matrix[i][j];
            }
        }

        return rotated;
    }
}

// Stand-in for ZBar's Android binding (net.sourceforge.zbar): it hands the decoding to ZXing.
// Only the members SkannerFragment calls.
package net.sourceforge.zbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Decodes the cropped greyscale frame with ZXing's MultiFormatReader.
 */
public class ImageScanner {

    /** setConfig's config number that turns a symbol type on (1) or off (0). */
    private static final int CFG_ENABLE = 0;

    /** ZBar's symbol type numbers, as SkannerFragment passes them, and their ZXing formats. */
    private static final Map<Integer, BarcodeFormat> FORMATER = new HashMap<Integer, BarcodeFormat>();

    static {
        FORMATER.put(8, BarcodeFormat.EAN_8);
        FORMATER.put(9, BarcodeFormat.UPC_E);
        FORMATER.put(12, BarcodeFormat.UPC_A);
        FORMATER.put(13, BarcodeFormat.EAN_13);
        FORMATER.put(25, BarcodeFormat.ITF);
        FORMATER.put(34, BarcodeFormat.RSS_14);
        FORMATER.put(35, BarcodeFormat.RSS_EXPANDED);
        FORMATER.put(38, BarcodeFormat.CODABAR);
        FORMATER.put(39, BarcodeFormat.CODE_39);
        FORMATER.put(57, BarcodeFormat.PDF_417);
        FORMATER.put(64, BarcodeFormat.QR_CODE);
        FORMATER.put(93, BarcodeFormat.CODE_93);
        FORMATER.put(128, BarcodeFormat.CODE_128);
    }

    /** All types start on; setConfig turns them off one by one. */
    private final Set<BarcodeFormat> formater = EnumSet.copyOf(FORMATER.values());
    private final MultiFormatReader leser = new MultiFormatReader();
    private boolean endret = true;
    private List<Symbol> resultater = Collections.emptyList();

    public ImageScanner() {
    }

    /**
     * Only the enable setting of the types above is used; densities and other settings are
     * ignored.
     */
    public void setConfig(int symbol, int config, int value) {
        BarcodeFormat format = FORMATER.get(symbol);
        if (config != CFG_ENABLE || format == null) {
            return;
        }
        if (value != 0) {
            formater.add(format);
        } else {
            formater.remove(format);
        }
        endret = true;
    }

    /**
     * Returns the number of codes found (0 or 1); getResults then holds them.
     */
    public int scanImage(Image image) {
        resultater = Collections.emptyList();
        if (image.data == null || formater.isEmpty()) {
            return 0;
        }
        if (endret) {
            Map<DecodeHintType, Object> hint = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
            hint.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.copyOf(formater));
            leser.setHints(hint);
            endret = false;
        }

        // The crop is kept inside the frame.
        int x = Math.max(0, Math.min(image.cropX, image.width));
        int y = Math.max(0, Math.min(image.cropY, image.height));
        int w = Math.min(image.cropW, image.width - x);
        int h = Math.min(image.cropH, image.height - y);
        if (w <= 0 || h <= 0 || image.data.length < image.width * image.height) {
            return 0;
        }

        PlanarYUVLuminanceSource kilde =
                new PlanarYUVLuminanceSource(image.data, image.width, image.height, x, y, w, h, false);
        try {
            Result resultat = leser.decodeWithState(new BinaryBitmap(new HybridBinarizer(kilde)));
            List<Symbol> funnet = new ArrayList<Symbol>();
            funnet.add(new Symbol(resultat.getText()));
            resultater = funnet;
            return 1;
        } catch (ReaderException e) {
            return 0;
        } finally {
            leser.reset();
        }
    }

    public SymbolSet getResults() {
        return new SymbolSet(resultater);
    }
}

// Stand-in for ZBar's Android binding (net.sourceforge.zbar): it hands the decoding to ZXing.
// Only the members SkannerFragment calls.
package net.sourceforge.zbar;

/**
 * A camera frame. Only the first width*height bytes of the data (the Y800 greyscale plane) are
 * read, within the crop when one is set.
 */
public class Image {

    final int width;
    final int height;
    byte[] data;
    int cropX;
    int cropY;
    int cropW;
    int cropH;

    /**
     * format is taken as "Y800": one byte of luminance per pixel.
     */
    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.cropW = width;
        this.cropH = height;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setCrop(int x, int y, int w, int h) {
        cropX = x;
        cropY = y;
        cropW = w;
        cropH = h;
    }
}

// Stand-in for the ZBar bar code reader (net.sourceforge.zbar.Image): a camera frame; Y800 is 8-bit
// grey, one byte a pixel, which is also the start of an NV21 preview frame.
package net.sourceforge.zbar;

public class Image {

    final int width;
    final int height;
    byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}

// Stand-in for ZBar's Android binding (net.sourceforge.zbar): it hands the decoding to ZXing.
// Only the members SkannerFragment calls.
package net.sourceforge.zbar;

/**
 * One decoded code.
 */
public class Symbol {

    private final String data;

    Symbol(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}

// Stand-in for ZBar's Android binding (net.sourceforge.zbar): it hands the decoding to ZXing.
// Only the members SkannerFragment calls.
package net.sourceforge.zbar;

import java.util.Iterator;
import java.util.List;

/**
 * The codes found by the last scan.
 */
public class SymbolSet implements Iterable<Symbol> {

    private final List<Symbol> symboler;

    SymbolSet(List<Symbol> symboler) {
        this.symboler = symboler;
    }

    @Override
    public Iterator<Symbol> iterator() {
        return symboler.iterator();
    }
}

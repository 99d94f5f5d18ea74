/*
 * Plain text document that accepts an insertion only if the length after it stays within the limit
 * given at construction; a null or oversized insert is dropped whole, not cut to fit.
 */
package ixmetro;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/** Textdokument, das höchstens die angegebene Anzahl Zeichen aufnimmt **/
public class MaxInsert extends PlainDocument {

    private static final long serialVersionUID = 1L;
    private final int maxLaenge;

    public MaxInsert(int maxLaenge) {
        this.maxLaenge = maxLaenge;
    }

    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        if ((str != null) && (getLength() + str.length() <= this.maxLaenge)) {
            super.insertString(offs, str, a);
        }
    }
}

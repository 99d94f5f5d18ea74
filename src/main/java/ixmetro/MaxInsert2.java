package ixmetro;

/** Textdokument für den Lizenznehmer (mit Leerzeichen), höchstens die angegebene Anzahl Zeichen **/
public final class MaxInsert2 extends MaxInsert {

    private static final long serialVersionUID = 1L;

    /**
     * Adds no rule of its own, and MaxInsert already accepts spaces.
     */
    public MaxInsert2(int maxLaenge) {
        super(maxLaenge);
    }
}

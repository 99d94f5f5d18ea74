package ixmetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Die Module ST, ZH, DH, GR und OP in einer JVM, wie ein Schüler sie nach dem Intro aus dem Menü
 * startet: Demo, "Test starten", Antworten über die Knöpfe, Felder und den Ziffernblock des
 * Moduls, dann Zeile in B2D, Flag und wieder das Menü.
 */
public class ModulBTest {

    @BeforeClass
    public static void anmelden() throws Exception {
        LoginDialog login = Programm.starte();
        // Flag 0 is set before login, so this session skips the intro and opens on the menu.
        Programm.setzeFlag(Programm.kennung("Schüler", "2", 1, 1), 0);
        Programm.anmeldenSchueler(login);
    }

    /** Prüft Flag (userData[3], B2S, Menüknopf) und die Zusammenfassung der gespeicherten Zeile **/
    private static String pruefe(int knopf, int modul, String flag, int offen, int richtig, String codes)
            throws Exception {
        ModulListeDialog menue = Programm.warte(ModulListeDialog.class);
        // A finished module's button is disabled, since only modules with flag '0' can be started.
        assertFalse(Programm.<JButton[]>feld(menue, "modulButton")[knopf].isEnabled());
        assertEquals("Flag in userData[3]", flag, MainFrame.getInstance().userData[3].charAt(modul) + "");
        assertEquals("Flag in B2S", flag, Programm.flaggen().charAt(modul) + "");
        String zeile = Programm.zeile(modul);
        String[] felder = Programm.felder(zeile);
        assertEquals(offen + " offen, " + richtig + " richtig", felder[26] + " offen, " + felder[27] + " richtig");
        // The per-task codes are the last summary field.
        assertEquals(codes, felder[felder.length - 1]);
        return zeile;
    }

    /**
     * For example, alleRichtig(3) gives "2v2v2".
     */
    private static String alleRichtig(int anzahl) {
        return String.join("v", java.util.Collections.nCopies(anzahl, "2"));
    }

    /** Spielstein läuft nur einmal je JVM: die Blockzeiten laufen ab, 8 von 12 bleiben offen **/
    @Test
    public void spielsteinMitAbgelaufenenBloeckenGibtFlag2() throws Exception {
        ModulSTDialog st = Programm.starteTest(2, ModulSTDialog.class);
        // Only tasks 1, 2, 7 and 8 are answered. Setting the clock back 60 s and 90 s at tasks 2
        // and 8 lets each block's time run out, so tasks 3-6 and 9-12 stay open with code 0.
        setzeStein(st, 1, 14, 0);
        setzeStein(st, 2, 10, 60000);
        setzeStein(st, 7, 23, 0);
        setzeStein(st, 8, 40, 90000);
        pruefe(2, 5, "2", 8, 4, "2v2v0v0v0v0v2v2v0v0v0v0");
    }

    /**
     * Drückt in Aufgabe {@code aufgabe} auf das Feld der Zahl (Reihen zu zehn), sobald sie offen ist;
     * zuvor rückt die Blockuhr um {@code vergangen} ms zurück, als hätte der Schüler so lange gewartet.
     */
    private static void setzeStein(ModulSTDialog st, int aufgabe, int zahl, long vergangen) throws Exception {
        Component brett = Programm.<Component[]>feld(st, "spielsteinAufgabe")[aufgabe];
        // Press only once this task's board is shown and running and no fast fill is in progress.
        Programm.warteBis(() -> brett.isShowing() && Programm.<Integer>feld(st, "aufgabenZaehler") == aufgabe
            && Programm.<Boolean[]>feld(st, "taskrun")[0] && !Programm.<Boolean[]>feld(st, "fillFast")[0]);
        Field uhr = ModulSTDialog.class.getDeclaredField("beginModulTime");
        uhr.setAccessible(true);
        uhr.setLong(st, uhr.getLong(st) - vergangen);
        // Maße wie in Spielstein.paint: zehn Spalten, eine Lücke nach der Hälfte der Spalten und Zeilen
        MainFrame f = MainFrame.getInstance();
        // Tasks up to 6 use a board of two rows (1-20), later tasks one of ten rows (1-100).
        int b = 2 * f.fontSize, al = f.smallSize - 2, il = al / 2, zeilen = aufgabe <= 6 ? 2 : 10;
        // Row i and column j of the number, both counted from 1: 14 gives i=2, j=4, and 40 gives
        // i=4, j=10.
        int i = (zahl - 1) / 10 + 1, j = (zahl - 1) % 10 + 1;
        int x = f.mainWidth - 3 * f.distance - 10 * b - 8 * il - 3 * al + 2 * il + (j - 1) * (il + b)
            + (j > 5 ? il : 0) + b / 2;
        // The gap after half the rows only applies on the ten-row board (i > 5); adding b / 2 aims
        // at the field's centre.
        int y = f.distance + 2 * il + (i - 1) * (il + b) + (i > zeilen / 2 ? il : 0) + b / 2;
        // Only MOUSE_PRESSED is sent, on the event thread, at the computed position.
        SwingUtilities.invokeAndWait(() -> brett.dispatchEvent(new MouseEvent(brett, MouseEvent.MOUSE_PRESSED,
            System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1)));
    }

    @Test
    public void zahlenhaeuserRichtigGibtFlag1() throws Exception {
        ModulZHDialog zh = Programm.starteTest(1, ModulZHDialog.class);
        for (String zahl : "4 2 8 9 1 6 7 17 11 9 15 16 6 2 4 7 3 5 7 2 8 6 4 1".split(" ")) {
            Programm.tippe(zh, zahl);
        }
        pruefe(1, 6, "1", 0, 24, alleRichtig(24));
    }

    @Test
    public void verdoppelnHalbierenRichtigGibtFlag1() throws Exception {
        ModulDHDialog dh = Programm.starteTest(6, ModulDHDialog.class);
        for (String zahl : "8 12 14 22 30 48 34 4 7 9 30 35 23 26".split(" ")) {
            Programm.tippe(dh, zahl);
        }
        pruefe(6, 7, "1", 0, 14, alleRichtig(14));
    }

    /** Größen speichert den Text der gewählten Antwort **/
    @Test
    public void groessenRichtigGibtFlag1() throws Exception {
        ModulGRDialog gr = Programm.starteTest(10, ModulGRDialog.class);
        for (int feld : new int[] {2, 3, 3, 2, 3, 5}) {
            Programm.warteEingabe(gr);
            // The field numbers are the positions of the right answers in the six tasks.
            JTextField antwort = Programm.feld(gr, "loesungsFeld" + feld);
            SwingUtilities.invokeAndWait(() -> {
                for (int art : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
                    antwort.dispatchEvent(new MouseEvent(antwort, art, System.currentTimeMillis(), 0, 5, 5, 1,
                        false, MouseEvent.BUTTON1));
                }
            });
        }
        assertTrue(pruefe(10, 13, "1", 0, 6, alleRichtig(6)).contains("<1;30 Cent;"));
    }

    @Test
    public void rechenartRichtigGibtFlag1() throws Exception {
        ModulOPDialog op = Programm.starteTest(8, ModulOPDialog.class);
        for (String knopf : "plus blitz minus minus mal mal geteilt plus".split(" ")) {
            Programm.warteEingabe(op);
            Programm.druecke(Programm.feld(op, knopf + "Button"));
        }
        pruefe(8, 14, "1", 0, 8, alleRichtig(8));
    }
}

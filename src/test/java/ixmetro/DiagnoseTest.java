/*
 * Logs in once as teacher, installs a shell script as PDF viewer and seeds class 4 with four
 * students, three with stored module results and one with none. Each test opens Diagnose from the
 * teacher menu, picks class, student and focus on the event thread, and checks either the table
 * from the private klassenFlags method or the text of the report PDF the viewer copies out.
 */
package ixmetro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/** Diagnose im Lehrermenü: Klassentabelle und Bericht eines Schülers aus gespeicherten Modulen **/
public class DiagnoseTest {

    /**
     * Shared by both tests, since the login happens once per class.
     */
    private static ModulListeDialog menu;
    private static String anna, dora;
    /**
     * Relative to the working directory, where the viewer script writes it.
     */
    private static final File BERICHT = new File("bericht.pdf");

    @BeforeClass
    public static void lehrerMitKlasse4() throws Exception {
        Programm.anmelden(Programm.starte(), "", "Lehrer", 31, 12);
        menu = Programm.warte(ModulListeDialog.class);
        // Der "Viewer" legt das PDF als bericht.pdf in den Arbeitsordner
        File viewer = new File("zeige.sh");
        try (FileWriter w = new FileWriter(viewer)) {
            // Copying to a temporary name and renaming it in the same directory makes bericht.pdf
            // appear complete at once, so the poll in anzeigen cannot read a half-written file.
            w.write("#!/bin/sh\ncp \"$1\" bericht.tmp && mv bericht.tmp bericht.pdf\n");
        }
        viewer.setExecutable(true);
        // userData[7] gets the script's absolute path, so reports are handed to the script.
        MainFrame.getInstance().userData[7] = viewer.getAbsolutePath();

        BirteDataBase b2u = new BirteDataBase();
        // schueler returns each student's password column, which serves as id for the per-student
        // databases.
        anna = schueler(b2u, "Anna");
        String ben = schueler(b2u, "Ben");
        String carl = schueler(b2u, "Carl");
        dora = schueler(b2u, "Dora");
        b2u.closeDB();
        // The first two students get RZ (1) and ZE (2) results, the third only RZ with flag '2',
        // and the fourth nothing.
        modul(anna, 1, '1', "0:8:2v2v2v2v2v2v2v1v2", "<1;15;1200><8;70;800>");
        modul(anna, 2, '1', "2:4:2v2v2v2v0v0", "");
        modul(ben, 1, '1', "0:5:2v1v2v1v2v1v2v1v2", "");
        modul(ben, 2, '1', "0:4:2v2v1v1v2v2", "");
        modul(carl, 1, '2', "9:0:0v0v0v0v0v0v0v0v0", "");
    }

    /** Mittel nur über Flag '1' (RZ: (8+5)/2), gleich dem Mittel ist durchschnittlich (ZE), Flag '2' → 1 **/
    @Test
    public void klassentabelleMarkiertNachMittelUndFlag() throws Exception {
        UserAnalyseDialog dialog = oeffne("4", 0, 0);
        // flags[0] is left unchecked; rows 1 to 4 follow the students in name order, each with 13
        // columns of which RZ and ZE are set. RZ: 8 and 5 average 6.5, so 8 yields 3 and 5 yields
        // 2; ZE: 4 and 4 equal their mean and both yield 3; the warned flag yields 1, no data 0.
        short[][] flags = rufe(dialog);
        assertEquals(5, flags.length);
        assertArrayEquals(zeile(3, 3), flags[1]);  // ANNA
        assertArrayEquals(zeile(2, 3), flags[2]);  // BEN
        assertArrayEquals(zeile(1, 0), flags[3]);  // CARL
        assertArrayEquals(zeile(0, 0), flags[4]);  // DORA

        String text = anzeigen(dialog);
        assertTrue(text, text.contains("Auswertung für alle Schülerinnen und Schüler aus der Klasse 4"));
        for (String name : new String[] {"ANNA", "BEN", "CARL", "DORA"}) {
            assertTrue(name, text.contains(name));
        }
        // Die Auswertung legt für DORA keine Datenbanken an
        assertEquals(0, Programm.daten.list((d, n) -> n.startsWith("B2S" + dora) || n.startsWith("B2D" + dora)).length);
        schliesse(dialog);
    }

    /** Schwerpunkt Orientierung zeigt RZ, ZE und ZS (nicht bearbeitet), Schülerlösungen die Eingaben **/
    @Test
    public void schuelerberichtEnthaeltSeineModule() throws Exception {
        // Name index 1 is the first student in sorted order; focus index 1 selects the report
        // checked below.
        UserAnalyseDialog dialog = oeffne("4", 1, 1);
        String text = anzeigen(dialog);
        assertTrue(text, text.contains("Auswertung für ANNA aus Klasse 4"));
        assertTrue(text, text.contains("Rückwärtszählen (RZ)") && text.contains("Richtig gelöst: 8 von 9"));
        assertTrue(text, text.contains("Zahl einsortieren (ZE)") && text.contains("Richtig gelöst: 4 von 6")
            && text.contains("Nicht bearbeitet: 2"));
        assertTrue(text, text.contains("Zahlenstrahl (ZS)") && text.contains("Modul nicht bearbeitet"));
        assertFalse(text, text.contains("Schnelles Sehen"));

        // Index 5 switches the same student to the listing of stored inputs, which carries the
        // numbers from the input string saved in setup.
        SwingUtilities.invokeAndWait(() -> combo(dialog, "choiceDiagnose").setSelectedIndex(5));
        text = anzeigen(dialog);
        assertTrue(text, text.contains("Lösungen von ANNA aus Klasse 4") && text.contains("Rückwärtszählen (RZ)"));
        assertTrue(text, text.contains("1200") && text.contains("70") && text.contains("800"));
        assertFalse(text, text.contains("Zahlenstrahl"));
        schliesse(dialog);
    }

    private static String schueler(BirteDataBase b2u, String name) throws Exception {
        // Adds the student to class 4 and reads the password back by the upper-case name, the form
        // in which names are stored.
        b2u.changeData(-1, name, "4", "1", "1", "2015", 'W', new String[8]);
        PreparedStatement p = b2u.statement.getConnection().prepareStatement("SELECT passwort FROM B2U WHERE name=?");
        p.setString(1, name.toUpperCase());
        ResultSet r = p.executeQuery();
        r.next();
        return r.getString(1);
    }

    /** Speichert ein Modul wie die Module selbst: Zeile in B2D (Felder 26, 27, Codes), Flag in B2S **/
    private static void modul(String id, int modul, char flag, String ergebnis, String eingaben) throws Exception {
        // Starts the row with '<' and 26 '0:' fields, so the result fields follow at the position
        // the modules use.
        StringBuilder zeile = new StringBuilder("<");
        for (int i = 0; i < 26; i++) {
            zeile.append("0:");
        }
        BirteDataBase b2d = new BirteDataBase(id);
        b2d.speicherEingaben(id, zeile + ergebnis + ">" + eingaben, modul);
        b2d.closeDB();
        BirteDataBase b2s = new BirteDataBase(id, "0000000000000000");
        // Only the id and the current flag string are filled, the slots handed to the flag
        // setters.
        String[] userData = {id, null, null, b2s.getModule(id)};
        // Flag '2' stores the warned state, any other value the normal finished flag.
        if (flag == '2') {
            b2s.setzeModulFlagWarn(userData, modul);
        } else {
            b2s.setzeModulFlag(userData, modul);
        }
        b2s.closeDB();
    }

    private static short[] zeile(int rz, int ze) {
        short[] z = new short[13];
        z[0] = (short) rz;
        z[1] = (short) ze;
        return z;
    }

    /**
     * Turns reflection's checked exception into an unchecked one so the lookup can be used inside
     * lambdas.
     */
    private static JComboBox<?> combo(UserAnalyseDialog dialog, String name) {
        try {
            return Programm.feld(dialog, name);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Öffnet die Diagnose aus dem Lehrermenü und wählt Klasse, Name und Schwerpunkt **/
    private static UserAnalyseDialog oeffne(String klasse, int name, int schwerpunkt) throws Exception {
        // Clicks each button titled Diagnose, then waits for the dialog to show.
        for (JButton knopf : Programm.<JButton[]>feld(menu, "lehrerButton")) {
            if (knopf.getText().equals("Diagnose")) {
                Programm.klick(knopf);
            }
        }
        UserAnalyseDialog dialog = Programm.warte(UserAnalyseDialog.class);
        // Selections run on the event thread; the class is set first so the name box is filled,
        // and the focus box is only touched for a single student.
        SwingUtilities.invokeAndWait(() -> {
            combo(dialog, "choiceKlasse").setSelectedItem(klasse);
            combo(dialog, "choiceName").setSelectedIndex(name);
            if (name > 0) {
                combo(dialog, "choiceDiagnose").setSelectedIndex(schwerpunkt);
            }
        });
        return dialog;
    }

    private static short[][] rufe(UserAnalyseDialog dialog) throws Exception {
        java.lang.reflect.Method m = UserAnalyseDialog.class.getDeclaredMethod("klassenFlags");
        m.setAccessible(true);
        return (short[][]) m.invoke(dialog);
    }

    /** Klickt "Anzeigen" und liest den Text aller Seiten des PDFs, das der Viewer bekommt **/
    private static String anzeigen(UserAnalyseDialog dialog) throws Exception {
        // The old report is deleted first so the poll, up to 300 × 100 ms = 30 s, only finds the
        // new one.
        BERICHT.delete();
        Programm.klick(Programm.feld(dialog, "analyseButton"));
        for (int i = 0; i < 300 && !BERICHT.exists(); i++) {
            Thread.sleep(100);
        }
        PdfReader reader = new PdfReader(BERICHT.getPath());
        StringBuilder text = new StringBuilder();
        // PDF pages are numbered from 1.
        for (int s = 1; s <= reader.getNumberOfPages(); s++) {
            text.append(new PdfTextExtractor(reader).getTextFromPage(s)).append('\n');
        }
        return text.toString();
    }

    private static void schliesse(UserAnalyseDialog dialog) throws Exception {
        // Closing through the cancel button and waiting until the dialog is gone leaves the menu
        // ready for the next test.
        Programm.klick(Programm.feld(dialog, "abbrechenButton"));
        Programm.warteWeg(UserAnalyseDialog.class);
    }
}

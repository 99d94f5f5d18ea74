/*
 * Exercises each teacher task through the real menu after one login shared by all tests. Setup
 * adds a viewer script and fills class 9Z to 35 students; tests then click menu buttons, set
 * fields on the event thread through Programm.feld, confirm message dialogs by type, and check
 * results in the B2U table, the per-student databases and the data directory. Helpers poll open
 * windows with timeouts and use an empty event-thread task as a barrier before touching the
 * database.
 */
package ixmetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/** Die Aufgaben des Lehrers, jede aus dem Lehrermenü geöffnet wie im Programm (eine Anmeldung für alle) **/
public class LehrerTest {

    /**
     * One '0' per module, none processed; used as the flag string when opening a student's module
     * database and as the starting userData[3].
     */
    private static final String LEER = "0000000000000000";
    private static ModulListeDialog menu;
    /**
     * Where the viewer script leaves the latest analysis PDF; its existence shows that a PDF was
     * handed to the viewer.
     */
    private static File pdfKopie;

    /**
     * Like Runnable but allowed to throw checked exceptions, so reflection calls can be written
     * inline.
     */
    private interface Aktion {
        void tun() throws Exception;
    }

    @BeforeClass
    public static void lehrerMeldetSichAn() throws Exception {
        // Der PDF-Betrachter ist ein Skript, das die Analyse kopiert
        File ordner = Files.createTempDirectory("betrachter").toFile();
        pdfKopie = new File(ordner, "analyse.pdf");
        File skript = new File(ordner, "zeige.sh");
        // cp to a temporary file and then mv makes the copy appear complete at once.
        Files.write(skript.toPath(), ("#!/bin/sh\ncp \"$1\" " + ordner + "/k && mv " + ordner + "/k " + pdfKopie
            + "\n").getBytes());
        assertTrue(skript.setExecutable(true));
        // The ini file in the working directory names the script as viewer; it is removed after
        // the class.
        Files.write(new File("BIRTE_2_pdf.ini").toPath(), (skript + "\n").getBytes());
        // The program is started before the students are added, and the login follows afterwards.
        LoginDialog login = Programm.starte();
        BirteDataBase db = new BirteDataBase();
        for (int i = 0; i < 35; i++) {
            // 35 students for 9Z with two-letter suffixes from i % 26 and i / 26: i = 0 gives
            // Kindaa, i = 27 Kindbb, i = 34 Kindib; the full class drives the 35-student checks in
            // later tests.
            db.changeData(-1, "Kind" + (char) ('a' + i % 26) + (char) ('a' + i / 26), "9Z", "1", "1", "2018", 'M', null);
        }
        db.closeDB();
        Programm.anmelden(login, "", "Lehrer", 31, 12);
        menu = Programm.warte(ModulListeDialog.class);
    }

    @AfterClass
    public static void aufraeumen() {
        new File("BIRTE_2_pdf.ini").delete();
    }

    @Test
    public void schuelerErstellen() throws Exception {
        UserCreateDialog dialog = oeffne("Schüler erstellen", UserCreateDialog.class);
        // Class 3a and the name are stored upper-case; day index 4 and month index 2 become day 5
        // and month 3, as the login check below shows.
        fuelle(dialog, "3a", "Anna", 1);
        Programm.klick(Programm.feld(dialog, "changeButton"));
        assertEquals("Schüler erfolgreich eingetragen!", meldung());
        Programm.warteWeg(UserCreateDialog.class);
        assertEquals(1, zaehle("klasse='3A' and name='ANNA'"));
        // The class also becomes a line of the B2K file in the data directory.
        assertTrue(Files.readAllLines(new File(Programm.daten, "B2K").toPath()).contains("3A"));
        String[] anmeldung = new String[8];
        // Login with the lower-case name and the day and month strings must succeed and yield the
        // same id as Programm.kennung.
        new BirteDataBase(1).checkLogin(anmeldung, "anna", "3A", "5", "3");
        assertEquals(Programm.kennung("Anna", "3A", 5, 3), anmeldung[0]);
    }

    @Test
    public void schuelerErstellenWeistAb() throws Exception {
        UserCreateDialog dialog = oeffne("Schüler erstellen", UserCreateDialog.class);
        // Each case is class, name, sex index and expected message: an empty name, sex index 0, a
        // name already in class 2, the full class 9Z and the reserved name.
        String[][] faelle = {{"2", "", "1", "Ein Name und das Geschlecht müssen angegeben werden!"},
            {"2", "Paul", "0", "Ein Name und das Geschlecht müssen angegeben werden!"},
            {"2", "schüler", "2", "Schüler existiert schon in der Klasse!"},
            {"9z", "Neu", "2", "Die Klasse hat schon 35 SuS!"},
            {"2", "Lehrer", "2", "Der Name LEHRER ist nicht zulässig"}};
        for (String[] fall : faelle) {
            fuelle(dialog, fall[0], fall[1], Integer.parseInt(fall[2]));
            Programm.klick(Programm.feld(dialog, "changeButton"));
            // The name serves as assertion message, so a failure shows which case broke.
            assertEquals(fall[1], fall[3], meldung());
        }
        // None of the rejected names reached the table.
        assertEquals(0, zaehle("name in ('PAUL', 'NEU')"));
        Programm.klick(Programm.feld(dialog, "abbrechenButton"));
        Programm.warteWeg(UserCreateDialog.class);
    }

    @Test
    public void schuelerlisteEinlesen() throws Exception {
        File liste = File.createTempFile("liste", ".txt");
        // Written in CP1252 with a header: the second data row lacks a field and the third has
        // month 13, so only two of four students are imported, and the lower-case sex letter is
        // accepted.
        Files.write(liste.toPath(), ("Vorname;Klasse;Tag;Monat;Jahr;M|W\r\nJürgen;6e;12;7;2018;m\r\nZoe;6e;1;2;2018\r\n"
            + "Max;6e;31;13;2018;M\r\nLena;6e;3;4;2018;W\r\n").getBytes(Charset.forName("CP1252")));
        UserListeDialog dialog = oeffne("Schülerliste einlesen", UserListeDialog.class);
        Programm.klick(Programm.feld(dialog, "searchButton"));
        waehleDatei(liste);
        Programm.klick(Programm.feld(dialog, "einlesenButton"));
        // Row numbers count data lines after the header, with one message per bad row in file
        // order.
        assertEquals("Zu wenig Felder in der 2-ten Zeile ", meldung());
        assertEquals("Datumswerte falsch in der 3-ten Zeile ", meldung());
        Programm.warteWeg(UserListeDialog.class);
        assertEquals(2, zaehle("klasse='6E'"));
        // Names with umlauts are bound as parameters, so the stored text is compared exactly.
        assertEquals(1, zaehle("klasse='6E' and name=?", "JÜRGEN"));
        assertEquals(1, zaehle("klasse='6E' and name='LENA'"));

        // eine Liste in UTF-8
        Files.write(liste.toPath(), "Vorname;Klasse;Tag;Monat;Jahr;M|W\r\nJörg;6e;5;6;2018;m\r\n".getBytes(StandardCharsets.UTF_8));
        // The same file rewritten in UTF-8 must keep its umlaut too, so the import copes with both
        // encodings.
        dialog = oeffne("Schülerliste einlesen", UserListeDialog.class);
        Programm.klick(Programm.feld(dialog, "searchButton"));
        waehleDatei(liste);
        Programm.klick(Programm.feld(dialog, "einlesenButton"));
        Programm.warteWeg(UserListeDialog.class);
        assertEquals(1, zaehle("klasse='6E' and name=?", "JÖRG"));
    }

    @Test
    public void schuelerLoeschen() throws Exception {
        String tom = neuerSchueler("Tom", "8T");
        // A freshly written status file marks the student as logged in.
        File angemeldet = angemeldet(tom);
        UserDeleteDialog dialog = oeffne("Schüler löschen", UserDeleteDialog.class);
        auf(() -> {
            Programm.<JComboBox<?>>feld(dialog, "choiceKlasse").setSelectedItem("8T");
            Programm.<JComboBox<?>>feld(dialog, "choiceName").setSelectedItem("TOM");
        });
        Programm.klick(Programm.feld(dialog, "deleteButton"));
        // Deletion is refused while the status file is recent, and the row stays.
        assertEquals("Der Schüler ist zur Zeit angemeldet!", meldung());
        assertEquals(1, zaehle("name='TOM'"));

        // Backdating the file by 20 minutes makes the student count as logged out; the next delete
        // asks a type 2 question, which frage confirms.
        angemeldet.setLastModified(System.currentTimeMillis() - 20 * 60000);
        Programm.klick(Programm.feld(dialog, "deleteButton"));
        frage(2);
        Programm.warteWeg(UserDeleteDialog.class);
        assertEquals(0, zaehle("name='TOM'"));
        // Deletion also removes the files named after the student's id.
        assertWeg(tom);
    }

    @Test
    public void klasseLoeschen() throws Exception {
        String ole = neuerSchueler("Ole", "5K");
        String mia = neuerSchueler("Mia", "5K");
        // Only the second student is marked as logged in, so class deletion removes the first and
        // reports the second, whose row and file stay.
        angemeldet(mia);
        ClassDeleteDialog dialog = oeffne("Klasse löschen", ClassDeleteDialog.class);
        auf(() -> Programm.<JComboBox<?>>feld(dialog, "choiceKlasse").setSelectedItem("5K"));
        Programm.klick(Programm.feld(dialog, "deleteButton"));
        // Type 3 is the confirmation for deleting a class; the report about the logged-in student
        // follows it.
        frage(3);
        assertEquals("Der Schüler MIA ist zur Zeit angemeldet!", meldung());
        Programm.warteWeg(ClassDeleteDialog.class);
        assertEquals(0, zaehle("name='OLE'"));
        assertWeg(ole);
        assertEquals(1, zaehle("name='MIA'"));
        assertTrue(new File(Programm.daten, mia).exists());
    }

    @Test
    public void datenExport() throws Exception {
        String schueler = Programm.kennung("Schüler", "2", 1, 1);
        BirteDataBase db = new BirteDataBase(schueler);
        // Two stored entries, for module 0 and module 13.
        db.speicherEingaben(schueler, "<1;1;900><2;1;800><3;M;700><4;37;600><5;82;500><6;76;400><7;75;300>", 0);
        // Aufgabe 4 ausgelassen
        db.speicherEingaben(schueler, "<0:1:2:1.5:3:2v2v2v0v1v2><1;a;100><2;b;200><3;c;300><5;d;500><6;e;600>", 13);
        db.closeDB();
        // Each expected row has the module number followed by task triples; the missing task 4 of
        // module 13 is exported as 4;;; so the columns stay aligned.
        List<String> zeilen = List.of("1;0;1;1;900;2;1;800;3;M;700;4;37;600;5;82;500;6;76;400;7;75;300;",
            "1;13;1;a;100;2;b;200;3;c;300;4;;;5;d;500;6;e;600");

        // With all classes the file may hold other students' rows, so only inclusion is checked;
        // class 2 alone and the single student at name index 1 must give exactly these rows, each
        // in a file named after the selection.
        List<String> alle = exportiere(null, 0, "Alle-Ergebnisse.csv");
        assertTrue(alle.containsAll(zeilen));
        assertEquals(zeilen, exportiere("2", 0, "2-Ergebnisse.csv"));
        assertEquals(zeilen, exportiere("2", 1, "2-Ergebnisse-SCHÜLER.csv"));
    }

    @Test
    public void statuslisteUndZuruecksetzen() throws Exception {
        String rita = neuerSchueler("Rita", "7R");
        String[] daten = {rita, null, null, LEER};
        BirteDataBase db = new BirteDataBase(rita, LEER);
        // Module 13 gets the finished flag and module 4 the warned flag; module 13 also gets
        // stored inputs so the reset can be checked in the data database.
        db.setzeModulFlag(daten, 13);
        db.setzeModulFlagWarn(daten, 4);
        db.closeDB();
        db = new BirteDataBase(rita);
        db.speicherEingaben(rita, "<0:0:6:1.0:2:2v2v2v2v2v2><1;a;100><2;b;200><3;c;300><4;d;400><5;e;500><6;f;600>", 13);
        db.closeDB();
        File angemeldet = angemeldet(rita);

        // The same tooltips must appear for all classes, for 7R and for the single student; the
        // list stays open after the last choice for the clicks below.
        for (String[] wahl : new String[][] {{"Alle", null}, {"7R", null}, {"7R", "RITA"}}) {
            JLabel[] haken = haken(statusliste(wahl[0], wahl[1]));
            assertEquals("Modul erfolgreich bearbeitet", haken[13].getToolTipText());
            assertEquals("Modul nicht ausreichend bearbeitet! Bitte zurücksetzen!", haken[4].getToolTipText());
            assertEquals("Modul noch nicht bearbeitet", haken[1].getToolTipText());
            if (wahl[1] == null) {
                schliesseStatusliste();
            }
        }
        // Clicking module 13 while the status file is fresh is refused and leaves its flag at '1'.
        JLabel haken = haken(Programm.warte(StatusListe.class))[13];
        klickeHaken(haken);
        assertEquals("Der Schüler ist zur Zeit angemeldet!", meldung());
        Programm.warteWeg(MessageDialog.class);
        assertEquals('1', module(rita).charAt(13));

        // After backdating, the reset sets module 13 to '0' and deletes its stored data, while the
        // warned module 4 keeps '2': 0000200000000000.
        angemeldet.setLastModified(System.currentTimeMillis() - 20 * 60000);
        klickeHaken(haken);
        Programm.warteWeg(MessageDialog.class);
        schliesseStatusliste();
        assertEquals("0000200000000000", module(rita));
        db = new BirteDataBase(rita);
        assertFalse(db.getModulData(rita, 13));
        db.closeDB();
    }

    @Test
    public void analyse() throws Exception {
        // ein 36. Schüler, wie ihn ältere Daten haben können
        BirteDataBase db = new BirteDataBase();
        // A direct insert gives 9Z a 36th student, beyond what changeData allowed, so the analysis
        // refuses and no PDF appears.
        db.statement.executeUpdate("INSERT INTO B2U(klasse,name,passwort,userinfo) VALUES('9Z','EXTRA','"
            + Programm.kennung("Extra", "9Z", 1, 1) + "','-')");
        db.closeDB();
        AnalysePDFDialog dialog = oeffne("Analyse", AnalysePDFDialog.class);
        auf(() -> Programm.<JComboBox<?>>feld(dialog, "choiceKlasse").setSelectedItem("9Z"));
        Programm.klick(Programm.feld(dialog, "createButton"));
        assertEquals("In der Klasse sind mehr als 35 Schüler! (36)", meldung());
        assertFalse(pdfKopie.exists());

        auf(() -> Programm.<JComboBox<?>>feld(dialog, "choiceKlasse").setSelectedItem("2"));
        Programm.klick(Programm.feld(dialog, "createButton"));
        // Polls up to 100 × 100 ms = 10 s for the viewer's copy.
        for (int i = 0; i < 100 && !pdfKopie.exists(); i++) {
            Thread.sleep(100);
        }
        String text = new PdfTextExtractor(new PdfReader(pdfKopie.getPath())).getTextFromPage(1);
        assertTrue(text, text.contains("SCHÜLER") && text.contains("1.1.2000"));
        Programm.klick(Programm.feld(dialog, "abbrechenButton"));
        Programm.warteWeg(AnalysePDFDialog.class);
    }

    @Test
    public void lizenzWirdAbgewiesen() throws Exception {
        LizenzDialog dialog = oeffne("Schullizenz freischalten", LizenzDialog.class);
        // The same key with two holders, each with its own rejection message; neither case may
        // create the lizenz file.
        String[][] faelle = {{"Grundschule Am Bach", "Die Lizenzschlüssel oder der Lizenznehmer ist falsch!"},
            {"Ab c", "Ein Lizenznehmer muss angegeben werden!"}};
        for (String[] fall : faelle) {
            auf(() -> {
                Programm.<JTextField>feld(dialog, "lizenzNummer").setText("123456785");
                Programm.<JTextField>feld(dialog, "lizenzNehmer").setText(fall[0]);
            });
            Programm.klick(Programm.feld(dialog, "freischaltenButton"));
            assertEquals(fall[1], meldung());
        }
        assertFalse(new File(Programm.daten, "lizenz").exists());
        Programm.klick(Programm.feld(dialog, "abbrechenButton"));
        Programm.warteWeg(LizenzDialog.class);
    }

    // ---------------------------------------------------------------------------------------------

    /** Klickt den Knopf des Lehrermenüs mit dieser Aufschrift und wartet auf den Dialog **/
    private static <T extends Window> T oeffne(String text, Class<T> typ) throws Exception {
        // Clicks the first button with exactly this text and waits for a window of the given type;
        // no such button fails the test.
        for (JButton knopf : Programm.<JButton[]>feld(menu, "lehrerButton")) {
            if (text.equals(knopf.getText())) {
                Programm.klick(knopf);
                return Programm.warte(typ);
            }
        }
        throw new AssertionError("kein Knopf " + text);
    }

    /** Führt die Aktion auf dem Event-Thread aus und wartet auf sie (und damit auf vorher eingereihte) **/
    private static void auf(Aktion aktion) throws Exception {
        // invokeAndWait runs after everything already queued on the event thread, so an empty
        // action works as a barrier; checked exceptions come back wrapped.
        SwingUtilities.invokeAndWait(() -> {
            try {
                aktion.tun();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Wartet auf einen Meldungsdialog eines dieser Typen und klickt OK **/
    private static MessageDialog frage(int... typen) throws Exception {
        // Scans every showing window every 100 ms for up to 60 s, reads the private type field of
        // each message dialog and clicks OK on the first whose type is among the given ones,
        // returning that dialog.
        for (int i = 0; i < 600; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof MessageDialog && w.isShowing()) {
                    int typ = Programm.<Integer>feld(w, "type");
                    for (int t : typen) {
                        if (t == typ) {
                            Programm.klick(Programm.feld(w, "okButton"));
                            return (MessageDialog) w;
                        }
                    }
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("keine Meldung");
    }

    /** Bestätigt die nächste Meldung (Typ 0 oder 1) und gibt ihren Text zurück **/
    private static String meldung() throws Exception {
        MessageDialog meldung = frage(0, 1);
        // The text is read only after the dialog is hidden, so the click has been handled.
        while (meldung.isShowing()) {
            Thread.sleep(50);
        }
        return Programm.<JLabel>feld(meldung, "messageText1").getText();
    }

    /** Wählt im offenen Dateidialog die Datei (null: den Vorschlag) und klickt dessen Bestätigungsknopf **/
    private static void waehleDatei(File datei) throws Exception {
        // JFileChooser.showDialog puts the chooser as first component of a plain JDialog, hence
        // the exact class check; the poll gives up after 600 × 100 ms.
        JFileChooser wahl = null;
        for (int i = 0; i < 600 && wahl == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w.getClass() == JDialog.class && w.isShowing() && ((JDialog) w).getContentPane().getComponentCount() > 0
                    && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser) {
                    wahl = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
                }
            }
        }
        JFileChooser dialog = wahl;
        // With null the suggested file stays, as the export test needs.
        auf(() -> {
            if (datei != null) {
                dialog.setSelectedFile(datei);
            }
        });
        // The approve button is found by the text the chooser's UI gives it, so this works for
        // open and save dialogs alike.
        Programm.klick(knopf(dialog, dialog.getUI().getApproveButtonText(dialog)));
    }

    /**
     * Depth-first search through nested containers; returns the first button with exactly this
     * text, or null.
     */
    private static AbstractButton knopf(Container c, String text) {
        for (Component k : c.getComponents()) {
            AbstractButton b = k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())
                ? (AbstractButton) k : k instanceof Container ? knopf((Container) k, text) : null;
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    /**
     * Day index 4 and month index 2 are fixed, so the class, name and sex index are the only
     * varying choices.
     */
    private static void fuelle(UserCreateDialog dialog, String klasse, String name, int geschlecht) throws Exception {
        auf(() -> {
            Programm.<JComboBox<?>>feld(dialog, "newchoiceKlasse").setSelectedItem(klasse);
            Programm.<JTextField>feld(dialog, "neweingabeName").setText(name);
            Programm.<JComboBox<?>>feld(dialog, "newchoiceTag").setSelectedIndex(4);
            Programm.<JComboBox<?>>feld(dialog, "newchoiceMonat").setSelectedIndex(2);
            Programm.<JComboBox<?>>feld(dialog, "newchoiceSex").setSelectedIndex(geschlecht);
        });
    }

    /** Exportiert (Klasse null: alle) mit dem vorgeschlagenen Dateinamen und gibt die Zeilen der Datei zurück **/
    private static List<String> exportiere(String klasse, int name, String datei) throws Exception {
        // File in the export folder under the suggested name; deleted first so an old export
        // cannot pass.
        File csv = new File("export", datei);
        csv.delete();
        ExportDatenDialog dialog = oeffne("Datenexport", ExportDatenDialog.class);
        // Without a class the dialog keeps its default selection, which exports all classes.
        if (klasse != null) {
            auf(() -> {
                Programm.<JComboBox<?>>feld(dialog, "choiceKlasse").setSelectedItem(klasse);
                Programm.<JComboBox<?>>feld(dialog, "choiceName").setSelectedIndex(name);
            });
        }
        Programm.klick(Programm.feld(dialog, "changeButton"));
        waehleDatei(null);
        String text = meldung();
        Programm.warteWeg(ExportDatenDialog.class);
        List<String> zeilen = Files.readAllLines(csv.toPath());
        // The confirmation must report exactly as many records as the file has lines.
        assertEquals(zeilen.size() + " Datensätze erfolgreich exportiert!", text);
        return zeilen;
    }

    private static StatusListe statusliste(String klasse, String name) throws Exception {
        // Setting the class fires the menu's listener on this same thread, so its names are loaded
        // before the name is selected.
        auf(() -> {
            Programm.<JComboBox<?>>feld(menu, "choiceKlasse").setSelectedItem(klasse);
            if (name != null) {
                Programm.<JComboBox<?>>feld(menu, "choiceName").setSelectedItem(name);
            }
        });
        JButton[] knoepfe = Programm.feld(menu, "lehrerButton");
        // The last teacher button is Statusliste, which takes the current class and name.
        Programm.klick(knoepfe[knoepfe.length - 1]);
        return Programm.warte(StatusListe.class);
    }

    /** Die Modulfelder der Zeile von RITA **/
    private static JLabel[] haken(StatusListe liste) throws Exception {
        // Rows come from the private fields Zeilen, name and Labels; empty entries are skipped.
        for (Object zeile : Programm.<Object[]>feld(liste, "Zeilen")) {
            if (zeile != null && "RITA".equals(Programm.feld(zeile, "name"))) {
                return Programm.feld(zeile, "Labels");
            }
        }
        throw new AssertionError("RITA fehlt");
    }

    /** Klickt ein Modulfeld und bestätigt das Zurücksetzen **/
    private static void klickeHaken(JLabel haken) throws Exception {
        // invokeLater rather than invokeAndWait: the press opens a modal question that would keep
        // the caller waiting, and frage(4) confirms it from the test thread.
        SwingUtilities.invokeLater(() -> haken.dispatchEvent(
            new MouseEvent(haken, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 1, 1, 1, false)));
        frage(4);
    }

    private static void schliesseStatusliste() throws Exception {
        Programm.klick(Programm.feld(Programm.warte(StatusListe.class), "Abbrechen"));
        Programm.warteWeg(StatusListe.class);
    }

    private static String module(String kennung) throws Exception {
        BirteDataBase db = new BirteDataBase(kennung, LEER);
        String module = db.getModule(kennung);
        db.closeDB();
        return module;
    }

    /** Legt einen Schüler (Geburtstag 1.2.) mit Modul- und Datendatenbank an und gibt seine Kennung zurück **/
    private static String neuerSchueler(String name, String klasse) throws Exception {
        // Lets work queued on the event thread finish before the database is written.
        auf(() -> { });
        BirteDataBase db = new BirteDataBase();
        // Day 1 and month 2 must match the kennung built below.
        db.changeData(-1, name, klasse, "1", "2", "2018", 'W', null);
        db.closeDB();
        String kennung = Programm.kennung(name, klasse, 1, 2);
        // Creates both per-student databases so deletion tests can check that their files are
        // removed.
        new BirteDataBase(kennung, LEER).closeDB();
        new BirteDataBase(kennung).closeDB();
        return kennung;
    }

    /** Statusdatei wie bei einer Anmeldung gerade eben **/
    private static File angemeldet(String kennung) throws Exception {
        File datei = new File(Programm.daten, "S" + kennung);
        // Content 0 and a current modification time; tests backdate it to mark a logout.
        Files.write(datei.toPath(), "0\n".getBytes());
        return datei;
    }

    private static void assertWeg(String kennung) {
        // Each of the three files named after the id must be gone.
        for (String datei : new String[] {kennung, "B2S" + kennung + ".script", "B2D" + kennung + ".script"}) {
            assertFalse(datei, new File(Programm.daten, datei).exists());
        }
    }

    private static int zaehle(String bedingung, String... werte) throws Exception {
        // Barrier first, so work still queued on the event thread has reached the database.
        auf(() -> { });
        BirteDataBase db = new BirteDataBase();
        // The condition is joined into the SQL; its ? markers are bound to werte in order.
        PreparedStatement abfrage = db.statement.getConnection().prepareStatement(
            "SELECT COUNT(*) FROM B2U WHERE " + bedingung);
        for (int i = 0; i < werte.length; i++) {
            abfrage.setString(i + 1, werte[i]);
        }
        ResultSet ergebnis = abfrage.executeQuery();
        ergebnis.next();
        int anzahl = ergebnis.getInt(1);
        db.closeDB();
        return anzahl;
    }
}

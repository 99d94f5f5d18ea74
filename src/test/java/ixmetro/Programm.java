package ixmetro;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.PreparedStatement;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Startet das Programm in der Test-JVM wie Main es tut, auf einem neuen Datenordner, und bedient
 * seine Fenster über ihre eigenen Komponenten.
 */
final class Programm {

    /** Datenordner dieser JVM (BIRTE_2.ini im Arbeitsordner zeigt darauf) **/
    static File daten;

    private Programm() {
    }

    /** Arbeitsordner mit lib/ (Klänge) und einer BIRTE_2.ini, die auf einen neuen Datenordner zeigt **/
    static void bereite() throws Exception {
        Path lib = Paths.get("lib");
        // NOFOLLOW_LINKS makes a dangling link left by a previous run count as present; otherwise
        // createSymbolicLink would fail on it. The system property basedir must be set.
        if (!Files.exists(lib, java.nio.file.LinkOption.NOFOLLOW_LINKS)) {
            Files.createSymbolicLink(lib, Paths.get(System.getProperty("basedir"), "lib"));
        }
        // Each call creates a new, empty data folder and rewrites the ini, so every starte()
        // begins without users or results.
        daten = Files.createTempDirectory("birte").toFile();
        try (FileWriter ini = new FileWriter("BIRTE_2.ini")) {
            ini.write(daten.getPath() + "\n");
        }
    }

    /** Startet Main und wartet auf den Login **/
    static LoginDialog starte() throws Exception {
        bereite();
        Main.main(null);
        return warte(LoginDialog.class);
    }

    /** Wartet bis zu 60 s auf ein sichtbares Fenster dieses Typs **/
    static <T extends Window> T warte(Class<T> typ) throws InterruptedException {
        // 600 rounds of 100 ms make the 60 s; the first showing window of the type is returned.
        for (int i = 0; i < 600; i++) {
            for (Window w : Window.getWindows()) {
                if (typ.isInstance(w) && w.isShowing()) {
                    return typ.cast(w);
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("kein Fenster " + typ.getSimpleName());
    }

    /** Wartet bis zu 60 s, bis kein Fenster dieses Typs mehr sichtbar ist **/
    static void warteWeg(Class<? extends Window> typ) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            boolean da = false;
            for (Window w : Window.getWindows()) {
                da |= typ.isInstance(w) && w.isShowing();
            }
            if (!da) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("Fenster bleibt: " + typ.getSimpleName());
    }

    /** Liest ein (privates) Feld **/
    @SuppressWarnings("unchecked")
    static <T> T feld(Object objekt, String name) throws Exception {
        // Only fields declared by the object's own class are found. An inherited or absent field
        // throws NoSuchFieldException, which warteEingabe relies on.
        Field f = objekt.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(objekt);
    }

    /** Klickt einen Knopf auf dem Event-Thread, ohne auf einen modalen Dialog zu warten **/
    static void klick(AbstractButton knopf) {
        // invokeLater is used because doClick blocks while a modal dialog opened by the button is
        // showing.
        SwingUtilities.invokeLater(knopf::doClick);
    }

    /** Füllt den Login aus und meldet an **/
    static void anmelden(LoginDialog login, String klasse, String name, int tag, int monat) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                Programm.<JComboBox<?>>feld(login, "choiceKlasse").setSelectedItem(klasse);
                Programm.<JTextField>feld(login, "eingabeName").setText(name);
                // Day and month count from 1, the combo indices from 0.
                Programm.<JComboBox<?>>feld(login, "choiceTag").setSelectedIndex(tag - 1);
                Programm.<JComboBox<?>>feld(login, "choiceMonat").setSelectedIndex(monat - 1);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // The button is clicked without waiting, since a failed login opens a modal message.
        klick(feld(login, "anmeldenButton"));
    }

    /** Meldet den Demo-Schüler an; an seinem Geburtstag (1.1.) kommt erst der Glückwunsch **/
    static void anmeldenSchueler(LoginDialog login) throws Exception {
        anmelden(login, "2", "Schüler", 1, 1);
        // On 1 January the greeting stands between the login and the next window.
        if (new java.text.SimpleDateFormat("d.M").format(new java.util.Date()).equals("1.1")) {
            meldung();
        }
    }

    /** Kennung eines Benutzers, wie BirteDataBase.checkLogin sie bildet **/
    static String kennung(String name, String klasse, int tag, int monat) throws Exception {
        // For example, "Schüler", "2", 1, 1 is encoded from "SCHÜLER21A1".
        return new BirteDataBase(1).new Crypto().encode(name.toUpperCase() + klasse.toUpperCase() + tag + "A" + monat);
    }

    /** Setzt ein Modulflag in der Modulflagdb des Benutzers auf '1' **/
    static void setzeFlag(String kennung, int modul) throws Exception {
        BirteDataBase dataBase = new BirteDataBase(kennung, "0000000000000000");
        String[] userData = {kennung, null, null, dataBase.getModule(kennung)};
        dataBase.setzeModulFlag(userData, modul);
        dataBase.closeDB();
    }

    /** Wartet auf eine Meldung, gibt ihren Text zurück und bestätigt sie **/
    static String meldung() throws Exception {
        MessageDialog meldung = warte(MessageDialog.class);
        String text = Programm.<javax.swing.JLabel>feld(meldung, "messageText1").getText();
        klick(feld(meldung, "okButton"));
        // Waiting until the message is gone keeps the next warte from finding this same dialog.
        warteWeg(MessageDialog.class);
        return text;
    }

    /** Wartet bis zu 120 s, bis die Bedingung gilt **/
    static void warteBis(Callable<Boolean> bedingung) throws Exception {
        // The condition is checked once more after the loop, so it must have no side effects; 1200
        // × 100 ms make the 120 s.
        for (int i = 0; i < 1200 && !bedingung.call(); i++) {
            Thread.sleep(100);
        }
        if (!bedingung.call()) {
            throw new AssertionError("Bedingung bleibt aus");
        }
    }

    /** Drückt einen Knopf auf dem Event-Thread und wartet, bis seine Aktion gelaufen ist (ohne modalen Dialog) **/
    static void druecke(AbstractButton knopf) throws Exception {
        // invokeAndWait blocks until the action returns, so the button must not open a modal
        // dialog.
        SwingUtilities.invokeAndWait(knopf::doClick);
    }

    /** Drückt und löst die Maus über einer Komponente (Bilder und Kreise der Module) **/
    static void maus(Component ziel) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (int typ : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
                ziel.dispatchEvent(new MouseEvent(ziel, typ, System.currentTimeMillis(), 0, 5, 5, 1, false,
                    MouseEvent.BUTTON1));
            }
        });
    }

    /** Der sichtbare Knopf mit dieser Aufschrift im Fenster **/
    static AbstractButton knopf(Container fenster, String text) {
        // The search goes depth first and skips hidden buttons. It returns null when nothing
        // matches, and druecke then fails with a NullPointerException.
        for (Component c : fenster.getComponents()) {
            if (c instanceof AbstractButton && c.isShowing() && text.equals(((AbstractButton) c).getText())) {
                return (AbstractButton) c;
            }
            if (c instanceof Container) {
                AbstractButton b = knopf((Container) c, text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** Wartet, bis das Modul Eingaben annimmt: kein Schritt läuft und, wo es einen gibt, OK ist frei **/
    static void warteEingabe(Object modul) throws Exception {
        warteBis(() -> {
            // Only a Boolean TRUE counts as running. A module without a taskrun field makes feld
            // throw here, outside the catch.
            boolean frei = !Boolean.TRUE.equals(feld(modul, "taskrun"));
            try {
                frei &= Programm.<AbstractButton>feld(modul, "ButtonOK").isEnabled();
            } catch (NoSuchFieldException e) {
                // Modul ohne Ziffernblock
            }
            return frei;
        });
    }

    /** Gibt jede Zahl auf dem Ziffernblock des Moduls ein und bestätigt sie mit OK **/
    static void tippe(Container modul, String... zahlen) throws Exception {
        for (String zahl : zahlen) {
            // The wait comes before each number, not between its digits.
            warteEingabe(modul);
            for (char ziffer : zahl.toCharArray()) {
                druecke(knopf(modul, String.valueOf(ziffer)));
            }
            druecke(knopf(modul, "OK"));
        }
    }

    /** Startet im Menü das Modul auf diesem Knopf, lässt seine Demo laufen und drückt "Test starten" **/
    static <T extends Window> T starteTest(int knopf, Class<T> typ) throws Exception {
        klick(Programm.<JButton[]>feld(warte(ModulListeDialog.class), "modulButton")[knopf]);
        T modul = warte(typ);
        JButton start = feld(modul, "startButton");
        // The start button only shows once the demo is over.
        warteBis(start::isShowing);
        druecke(start);
        return modul;
    }

    /** Die gespeicherte Zeile des angemeldeten Schülers zu diesem Modul **/
    static String zeile(int modul) throws Exception {
        String key = MainFrame.getInstance().userData[0];
        BirteDataBase db = new BirteDataBase(key);
        PreparedStatement abfrage = db.statement.getConnection()
            .prepareStatement("SELECT ergebnis FROM B2D" + key + " WHERE modul=?");
        abfrage.setInt(1, modul);
        db.resultSet = abfrage.executeQuery();
        // The result is null when the module has no stored row yet.
        String zeile = db.resultSet.next() ? db.resultSet.getString(1) : null;
        db.closeDB();
        return zeile;
    }

    /** Zusammenfassung einer gespeicherten Zeile vor den Einzeleingaben, an ':' getrennt **/
    static String[] felder(String zeile) {
        // This skips the first character and cuts at the first '>': "<1:0:8>..." gives {"1", "0",
        // "8"}.
        return zeile.substring(1, zeile.indexOf('>')).split(":");
    }

    /** Die Modulflags des angemeldeten Schülers in B2S<key> **/
    static String flaggen() throws Exception {
        String key = MainFrame.getInstance().userData[0];
        BirteDataBase db = new BirteDataBase(key, MainFrame.getInstance().modulListe);
        String flaggen = db.getModule(key);
        db.closeDB();
        return flaggen;
    }
}

package ixmetro;

import java.awt.Component;
import java.awt.Window;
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
import javax.swing.JPanel;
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
        if (!Files.exists(lib, java.nio.file.LinkOption.NOFOLLOW_LINKS)) {
            Files.createSymbolicLink(lib, Paths.get(System.getProperty("basedir"), "lib"));
        }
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
        Field f = objekt.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(objekt);
    }

    /** Klickt einen Knopf auf dem Event-Thread, ohne auf einen modalen Dialog zu warten **/
    static void klick(AbstractButton knopf) {
        SwingUtilities.invokeLater(knopf::doClick);
    }

    /** Füllt den Login aus und meldet an **/
    static void anmelden(LoginDialog login, String klasse, String name, int tag, int monat) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                Programm.<JComboBox<?>>feld(login, "choiceKlasse").setSelectedItem(klasse);
                Programm.<JTextField>feld(login, "eingabeName").setText(name);
                Programm.<JComboBox<?>>feld(login, "choiceTag").setSelectedIndex(tag - 1);
                Programm.<JComboBox<?>>feld(login, "choiceMonat").setSelectedIndex(monat - 1);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        klick(feld(login, "anmeldenButton"));
    }

    /** Kennung eines Benutzers, wie BirteDataBase.checkLogin sie bildet **/
    static String kennung(String name, String klasse, int tag, int monat) throws Exception {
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
        warteWeg(MessageDialog.class);
        return text;
    }

    /** Wartet bis zu 120 s, bis die Bedingung gilt **/
    static void warteBis(Callable<Boolean> bedingung) throws Exception {
        for (int i = 0; i < 1200 && !bedingung.call(); i++) {
            Thread.sleep(100);
        }
        if (!bedingung.call()) {
            throw new AssertionError("Bedingung bleibt aus");
        }
    }

    /** Drückt einen Knopf auf dem Event-Thread und wartet, bis seine Aktion gelaufen ist **/
    static void druecke(AbstractButton knopf) throws Exception {
        SwingUtilities.invokeAndWait(knopf::doClick);
    }

    /** Startet ein Modul über seinen Knopf im Menü (Index in MainFrames Bildreihenfolge) **/
    static <T extends Window> T starteModul(int knopf, Class<T> typ) throws Exception {
        klick(Programm.<JButton[]>feld(warte(ModulListeDialog.class), "modulButton")[knopf]);
        return warte(typ);
    }

    /** Lässt die Demo laufen und drückt "Test starten" **/
    static void starteTest(Object modul) throws Exception {
        JButton start = feld(modul, "startButton");
        warteBis(start::isShowing);
        druecke(start);
    }

    /** Wartet, bis das Modul zwischen zwei Schritten Eingaben annimmt **/
    static void warteEingabe(Object modul) throws Exception {
        warteBis(() -> !Programm.<Boolean>feld(modul, "taskrun"));
    }

    /** Tippt eine Zahl in den Ziffernblock eines Moduls und drückt OK **/
    static void tippe(Object modul, String zahl) throws Exception {
        warteEingabe(modul);
        for (char ziffer : zahl.toCharArray()) {
            for (Component k : Programm.<JPanel>feld(modul, "numberPad").getComponents()) {
                if (String.valueOf(ziffer).equals(((JButton) k).getText())) {
                    druecke((JButton) k);
                }
            }
        }
        druecke(feld(modul, "ButtonOK"));
    }

    /** Die gespeicherte Zeile eines Moduls in B2D<key> des Angemeldeten **/
    static String zeile(int modul) throws Exception {
        String key = MainFrame.getInstance().userData[0];
        BirteDataBase db = new BirteDataBase(key);
        PreparedStatement abfrage = db.statement.getConnection()
            .prepareStatement("SELECT ergebnis FROM B2D" + key + " WHERE modul=?");
        abfrage.setInt(1, modul);
        db.resultSet = abfrage.executeQuery();
        String zeile = db.resultSet.next() ? db.resultSet.getString(1) : null;
        db.closeDB();
        return zeile;
    }

    /** Das Flag eines Moduls in B2S<key> des Angemeldeten **/
    static char flag(int modul) throws Exception {
        String key = MainFrame.getInstance().userData[0];
        BirteDataBase db = new BirteDataBase(key, MainFrame.getInstance().modulListe);
        char flag = db.getModule(key).charAt(modul);
        db.closeDB();
        return flag;
    }
}

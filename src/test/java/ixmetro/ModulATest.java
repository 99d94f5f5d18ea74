package ixmetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Der Demo-Schüler durchläuft in einer JVM das Intro nach der ersten Anmeldung, dann aus dem Menü
 * RZ, ZE, ZS und SS (jede Demo hat feste Pausen). Jedes Modul endet mit seiner Zeile in B2D, dem
 * Flag in B2S und userData[3] und dem Menü.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ModulATest {

    /**
     * One login serves the whole class. Each test starts from the menu the previous one returned
     * to, so the tests must run in the fixed name order a_ to e_.
     */
    @BeforeClass
    public static void anmelden() throws Exception {
        Programm.anmeldenSchueler(Programm.starte());
    }

    private static void pruefeFlag(int modul, char flag) throws Exception {
        // The flag is only checked once the menu is back, after the module has stored it.
        Programm.warte(ModulListeDialog.class);
        assertEquals(flag, MainFrame.getInstance().userData[3].charAt(modul));
        assertEquals(MainFrame.getInstance().userData[3], Programm.flaggen());
    }

    /** Das Intro nimmt nur richtige Zahlen an: eine falsche bleibt stehen, bis sie verbessert ist **/
    @Test
    public void a_intro() throws Exception {
        ModulINDialog in = Programm.warte(ModulINDialog.class);
        Programm.warteBis(() -> Programm.<Boolean>feld(in, "sonneaktiv"));
        Programm.maus(Programm.feld(in, "imageLabel0"));
        Programm.warteBis(() -> Programm.<Boolean>feld(in, "baumaktiv"));
        Programm.maus(Programm.feld(in, "imageLabel2"));
        Programm.warteBis(() -> Programm.<Boolean>feld(in, "geschlechtaktiv"));
        Programm.maus(Programm.feld(in, "imageLabel4"));
        // 28 is wrong and stays in the field; the two deletes remove its two digits before 82 and
        // 76 are typed.
        Programm.tippe(in, "37", "28");
        Programm.warteEingabe(in);
        assertEquals("28", in.jNPEingabe.getText());
        Programm.druecke(in.ButtonDel);
        Programm.druecke(in.ButtonDel);
        Programm.tippe(in, "82", "76");
        // Aufgabe 7 steht nach ihrer Demo mit 79 im Feld
        Programm.warteEingabe(in);
        // One delete turns the 79 into 7, and typing 5 then gives the expected 75.
        Programm.druecke(in.ButtonDel);
        Programm.tippe(in, "5");
        pruefeFlag(0, '1');
        assertTrue(Programm.zeile(0).matches(
            "<1;1;\\d+><2;1;\\d+><3;M;\\d+><4;37;\\d+><5;82;\\d+><6;76;\\d+><7;75;\\d+>"));
    }

    /** RZ: die Aufgabe ist nur gesprochen; 17 statt 15 zählt in Fehlerkategorie 3 **/
    @Test
    public void b_rueckwaertsZaehlen() throws Exception {
        ModulRZDialog rz = Programm.starteTest(4, ModulRZDialog.class);
        // 17 is the only wrong answer: it is code 1 at the start of f[32], the other eight are
        // right (f[27]) and none is open.
        Programm.tippe(rz, "17", "64", "49", "76", "70", "44", "59", "77", "79");
        pruefeFlag(1, '1');
        String[] f = Programm.felder(Programm.zeile(1));
        assertEquals("1", f[2]);
        assertEquals("0", f[26]);
        assertEquals("8", f[27]);
        assertEquals("1v2v2v2v2v2v2v2v2", f[32]);
    }

    /** ZE: Kreise 5,1,3,5,3,4; Kreis 2 statt 1 zählt in Fehlerkategorie 11 **/
    @Test
    public void c_zahlEinsortieren() throws Exception {
        ModulZEDialog ze = Programm.starteTest(3, ModulZEDialog.class);
        // Circle 2 in the second task is the only wrong click, which is why f[29] has code 1 in
        // second place.
        for (int kreis : new int[] {5, 2, 3, 5, 3, 4}) {
            Programm.warteEingabe(ze);
            Programm.maus(Programm.<Component>feld(ze, "Kreis" + kreis));
        }
        pruefeFlag(2, '1');
        String[] f = Programm.felder(Programm.zeile(2));
        assertEquals("1", f[10]);
        assertEquals("0", f[26]);
        assertEquals("5", f[27]);
        assertEquals("2v1v2v2v2v2", f[29]);
    }

    /** ZS: zwei Blöcke (bis 20, bis 100) mit Pause vor Aufgabe 4; 12 statt 15 zählt in Kategorie 11 **/
    @Test
    public void d_zahlenstrahl() throws Exception {
        ModulZSDialog zs = Programm.starteTest(11, ModulZSDialog.class);
        // Only the first answer, 12, is wrong; the other six are right.
        for (String zahl : new String[] {"12", "6", "18", "10", "40", "72", "85"}) {
            Programm.warteEingabe(zs);
            Programm.druecke(Programm.knopf(zs, zahl));
        }
        pruefeFlag(3, '1');
        String[] f = Programm.felder(Programm.zeile(3));
        assertEquals("1", f[10]);
        assertEquals("0", f[26]);
        assertEquals("6", f[27]);
        assertEquals("2", f[28]);
        assertEquals("4", f[29]);
        assertEquals("1v2v2v2v2v2v2", f[31]);
    }

    /**
     * SS: wer in einem Abschnitt (Bilder 1-6, 7-12, 13-18) länger als 120 s braucht, kommt nach
     * der nächsten Eingabe zum nächsten Abschnitt; mit 12 von 18 offen wird das Modul '2'. Die Uhr
     * des Moduls wird zurückgestellt, statt zu warten. 3 statt 7 zählt in Kategorie 1.
     */
    @Test
    public void e_schnellesSehenAbschnitteUeberZeit() throws Exception {
        ModulSSDialog ss = Programm.starteTest(0, ModulSSDialog.class);
        Component bild = Programm.feld(ss, "imageLabel");
        String[] eingaben = {"5", "6", "4", "3", "23", "70"};
        // Each input at an odd i ends a section, because the clock goes back 120 s just before it.
        // So 5,6 / 4,3 / 23,70 fill images 1-2, 7-8 and 13-14.
        for (int i = 0; i < eingaben.length; i++) {
            Programm.warteEingabe(ss);
            Programm.warteBis(() -> !bild.isVisible());
            if (i % 2 == 1) {
                Thread.sleep(200);
                Field beginn = ModulSSDialog.class.getDeclaredField("beginModulTime");
                beginn.setAccessible(true);
                beginn.setLong(ss, beginn.getLong(ss) - 120000);
            }
            Programm.tippe(ss, eingaben[i]);
        }
        pruefeFlag(4, '2');
        String[] f = Programm.felder(Programm.zeile(4));
        assertEquals("1", f[0]);
        assertEquals("12", f[26]);
        assertEquals("5", f[27]);
        // Right answers per section over its six images: 2/6, 1/6, 2/6.
        assertEquals(String.valueOf(2 / 6.) + ":" + 1 / 6. + ":" + 2 / 6., f[28] + ":" + f[29] + ":" + f[30]);
        assertEquals("2v2v0v0v0v0v2v1v0v0v0v0v2v2v0v0v0v0", f[32]);
    }
}

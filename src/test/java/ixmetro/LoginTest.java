/*
 * Drives the login dialog through three outcomes in one JVM: a wrong birth date, a user already
 * marked as logged in by a fresh status file, and a user whose birthday is today. Programm starts
 * the program, fills the form and confirms each message.
 */
package ixmetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Calendar;

import org.junit.Test;

public class LoginTest {

    @Test
    public void antwortenDesLogins() throws Exception {
        LoginDialog login = Programm.starte();
        MainFrame frame = MainFrame.getInstance();

        // The demo student's birthday is 1.1, so day 2 is rejected.
        Programm.anmelden(login, "2", "Schüler", 2, 1);
        assertEquals("Name, Klasse oder Geburtsdatum falsch!", Programm.meldung());

        // Ein Statusfile jünger als 11 Minuten: der Benutzer ist woanders angemeldet
        File status = new File(Programm.daten, "S" + Programm.kennung("Schüler", "2", 1, 1));
        assertTrue(status.createNewFile());
        // kennung upper-cases the name, so "schüler" maps to the same status file created above.
        Programm.anmelden(login, "2", "schüler", 1, 1);
        assertEquals("Der Benutzer ist schon angemeldet!", Programm.meldung());
        assertTrue(login.isShowing());

        // Geburtstagskind: erst der Glückwunsch, dann das Intro
        Calendar heute = Calendar.getInstance();
        int tag = heute.get(Calendar.DAY_OF_MONTH), monat = heute.get(Calendar.MONTH) + 1;
        BirteDataBase dataBase = new BirteDataBase();
        // Stores Emma with today's day and month, so her login takes the birthday path.
        dataBase.changeData(-1, "Emma", "2", "" + tag, "" + monat, "2018", 'W', frame.userData);
        dataBase.closeDB();
        Programm.anmelden(login, "2", "Emma", tag, monat);
        assertEquals("Einen Herzlichen Glückwunsch zum Geburtstag", Programm.meldung());
        Programm.warte(ModulINDialog.class);
        assertEquals(Programm.kennung("Emma", "2", tag, monat), frame.userData[0]);
        // A successful login leaves a status file "S" plus the user's id.
        assertTrue(new File(Programm.daten, "S" + frame.userData[0]).exists());
    }
}

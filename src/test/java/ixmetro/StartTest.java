/*
 * Starts the program through Programm.starte and checks the resulting state: the main frame is
 * showing, the data folder holds two files, one with set lines, and the login dialog's combo box
 * lists two entries.
 */
package ixmetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JComboBox;

import org.junit.Test;

public class StartTest {

    @Test
    public void mainZeigtAufLeeremDatenordnerDenLogin() throws Exception {
        LoginDialog login = Programm.starte();
        assertTrue(MainFrame.getInstance().isShowing());
        assertTrue(new File(Programm.daten, "B2U.script").exists());
        // readAllLines drops line endings, so the file must hold exactly an empty line followed by
        // "2".
        assertEquals(Arrays.asList("", "2"), Files.readAllLines(new File(Programm.daten, "B2K").toPath()));
        assertEquals(2, Programm.<JComboBox<?>>feld(login, "choiceKlasse").getItemCount());
    }
}

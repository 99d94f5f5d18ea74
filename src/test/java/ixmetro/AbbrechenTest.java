package ixmetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** In einer eigenen Test-JVM, damit kein anderer Login unter dem Mauszeiger liegt **/
public class AbbrechenTest {

    // Abbrechen liegt im zentrierten Login (Maße wie in MainFrame für 768 bis 1023 Pixel Höhe)
    private final int breite = Toolkit.getDefaultToolkit().getScreenSize().width;
    private final int hoehe = Toolkit.getDefaultToolkit().getScreenSize().height;
    private final int fontSize = 18, distance = 5, labelHeight = 30;
    /**
     * Example for a screen 1366 wide: (1366 - 360 - 20) / 2 + 10 + 36 + 63 = 602.
     */
    private final int x = (breite - 20 * fontSize - 4 * distance) / 2 + 2 * distance + 2 * fontSize + 7 * fontSize / 2;
    /**
     * Example for a screen 768 high: (768 - 150 - 20) / 2 + 10 + 120 + 15 = 444.
     */
    private final int y = (hoehe - 5 * labelHeight - 4 * distance) / 2 + 2 * distance + 4 * labelHeight + labelHeight / 2;

    /** Startet Main wie im README in einer eigenen JVM in diesem Arbeitsordner und wartet auf den Login **/
    private Process starte(File arbeit, Robot robot) throws Exception {
        // The program runs inside the temporary working folder, so lib is linked there. The
        // basedir property must be set, as under Maven.
        Files.createSymbolicLink(arbeit.toPath().resolve("lib"), Paths.get(System.getProperty("basedir"), "lib"));
        String klassenpfad = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        Process programm = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
            "-cp", klassenpfad, "ixmetro.Main").directory(arbeit).inheritIO().start();
        assertTrue("Bildschirm 768 bis 1023 Pixel hoch", hoehe >= 768 && hoehe < 1024);
        // Polls for up to 30 s (300 × 100 ms) until the red Abbrechen button is on screen.
        for (int i = 0; i < 300 && !Color.red.equals(robot.getPixelColor(x, y)); i++) {
            Thread.sleep(100);
        }
        assertEquals(Color.red, robot.getPixelColor(x, y));
        return programm;
    }

    /** Abbrechen im Login beendet das Programm **/
    @Test
    public void abbrechenBeendetDasProgramm() throws Exception {
        File arbeit = Files.createTempDirectory("birte").toFile();
        Robot robot = new Robot();
        Process programm = starte(arbeit, robot);
        assertTrue(new File(arbeit, "B2K").exists());
        // Still running after 1 s, so the exit checked below comes from the click.
        assertFalse(programm.waitFor(1, TimeUnit.SECONDS));

        robot.mouseMove(x, y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        assertTrue(programm.waitFor(15, TimeUnit.SECONDS));
    }

    /** Leere BIRTE_2.ini und BIRTE_2_pdf.ini gelten als nicht gesetzt: Daten im Arbeitsordner **/
    @Test
    public void leereEinstellungenStartenMitDenVorgaben() throws Exception {
        File arbeit = Files.createTempDirectory("birte").toFile();
        // Both settings files exist but are empty.
        assertTrue(new File(arbeit, "BIRTE_2.ini").createNewFile() && new File(arbeit, "BIRTE_2_pdf.ini").createNewFile());
        Process programm = starte(arbeit, new Robot());
        try {
            assertTrue(new File(arbeit, "B2K").exists());
        } finally {
            programm.destroy();
            programm.waitFor(15, TimeUnit.SECONDS);
        }
    }
}

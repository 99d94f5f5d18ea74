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

    /** Abbrechen im Login beendet das Programm, gestartet wie im README in einer eigenen JVM **/
    @Test
    public void abbrechenBeendetDasProgramm() throws Exception {
        File arbeit = Files.createTempDirectory("birte").toFile();
        Files.createSymbolicLink(arbeit.toPath().resolve("lib"), Paths.get(System.getProperty("basedir"), "lib"));
        String klassenpfad = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        Process programm = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
            "-cp", klassenpfad, "ixmetro.Main").directory(arbeit).inheritIO().start();

        // Abbrechen liegt im zentrierten Login (Maße wie in MainFrame für 768 bis 1023 Pixel Höhe)
        int breite = Toolkit.getDefaultToolkit().getScreenSize().width;
        int hoehe = Toolkit.getDefaultToolkit().getScreenSize().height;
        assertTrue("Bildschirm 768 bis 1023 Pixel hoch", hoehe >= 768 && hoehe < 1024);
        int fontSize = 18, distance = 5, labelHeight = 30;
        int x = (breite - 20 * fontSize - 4 * distance) / 2 + 2 * distance + 2 * fontSize + 7 * fontSize / 2;
        int y = (hoehe - 5 * labelHeight - 4 * distance) / 2 + 2 * distance + 4 * labelHeight + labelHeight / 2;
        Robot robot = new Robot();
        for (int i = 0; i < 300 && !Color.red.equals(robot.getPixelColor(x, y)); i++) {
            Thread.sleep(100);
        }
        assertEquals(Color.red, robot.getPixelColor(x, y));
        assertTrue(new File(arbeit, "B2K").exists());
        assertFalse(programm.waitFor(1, TimeUnit.SECONDS));

        robot.mouseMove(x, y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        assertTrue(programm.waitFor(15, TimeUnit.SECONDS));
    }
}

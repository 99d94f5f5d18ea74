package ixmetro;

/**
 * Startet das Hauptfenster und überwacht es: das Programm endet, wenn der Status beendet wurde
 * (Abbrechen) oder wenn die letzte Aktion länger als die Wartezeit zurückliegt.
 */
public final class TimeOut extends Thread {

    /** Wartezeit bis zum Ausloggen, unter den 11 Minuten (660000 ms) der Statusdatei **/
    private static final long WARTEZEIT = 600000;

    public void run() {
        MainFrame frame = MainFrame.getInstance();
        while (true) {
            try {
                // Checks twice a second, so a status change ends the program within about 500 ms.
                Thread.sleep(500);
            } catch (InterruptedException e) {/* Nichts */}
            synchronized (frame.status) {
                if (!frame.status.getStatus()) {
                    System.exit(0);
                }
            }
            // More than WARTEZEIT (600000 ms, 10 minutes) since the last action ends the program.
            if ((System.currentTimeMillis() - frame.GetActionTime()) > WARTEZEIT) {
                System.exit(0);
            }
        }
    }
}

package ixmetro;

/**
 * Gemeinsamer Programmstatus: true vom Start an, false für immer, sobald das Programm beendet
 * werden soll (TimeOut beendet es dann).
 */
public final class StatusSingleton {

    private static StatusSingleton instance = null;
    private boolean status = true;

    private StatusSingleton() {
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized StatusSingleton getInstance() {
        if (StatusSingleton.instance == null) {
            StatusSingleton.instance = new StatusSingleton();
        }
        return StatusSingleton.instance;
    }

    public synchronized boolean getStatus() {
        return this.status;
    }

    /**
     * One-way: nothing sets the status back to true.
     */
    public synchronized void exitStatus() {
        this.status = false;
    }
}

package ixmetro;

public class Main {

    /**
     * @param args not used
     */
    public static void main(String[] args) {
        // Startup only creates and starts the TimeOut thread.
        TimeOut timer = new TimeOut();
        timer.start();
    } // end of main
    
}

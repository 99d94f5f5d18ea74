/*
 * Runs a timed test in a full-screen, undecorated dialog: pictures are flashed briefly, and for
 * each one the user keys a number on an on-screen keypad. The constructor lays out every component
 * relative to the parent window's metrics and at once starts a background thread; its first run()
 * plays a narrated demo with pointer movements and ends by showing the start key. After
 * startModul(), each run() presents one picture: a blank grid, a three-step progress countdown,
 * then the picture for 500 ms, after which the keypad is enabled. ButtonPressed() scores the
 * Enter, advances imagecount and starts the next thread; three sections of six pictures each have
 * a 120 s limit, checked before each picture. Once imagecount passes 18, speicherWerte() writes
 * the result string and module flag and a module list dialog takes over. The worker threads and
 * the button handlers share the counters, and taskrun together with the OK key's enabled state
 * decides when input is accepted.
 */
package ixmetro;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.PointerInfo;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;

/**
 * Implements Runnable so that each startTimer() call runs one step on a fresh thread: the whole
 * demo, or the presentation of one picture; the dialog's fields carry all state between steps.
 */
public final class ModulSSDialog extends Dialog implements Runnable {

    private static final long serialVersionUID = 1L;

    /**
     * Starts true so the first run() plays the demo; run() sets it false at the demo's end and
     * nothing sets it back, so every later run() takes the test branch.
     */
    private Boolean demoflag = true; // Demomodus
    /**
     * Assigned in the constructor before initComponents(), which already reads fonts and sizes
     * from it.
     */
    private MainFrame parent; // BIRTE - Hauptfenster
    /**
     * Holds the clip currently playing; the code stops it and sets it to null before the field is
     * reused for the next clip.
     */
    private SoundPlay countDownSound; // Sound zur Periodizität
    /**
     * Set true by startTimer() and false once run() has shown the picture; while true,
     * ButtonPressed() ignores every key, and it stays true for the whole demo.
     */
    private Boolean taskrun = false; // bestimmt, ob Bearbeitung durchgeführt wird : true
    /**
     * Number of the picture (1..18) being presented or answered; Enter increments it, a section
     * timeout jumps it to the next section's first picture, and a value above anzTasks ends the
     * module.
     */
    private int imagecount = 1; // Zählvariable / Raster
    /**
     * Index into leerImage for the blank grid shown before a picture: 0 for pictures 1-4, 1 for
     * 5-6, 2 for 7-12, 3 for 13-18; updated wherever imagecount reaches 5, 7 or 13.
     */
    private int leerimagecount = 0; // Zählvariable / leeres Raster
    private ImageIcon[] listImage; // Rasteranzeige
    private ImageIcon[] leerImage; // Leerrasteranzeige
    /**
     * Start of the current section in ms; reset when a section begins and moved later by fixed
     * amounts in run() so that display and instruction time is not counted against the section
     * limit.
     */
    private long beginModulTime; // Startzeit des Moduls
    /**
     * Stamped when the picture is hidden; the answer time is endtask minus this value.
     */
    private long beginTaskTime; // Beginn der Bearbeitung der Teilaufgabe
    /**
     * Stays 0 until the first scored answer; run() compares it with beginModulTime to detect a
     * section timeout before the next picture.
     */
    private long endtask; // Zeitpunkt der letzten Eingabe
    /**
     * Opened twice in speicherWerte(), once for the answers and once for the module list, and
     * closed after each use.
     */
    private BirteDataBase dataBase; // für Eingaben in DB
    /**
     * Grows by one <picture;input;ms> record per answer; speicherWerte() puts the summary record
     * in front before storing it.
     */
    private StringBuilder loesungString = new StringBuilder(""); // für Antwortstring
    /**
     * Pictures 1..anzTasks are scored; it also sizes listImage, and imagecount above it finishes
     * the module.
     */
    private int anzTasks = 18; // Anzahl von Aufgaben im Modul
    /**
     * Section index into the maxModulTime pairs: 0 before the start, 1-3 during the test, 4 after
     * a timeout in the last section. It also selects the slot of modulLoesungen that a correct
     * answer increments.
     */
    private int modulTimeZaehler = 0; // zur Kontrolle der Modulzeiten
    /**
     * Example: in section 1 the limit is maxModulTime[3] = 120000 ms; if it is exceeded,
     * modulTimeZaehler becomes 2 and imagecount jumps to maxModulTime[4] = 7. Overrunning section
     * 3 gives imagecount maxModulTime[8] = 19, which ends the module.
     */
    private int[] maxModulTime = {0,0,1,120*1000,7,120*1000,13,120*1000,19,0};
        // Paare: erstes Bild des Abschnitts (gerade Stelle), vorgegebene Zeit in ms (ungerade Stelle)
    private int nichtBearbeitet = anzTasks; // Anzahl nicht bearbeiteter Aufgaben
        /**
         * Expected answer per picture number; entries 0 and 19 are padding so that imagecount
         * indexes it directly.
         */
        private int[] loesung = {
            0,
            5,         //  v1 :  5
            6,         //  v2 :  6
            9,         //  v3 :  9
            8,         //  v4 :  8
            12,       //  v5 : 12
            14,       //  v6 : 14
            4,         // v7
                7, // v8
                    11, // v9
                        16, // v10
                            8, // v11
                                17, // v12
                                    23, // v13
                                        70, // v14
                                            42, // v15
                                                69, // v16
                                                    98, // v17
                                                        78, // v18
            0 };
    /**
     * Per-picture result indexed by picture number: 0 not answered, 1 wrong, 2 correct; only
     * indexes 1..18 are written and stored.
     */
    private int[] loeswerte = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private int richtigeLoesung = 0; // Anzahl richtiger Lösungen
    /**
     * Sum of the reaction-time classes 1..5 over all answered pictures; stored divided by the
     * number answered, i.e. as the mean class.
     */
    private long ZSS_T = 0; // Zeitmaß
    /**
     * One counter per error category code 0..26 as used in fehlerKat; speicherWerte() stores
     * counters 1..26.
     */
    private int[] fehlerKatZaehler = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Indexed by modulTimeZaehler, so slots 1-3 count correct answers per section; each is stored
     * as a share of the six pictures in that section.
     */
    private int[] modulLoesungen = {0, 0, 0, 0, 0}; // modulinterne Zählung der Lösungen (nur Eingaben)
    /**
     * Example: row 3 contains the pair 8,4, so input 8 for picture 3 increments
     * fehlerKatZaehler[4]; an input such as 1 matches no key and counts no category. The ascending
     * order lets the search in ButtonPressed() stop at the first key above the input.
     */
    private int[][] fehlerKat = {
    // je Bild: Paare aus falscher Eingabe und Fehlerkategorie, aufsteigend nach Eingabe
        {0, 0},
        {0,26,2,3,3,3,4,4,6,4,11,26,22,26,23,3,33,26,44,26,55,26,66,26,77,26,88,26,99,26,// 1
                111,26,222,26,333,26,444,26,555,26,666,26,777,26,888,26,999,26},
        {0,26, 1,3,  2,3,  5,3,  7,4,  11,26,22,26,  33,26,44,26,  51,3,55,26,
                66,26,77,26,  88,26,99,26,  111,26,222,26,333,26,444,26,555,26,666,26,777,26,888,26,999,26},
        {0,26, 2,3, 4,3, 5,3,  8,4, 10,4, 11,26, 22,26,  33,26,44,26, 54,3,55,26,
                66,26,77,26, 88,26,99,26,  111,26,222,26,333,26,444,26,555,26,666,26,777,26,888,26,999,26}, // 3
        {0,26,2,3,4,3,7,4,9,4,11,26,22,26,33,26,44,3,55,26,66,26,77,26,88,26,99,26,111,26,222,26,333,26,
                444,26,552,3,555,26,666,26,777,26,888,26,999,26}, // 4
        {0,26, 2,3, 3,3, 5,3, 7,3, 10,3, 11,26, 13,4, 21,2, 22,1, 33,26, 44,26, 55,26, 66,26, 77,26, 88,26,
                99,26, 111,26, 222,26, 333,26, 444,26, 552,3, 555,26, 666,26, 777,26, 888,26, 999,26}, // 5
        {0,26,   2,3, 3,3, 5,3, 9,3, 10,3, 11,26, 13,4, 15,4, 22,26, 24,1, 33,26,
                41,2, 44,26, 55,26, 66,26, 77,26, 88,26, 99,26, 111,26, 222,26, 333,26, 444,26,
                554,3, 555,26, 666,26, 777,26, 888,26, 999,26}, // 6
        {0, 26, 3,3, 5,3, 11,26, 14,1, 20,3, 22,26, 33,26, 40,1, 44,26, 55,26,
                66,26, 77,26, 88,26, 99,26, 111,26, 222,26, 333,26, 444,26, 555,26,
                666,26, 777,26, 888,26, 999,26}, // 7
        {0,26, 3,1, 11,26, 12,1, 13,1, 20,3, 22,26, 33,26, 44,26,  51,3, 55,26,
                66,26, 70,1, 77,26, 88,26, 99,26,  111,26, 222,26, 333,26, 444,26, 555,26,
                666,26, 777,26, 888,26, 999,26}, // 8
        {0,26, 6,1, 9,1, 10,1, 11,1, 12,1, 20,3, 21,1, 22,26, 33,26, 44,26,
                55,26, 66,26, 77,26, 88,26, 99,26, 111,26, 222,26, 333,26, 444,26,
                555,26, 666,26, 777,26, 888,26, 999,26}, // 9
        {0,26,   4,1, 15,1, 17,4, 20,3, 22,26, 25,1, 26,1, 33,26, 44,3, 55,26,
                61,2, 66,26, 77,26, 88,26, 99,26, 111,26, 222,26, 333,26, 444,26,
                555,26, 666,26, 777,26, 888,26, 999,26}, // 10
        {0,26, 2,1, 7,4, 9,4, 11,26, 12,1, 13,1, 18,1, 20,3, 22,26, 33,26, 44,26,
                55,26, 66,26, 77,26, 80,1, 88,26, 99,26, 111,26, 222,26, 333,26, 444,26,
                555,26, 666,26, 777,26, 888,26, 999,26}, // 11
        {0,26, 3,1, 7,1, 11,26, 16,1, 18,4, 20,3, 22,1, 26,1, 27,1, 33,26, 44,26, 55,26,
                66,26, 71,2, 77,26, 88,26, 99,26, 111,26,170,1, 222,26, 333,26, 444,26, 554,3, 555,26,
                666,26, 777,26, 888,26, 999,26}, // 12
        {0,26, 11,26, 13,1, 21,1, 22,1, 24,4, 32,2, 33,1, 34,4,
                43,1, 44,26, 55,26, 66,26, 77,1, 88,26, 99,26, 100,3, 111,26,
                222,26, 333,26, 444,26, 555,26, 666,26, 777,26,
                888,26, 999,26}, // 13
        {0,26,   7,1, 30,1, 33,26, 35,1, 44,3, 55,26, 60,1, 66,26, 77,26, 80,4, 88,26,
                99,26, 100,3, 111,26, 222,26, 333,26, 444,26, 555,26, 666,26, 777,26, 888,26,
                999,26}, // 14
        {0,26,   8,1, 11,26,  22,1, 24,2, 32,4, 41,1, 43,4, 44,26, 51,1, 52,1, 55,26,
                58,1, 66,26, 77,26, 88,26, 99,26, 100,3, 111,26, 222,26, 333,26, 444,26, 555,26,
                666,26, 777,26, 888,26, 999,26}, // 15
        {0,26, 11,26, 22,26, 31,1, 33,26, 44,26, 55,26, 59,4, 66,26, 68,1, 77,26,
                78,1, 79,1, 88,26, 96,2, 99,26, 100,3, 111,26, 222,26, 333,26, 444,26, 555,26, 666,26,
                777,26, 888,26, 999,26}, // 16
        {0,26,   2,1, 11,26, 22,26, 33,26, 44,26, 55,26, 66,26, 77,26, 87,4, 88,4,
                89,2, 97,1, 99,4, 100,3, 111,26, 222,26, 333,26, 444,26, 555,26, 666,26, 777,26,
                888,26, 999,26}, // 17
        {0,26,   11,26, 22,1, 33,26, 44,26, 55,26, 66,26, 67,4, 68,4,
               77,1, 79,4, 87,2, 88,1, 89,4, 99,26, 100,3, 111,26, 222,26, 333,26, 444,26, 555,26,
               666,26, 777,26, 888,26, 999,26} // 18
        };

    // Zeitgrenzen je Bild in ms zur Einstufung der Reaktionszeit (Zeile 0 unbenutzt)
    private double[][] zeitCutsIntervalle = {
                    {0,0,0,0},
                    {2797,3516,4532,6359},            // 1
                    {2579,3098,3825,5218},            // 2
                    {3032,3729,4704,6515},            // 3
                    {2750, 3313, 3985, 5358},        // 4
                    {4453,5438,6779,9329},            // 5
                    {4497,5658,7031,9534},            // 6
                    {3171,3916,4837,6930},            // 7
                    {3485, 4437, 5563, 7820.5},        // 8
                    {3351, 4219, 5337, 7937},        // 9
                    {4609, 5984, 7796.5, 11351.5},    // 10
                    {3209, 4079, 5288, 7594},        // 11
                    {4406, 5871, 7578, 10500},        // 12
                    {5031, 6490, 8328, 12078},        // 13
                    {5437.5, 7343.5, 9726.5, 14218.5}, // 14
                    {5125, 6735, 8953, 12846},        // 15
                    {5798, 7962, 10669, 15187},       // 16
                    {5209.5, 6855, 9039, 12445},     // 17
                    {5284, 7250, 9953, 14312},       // 18
            };
    /**
     * Konstruktor
     * @param pParent - Elternfenster
     * @param modal  - modaler Dialog
     */
    public ModulSSDialog(MainFrame pParent, boolean modal) {
        // With modal true, a call to setVisible(true) on this dialog blocks its caller until the
        // dialog is hidden, as for any modal AWT dialog.
        super(pParent, modal);
        // Must come before initComponents(), which reads fontString, fontSize, distance and other
        // metrics from parent.
        parent = pParent;

        // Creates and adds the components with placeholder bounds; the real bounds are set below
        // from the parent's screen metrics.
        initComponents();

        // Version label and logo share the same x position right of the keypad column; the logo
        // sits 4*fontSize above the version label.
        versionLabel = new JLabel();
        versionLabel.setHorizontalAlignment(SwingConstants.CENTER);
        versionLabel.setFont(new Font(parent.fontString, 0, parent.fontSize-parent.smallSize));
        versionLabel.setBackground(new java.awt.Color(255, 255, 204));
        versionLabel.setBounds((parent.maxWidth + parent.mainWidth)/2 + 5*parent.distance + 3*parent.fontSize, (parent.maxHeight - parent.mainHeight)/2, 6*parent.fontSize, parent.labelHeight);
        versionLabel.setText(parent.birteVersion);
        add(versionLabel);

        // Licence line spans the panel width plus 3*fontSize on each side and sits just below the
        // panel's lower edge.
        lizenzLabel = new JLabel();
        lizenzLabel.setHorizontalAlignment(SwingConstants.CENTER);
        lizenzLabel.setFont(new Font(parent.fontString, 0, parent.fontSize));
        lizenzLabel.setBackground(new java.awt.Color(255, 255, 204));
        lizenzLabel.setBounds((parent.maxWidth - parent.mainWidth)/2 - 3*parent.fontSize, (parent.maxHeight + parent.mainHeight)/2 + parent.labelHeight+parent.fontSize, parent.mainWidth+6*parent.fontSize, parent.labelHeight);
        lizenzLabel.setText(parent.lizenzText);
        add(lizenzLabel);

        logoLabel = new JLabel();
        logoLabel.setBackground(new java.awt.Color(255, 255, 255));
        logoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        logoLabel.setVerticalAlignment(SwingConstants.TOP);
        logoLabel.setFocusable(false);
        logoLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        // The logo variant with the '-g' suffix is shown during the demo; startModul() swaps in
        // the one without it.
        logoLabel.setIcon(new ImageIcon(getClass().getResource("/birte2/images/navigation/BIRTELogo" + parent.picSize + "-g.gif")));
        logoLabel.setBounds((parent.maxWidth + parent.mainWidth)/2 + 5*parent.distance + 3*parent.fontSize, (parent.maxHeight - parent.mainHeight)/2 - 4*parent.fontSize, 6*parent.fontSize, 4*parent.fontSize);
        add(logoLabel);

        // Headline above the panel during the demo; startModul() hides it.
        demoLabel = new JLabel();
        demoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        demoLabel.setBackground(new java.awt.Color(255, 255, 204));
        demoLabel.setBounds((parent.maxWidth - parent.mainWidth)/2 + parent.distance, (parent.maxHeight - parent.mainHeight)/2 - 2*parent.labelHeight, parent.mainWidth-2*parent.distance, 2*parent.labelHeight);
        demoLabel.setFont(new Font(parent.fontString, 1, 2*parent.fontSize));
        demoLabel.setText("Erklärung der Aufgabe");
        demoLabel.setVisible(true);
        add(demoLabel);

        // User name sits directly above the test panel, whose top is labelHeight+smallSize/2
        // lower.
        userLabel.setBackground(new java.awt.Color(255, 255, 204));
        userLabel.setBounds((parent.maxWidth - parent.mainWidth)/2 + parent.distance, (parent.maxHeight - parent.mainHeight)/2, parent.mainWidth-2*parent.distance, parent.labelHeight+parent.smallSize/2);
        userLabel.setText(parent.userName);

        // Covers the parent's full maxWidth x maxHeight area; with the null layout every child is
        // placed only by the absolute bounds set here.
        setBounds(0,0,parent.maxWidth,parent.maxHeight);

        // The panel is centred horizontally; the keypad and task label are placed one distance to
        // its right.
        SSPanel.setBounds((parent.maxWidth - parent.mainWidth)/2, (parent.maxHeight - parent.mainHeight)/2 + parent.labelHeight+parent.smallSize/2, parent.mainWidth, parent.mainHeight);
        taskLabel.setBounds((parent.maxWidth - parent.mainWidth)/2 + parent.mainWidth + parent.distance, (parent.maxHeight - parent.mainHeight)/2 + parent.mainHeight - 3*parent.distance/2+parent.smallSize/2, 15*parent.fontSize, parent.labelHeight);
        // Keypad grid: three columns of 3*fontSize squares separated by distance, with 0 under the
        // middle column and Del and OK on a further row; the pad height covers all rows plus the
        // separator and input field.
        numberPad.setBounds((parent.maxWidth - parent.mainWidth)/2 + parent.mainWidth + parent.distance, (parent.maxHeight - parent.mainHeight)/2 + parent.labelHeight + parent.smallSize/2, 4*parent.distance+9*parent.fontSize, 14*parent.distance+14*parent.fontSize+2);
        // The picture area leaves 2*distance+3*fontSize on each side for the two vertical progress
        // bars placed next.
        imageLabel.setBounds(2*parent.distance+3*parent.fontSize, 2*parent.distance-1, parent.mainWidth-4*parent.distance-6*parent.fontSize, parent.mainHeight-4*parent.distance+2);
        fortschrittBalken1.setBounds(parent.distance, 2*parent.distance-1, 3*parent.fontSize, parent.mainHeight-4*parent.distance+2);
        fortschrittBalken2.setBounds(parent.mainWidth-parent.distance-3*parent.fontSize, 2*parent.distance-1, 3*parent.fontSize, parent.mainHeight-4*parent.distance+2);
        startButton.setBounds((parent.mainWidth-(7*parent.fontSize))/2, (parent.mainHeight-parent.labelHeight)/2, (7*parent.fontSize), parent.labelHeight);
        // Start and finish keys share the panel centre and stay hidden until the demo ends or the
        // module finishes.
        startButton.setVisible(false);
        finishButton.setVisible(false);
        finishButton.setBounds((parent.mainWidth-(7*parent.fontSize))/2, (parent.mainHeight-parent.labelHeight)/2, (7*parent.fontSize), parent.labelHeight);
        numberPad.setBorder(new LineBorder(new java.awt.Color(0,0,0), parent.distance/2, true));
        // Column k (1..3) starts at x = k*distance + (k-1)*3*fontSize; e.g. with distance 10 and
        // fontSize 20, key 8 starts at x 80 and key 9 at x 150.
        button7.setBounds(parent.distance, parent.distance, 3*parent.fontSize, 3*parent.fontSize);
        button8.setBounds(2*parent.distance+3*parent.fontSize, parent.distance, 3*parent.fontSize, 3*parent.fontSize);
        button9.setBounds(3*parent.distance+6*parent.fontSize, parent.distance, 3*parent.fontSize, 3*parent.fontSize);
        button4.setBounds(parent.distance, 2*parent.distance+3*parent.fontSize, 3*parent.fontSize, 3*parent.fontSize);
        Button5.setBounds(2*parent.distance+3*parent.fontSize, 2*parent.distance+3*parent.fontSize, 3*parent.fontSize, 3*parent.fontSize);
        Button6.setBounds(3*parent.distance+6*parent.fontSize, 2*parent.distance+3*parent.fontSize, 3*parent.fontSize, 3*parent.fontSize);
        Button1.setBounds(parent.distance, 3*parent.distance+6*parent.fontSize, 3*parent.fontSize, 3*parent.fontSize);
        Button2.setBounds(2*parent.distance+3*parent.fontSize, 3*parent.distance+6*parent.fontSize, 3*parent.fontSize, 3*parent.fontSize);
        Button3.setBounds(3*parent.distance+6*parent.fontSize, 3*parent.distance+6*parent.fontSize, 3*parent.fontSize, 3*parent.fontSize);
        Button0.setBounds(2*parent.distance+3*parent.fontSize, 4*parent.distance+9*parent.fontSize, 3*parent.fontSize, 3*parent.fontSize);
        // Del and OK sit on a row two distances below the 0 row (6*distance against 4*distance),
        // in the left and right columns.
        ButtonDel.setBounds(parent.distance, 6*parent.distance+9*parent.fontSize, 3*parent.fontSize, 3*parent.fontSize);
        ButtonOK.setBounds(3*parent.distance+6*parent.fontSize, 6*parent.distance+9*parent.fontSize, 3*parent.fontSize, 3*parent.fontSize);
        // The input display sits under the separator line at the bottom of the pad.
        jNPEingabe.setBounds(parent.distance, 10*parent.distance+12*parent.fontSize+2, 2*parent.distance+9*parent.fontSize, 2*parent.fontSize+2*parent.distance);
        jSeparator1.setBounds(parent.distance, 8*parent.distance+12*parent.fontSize, 2*parent.distance+9*parent.fontSize, 2);

        jNPEingabe.setEnabled(true);
        // demoflag is still true, so this first thread plays the demo right after construction.
        startTimer();
    }

   /**
     * Initialisierung der Komponenten des Dialogfensters
     */
    private void initComponents() {
        // Creates the components whose bounds the constructor sets later; the version, licence,
        // logo and demo labels are created in the constructor instead.
        SSPanel = new JPanel();
        imageLabel = new JLabel();
        startButton = new JButton();
        finishButton = new JButton();
        fortschrittBalken1 = new JProgressBar();
        fortschrittBalken2 = new JProgressBar();
        taskLabel = new JLabel();
        numberPad = new JPanel();
        button7 = new JButton();
        button8 = new JButton();
        button9 = new JButton();
        button4 = new JButton();
        Button5 = new JButton();
        Button6 = new JButton();
        Button1 = new JButton();
        Button2 = new JButton();
        Button3 = new JButton();
        Button0 = new JButton();
        ButtonOK = new JButton();
        ButtonDel = new JButton();
        jSeparator1 = new JSeparator();
        jNPEingabe = new JTextField();
        userLabel = new JLabel();

        setBackground(new java.awt.Color(255, 255, 204));
        setTitle("Schnelles Sehen");
        // No frame decoration, so with the full-screen bounds set in the constructor the dialog
        // covers the parent entirely.
        setUndecorated(true);
        // Close requests go to exitForm(), whose body is empty, so the dialog stays open.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                exitForm(evt);
            }
        });
        // Null layout: each child keeps the bounds set on it, and the constructor replaces the
        // placeholder values used here.
        setLayout(null);

        SSPanel.setBackground(new java.awt.Color(255, 255, 255));
        SSPanel.setBorder(new LineBorder(new java.awt.Color(0,0,0), parent.distance/2, true));
        SSPanel.setLayout(null);

        imageLabel.setBackground(new java.awt.Color(255, 255, 255));
        imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        imageLabel.setFocusable(false);
        imageLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        SSPanel.add(imageLabel);
        imageLabel.setBounds(0, 0, 0, 0);

        startButton.setBackground(new java.awt.Color(0, 153, 102));
        startButton.setFont(new Font(parent.fontString, 1, parent.fontSize-4)); // NOI18N
        startButton.setForeground(new java.awt.Color(255, 255, 255));
        startButton.setText("Test starten");
        startButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        startButton.setMaximumSize(new java.awt.Dimension(8*parent.fontSize, parent.fontSize+6));
        startButton.setMinimumSize(new java.awt.Dimension(8*parent.fontSize, parent.fontSize+6));
        startButton.setPreferredSize(new java.awt.Dimension(8*parent.fontSize, parent.fontSize+6));
        // Start key launches the scored part; run() makes it visible only at the end of the demo.
        startButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                startModul(evt);
            }
        });
        SSPanel.add(startButton);
        startButton.setBounds(0, 0, 35, 9);

        finishButton.setBackground(new java.awt.Color(255, 255, 255));
        finishButton.setFont(new Font(parent.fontString, 1, parent.fontSize-parent.smallSize));
        finishButton.setText("Prima");
        finishButton.setBorder(null);
        finishButton.setFocusPainted(false);
        finishButton.setFocusable(false);
        finishButton.setMaximumSize(new java.awt.Dimension(8*parent.fontSize, parent.fontSize+6));
        finishButton.setMinimumSize(new java.awt.Dimension(8*parent.fontSize, parent.fontSize+6));
        finishButton.setPreferredSize(new java.awt.Dimension(8*parent.fontSize, parent.fontSize+6));
        // Finish key is shown when the module ends; its handler beendeModul() has an empty body.
        finishButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                beendeModul(evt);
            }
        });
        SSPanel.add(finishButton);
        finishButton.setBounds(0, 0, 35, 9);

        fortschrittBalken1.setBackground(new java.awt.Color(204, 204, 204));
        fortschrittBalken1.setForeground(new java.awt.Color(0, 153, 102));
        // Vertical bars on both sides of the picture step 0, 33, 66, 100 as the countdown before
        // each picture.
        fortschrittBalken1.setOrientation(SwingConstants.VERTICAL);
        fortschrittBalken1.setBorder(BorderFactory.createEtchedBorder(new java.awt.Color(153, 153, 153), new java.awt.Color(102, 102, 102)));
        fortschrittBalken1.setFocusable(false);
        SSPanel.add(fortschrittBalken1);
        fortschrittBalken1.setBounds(0, 0, 16, 150);

        fortschrittBalken2.setBackground(new java.awt.Color(204, 204, 204));
        fortschrittBalken2.setForeground(new java.awt.Color(0, 153, 102));
        fortschrittBalken2.setOrientation(SwingConstants.VERTICAL);
        fortschrittBalken2.setBorder(BorderFactory.createEtchedBorder(new java.awt.Color(153, 153, 153), new java.awt.Color(102, 102, 102)));
        fortschrittBalken2.setFocusable(false);
        SSPanel.add(fortschrittBalken2);
        fortschrittBalken2.setBounds(0, 0, 16, 150);

        add(SSPanel);
        SSPanel.setBounds(0, 0, 0, 0);

        taskLabel.setBackground(new java.awt.Color(255, 255, 204));
        taskLabel.setFont(new Font(parent.fontString, 1, parent.fontSize-parent.smallSize));
        taskLabel.setForeground(new java.awt.Color(0, 133, 103));
        taskLabel.setText("Schnelles Sehen");
        add(taskLabel);
        taskLabel.setBounds(0, 0, 77, 14);

        numberPad.setBackground(new java.awt.Color(204, 255, 255));
        numberPad.setLayout(null);

        button7.setBackground(new java.awt.Color(255, 255, 255));
        button7.setFont(new Font(parent.fontString, 0, 2*parent.fontSize)); // NOI18N
        button7.setForeground(new java.awt.Color(51, 51, 51));
        button7.setText("7");
        button7.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        button7.setFocusable(false);
        button7.setMargin(new Insets(parent.distance, parent.distance, parent.distance, parent.distance));
        // Each digit key routes to ButtonPressed(), which appends the action command; JButton
        // defaults that to the label text, so this key appends "7".
        button7.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(button7);
        button7.setBounds(0, 0, 11, 19);

        button8.setBackground(new java.awt.Color(255, 255, 255));
        button8.setFont(new Font(parent.fontString, 0, 2*parent.fontSize)); // NOI18N
        button8.setForeground(new java.awt.Color(51, 51, 51));
        button8.setText("8");
        button8.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        button8.setFocusable(false);
        button8.setMargin(new Insets(2, 2, 2, 2));
        button8.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(button8);
        button8.setBounds(70, 10, 11, 19);

        button9.setBackground(new java.awt.Color(255, 255, 255));
        button9.setFont(new Font(parent.fontString, 0, 2*parent.fontSize)); // NOI18N
        button9.setText("9");
        button9.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        button9.setFocusable(false);
        button9.setMargin(new Insets(2, 2, 2, 2));
        button9.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(button9);
        button9.setBounds(130, 10, 11, 19);

        button4.setBackground(new java.awt.Color(255, 255, 255));
        button4.setFont(new Font(parent.fontString, 0, 2*parent.fontSize)); // NOI18N
        button4.setForeground(new java.awt.Color(51, 51, 51));
        button4.setText("4");
        button4.setAlignmentX(0.5F);
        button4.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        button4.setFocusable(false);
        button4.setMargin(new Insets(2, 2, 2, 2));
        button4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(button4);
        button4.setBounds(10, 70, 11, 19);

        Button5.setBackground(new java.awt.Color(255, 255, 255));
        Button5.setFont(new Font(parent.fontString, 0, 2*parent.fontSize)); // NOI18N
        Button5.setForeground(new java.awt.Color(51, 51, 51));
        Button5.setText("5");
        Button5.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        Button5.setFocusable(false);
        Button5.setMargin(new Insets(2, 2, 2, 2));
        Button5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(Button5);
        Button5.setBounds(70, 70, 11, 19);

        Button6.setBackground(new java.awt.Color(255, 255, 255));
        Button6.setFont(new Font(parent.fontString, 0, 2*parent.fontSize)); // NOI18N
        Button6.setForeground(new java.awt.Color(51, 51, 51));
        Button6.setText("6");
        Button6.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        Button6.setFocusable(false);
        Button6.setMargin(new Insets(2, 2, 2, 2));
        Button6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(Button6);
        Button6.setBounds(130, 70, 11, 19);

        Button1.setBackground(new java.awt.Color(255, 255, 255));
        Button1.setFont(new Font(parent.fontString, 0, 2*parent.fontSize)); // NOI18N
        Button1.setForeground(new java.awt.Color(51, 51, 51));
        Button1.setText("1");
        Button1.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        Button1.setFocusable(false);
        Button1.setMargin(new Insets(2, 2, 2, 2));
        Button1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(Button1);
        Button1.setBounds(10, 130, 11, 19);

        Button2.setBackground(new java.awt.Color(255, 255, 255));
        Button2.setFont(new Font(parent.fontString, 0, 2*parent.fontSize)); // NOI18N
        Button2.setForeground(new java.awt.Color(51, 51, 51));
        Button2.setText("2");
        Button2.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        Button2.setFocusable(false);
        Button2.setMargin(new Insets(2, 2, 2, 2));
        Button2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(Button2);
        Button2.setBounds(70, 130, 11, 19);

        Button3.setBackground(new java.awt.Color(255, 255, 255));
        Button3.setFont(new Font(parent.fontString, 0, 2*parent.fontSize)); // NOI18N
        Button3.setForeground(new java.awt.Color(51, 51, 51));
        Button3.setText("3");
        Button3.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        Button3.setFocusable(false);
        Button3.setMargin(new Insets(2, 2, 2, 2));
        Button3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(Button3);
        Button3.setBounds(130, 130, 11, 19);

        Button0.setBackground(new java.awt.Color(255, 255, 255));
        Button0.setFont(new Font(parent.fontString, 0, 2*parent.fontSize)); // NOI18N
        Button0.setForeground(new java.awt.Color(51, 51, 51));
        Button0.setText("0");
        Button0.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        Button0.setFocusable(false);
        Button0.setMargin(new Insets(2, 2, 2, 2));
        Button0.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(Button0);
        Button0.setBounds(70, 190, 11, 19);

        ButtonOK.setBackground(new java.awt.Color(0, 153, 102));
        ButtonOK.setFont(new Font(parent.fontString, 1, 3*parent.fontSize/2)); // NOI18N
        ButtonOK.setForeground(new java.awt.Color(255, 255, 255));
        ButtonOK.setText("OK");
        ButtonOK.setToolTipText("Eingabe abschließen");
        // ButtonPressed() recognises OK by this command, not by its label.
        ButtonOK.setActionCommand("Enter");
        ButtonOK.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        // Stays disabled until run() has shown a picture; ButtonPressed() ignores every key while
        // OK is disabled.
        ButtonOK.setEnabled(false);
        ButtonOK.setFocusable(false);
        ButtonOK.setMargin(new Insets(2, 2, parent.fontSize/2, 2));
        ButtonOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(ButtonOK);
        ButtonOK.setBounds(130, 210, 19, 19);

        ButtonDel.setBackground(java.awt.Color.red);
        ButtonDel.setFont(new Font(parent.fontString, 1, 3*parent.fontSize/2)); // NOI18N
        ButtonDel.setText("<<");
        ButtonDel.setToolTipText("Eingabe löschen");
        // ButtonPressed() recognises Del by this command.
        ButtonDel.setActionCommand("Del");
        ButtonDel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        ButtonDel.setFocusable(false);
        ButtonDel.setHorizontalTextPosition(SwingConstants.CENTER);
        ButtonDel.setMargin(new Insets(parent.distance, parent.distance, parent.distance, parent.distance));
        ButtonDel.setVerifyInputWhenFocusTarget(false);
        ButtonDel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(ButtonDel);
        ButtonDel.setBounds(10, 210, 21, 19);

        jSeparator1.setBackground(new java.awt.Color(153, 153, 153));
        jSeparator1.setForeground(new java.awt.Color(153, 153, 153));
        jSeparator1.setFont(new Font("Tahoma", 0, 48)); // NOI18N
        numberPad.add(jSeparator1);
        jSeparator1.setBounds(10, 240, 0, 2);

        jNPEingabe.setBackground(new java.awt.Color(204, 204, 204));
        // Read-only: digits reach the field only through ButtonPressed(), and the listeners below
        // consume typed keys as well.
        jNPEingabe.setEditable(false);
        jNPEingabe.setFont(new java.awt.Font(parent.fontString, 1, 2*parent.fontSize)); // NOI18N
        jNPEingabe.setHorizontalAlignment(JTextField.CENTER);
        jNPEingabe.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        jNPEingabe.setSelectionColor(new java.awt.Color(102, 255, 102));
        // keyPressed also reports the key as activity; keyReleased and keyTyped are only consumed.
        jNPEingabe.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                jNPEingabeTastatur(evt);
            }
            @Override
            public void keyReleased(KeyEvent evt) {
                TastaturKontrolle(evt);
            }
            @Override
            public void keyTyped(KeyEvent evt) {
                TastaturKontrolle(evt);
            }
        });
        numberPad.add(jNPEingabe);
        jNPEingabe.setBounds(10, 278, 4, 18);

        add(numberPad);
        numberPad.setBounds(0, 0, 0, 0);

        userLabel.setFont(new Font(parent.fontString, 1, parent.fontSize)); // NOI18N
        add(userLabel);
        userLabel.setBounds(0, 0, 0, 0);

        // pack() sizes the dialog from its contents; the constructor then overrides this with the
        // full-screen bounds.
        pack();
    }

   /**
     * Fenster geschlossen...
     * @param evt
     */
    private void exitForm(WindowEvent evt) {
    }

    /**
     * Wrapper zur Kontrolle des Threadtimers
     */
    public void startTimer() {
        // A new thread per call; the threads follow one another because the next one is only
        // started after an answer or the start key.
        Thread timer = new Thread(this);
        // Set before start() so input is blocked from the request onward, until run() clears it
        // after showing the picture.
        taskrun = true;
        timer.start();
    }

    /**
     * Threadtimer
     */
    public void run() {
        // Both branches only sleep and update components; an interrupt during any sleep logs and
        // ends the application.
        try {
            // Demo branch, run once: at least 44 s of fixed pauses plus the pointer movements,
            // ending with the start key visible.
            if (demoflag) { // Demomodus
               // mtk gets the current pointer position and a target screen position in each
               // MausSpur call, followed by a MausTasteRunter and MausTasteHoch pair around each
               // simulated entry.
               MausTastaturKontrolle mtk = new MausTastaturKontrolle();
               ButtonOK.setEnabled(true);
               // taskrun stays true for the whole demo, so ButtonPressed() ignores any key press;
               // the field text is written directly instead.
               taskrun = true;
               disablenumberPad();
               countDownSound = new SoundPlay("/ixmetro/wav/Modul_2SS/2SSA01.wav");
               Thread.sleep(500);
               countDownSound.start();
               // Images are loaded here on the first run, so they exist before the test branch
               // indexes leerImage and listImage.
               loadImages();
               fortschrittBalken1.setValue(0);
               fortschrittBalken2.setValue(0);
               Thread.sleep(12000);
               // Blank grid of pictures 1-4 as the backdrop for the demo countdown.
               imageLabel.setIcon(leerImage[0]);      // leere Bilder zeigen
               imageLabel.setVisible(true);
               // The previous clip is stopped and released before the field takes a new one.
               if (countDownSound != null) {
                  countDownSound.stop();
                  countDownSound = null;
               }
               countDownSound = new SoundPlay("/ixmetro/wav/Modul_2SS/countdown.wav");
               Thread.sleep(2500);
               countDownSound.start();
               Thread.sleep(300);

               // Same three-step countdown as in the test branch, 1200 ms per step.
               fortschrittBalken1.setValue(33);
               fortschrittBalken2.setValue(33);
               Thread.sleep(1200);
               fortschrittBalken1.setValue(66);
               fortschrittBalken2.setValue(66);
               Thread.sleep(1200);
               fortschrittBalken1.setValue(100);
               fortschrittBalken2.setValue(100);
               Thread.sleep(1200);

               // The demo picture is shown for 500 ms, the same exposure as a test picture.
               imageLabel.setIcon(leerImage[4]);// Demobild zeigen
               imageLabel.setVisible(true);
               Thread.sleep(500);
               imageLabel.setVisible(false);
               Thread.sleep(1000);
               // The keypad looks active during the walkthrough, but taskrun still blocks real
               // input.
               enablenumberPad();
               if (countDownSound != null) {
                  countDownSound.stop();
                  countDownSound = null;
               }
               countDownSound = new SoundPlay("/ixmetro/wav/Modul_2SS/2SSA03.wav");
               countDownSound.start();

               Thread.sleep(12000);

               // The pointer moves from wherever it currently is.
               PointerInfo mousepos = MouseInfo.getPointerInfo();

               // Mauszeiger zur Taste '4' führen
               mtk.MausSpur(mousepos.getLocation().x, mousepos.getLocation().y, (parent.maxWidth + parent.mainWidth)/2 + 2*parent.distance + 3*parent.fontSize/2, (parent.maxHeight - parent.mainHeight)/2 + 5*parent.distance/2 + 10*parent.fontSize/2 + parent.labelHeight);
               mousepos = null;
               // The target was the centre of key 4: the pad origin x
               // (maxWidth+mainWidth)/2+distance plus distance+3*fontSize/2 into the first column.
               Thread.sleep(500);
               mtk.MausTasteRunter();
               // The demonstrated digit is written straight into the field because ButtonPressed()
               // would ignore the key while taskrun is true.
               jNPEingabe.setText("4");
               mtk.MausTasteHoch();

               if (countDownSound != null) {
                  countDownSound.stop();
                  countDownSound = null;
               }
               countDownSound = new SoundPlay("/ixmetro/wav/Modul_2SS/2SSA05.wav");
               countDownSound.start();
               Thread.sleep(5000);

               // Second target: the centre of the OK key, i.e. the pad origin plus
               // 3*distance+6*fontSize to the key and 3*fontSize/2 into it.
               mousepos = MouseInfo.getPointerInfo();
               mtk.MausSpur(mousepos.getLocation().x, mousepos.getLocation().y, (parent.maxWidth + parent.mainWidth)/2 + 4*parent.distance + 15*parent.fontSize/2, (parent.maxHeight - parent.mainHeight)/2 + 13*parent.distance/2 + 22*parent.fontSize/2 + parent.labelHeight);
               mousepos = null;
               Thread.sleep(500);
               mtk.MausTasteRunter();
               // The field is emptied after the press on OK; nothing is scored because
               // ButtonPressed() stays blocked.
               jNPEingabe.setText("");
               mtk.MausTasteHoch();

               fortschrittBalken1.setValue(0);
               fortschrittBalken2.setValue(0);
               Thread.sleep(1000);
               imageLabel.setIcon(leerImage[0]);      // leere Bilder zeigen
               imageLabel.setVisible(true);
               // OK is disabled again so that input stays blocked between the demo and the first
               // picture.
               ButtonOK.setEnabled(false);
               if (countDownSound != null) {
                  countDownSound.stop();
                  countDownSound = null;
               }
               countDownSound = new SoundPlay("/ixmetro/wav/Allgemein/los.wav");
               countDownSound.start();
               Thread.sleep(2000);

               mousepos = MouseInfo.getPointerInfo();
               // The pointer is parked over the panel centre, where the start key appears.
               mtk.MausSpur(mousepos.getLocation().x,mousepos.getLocation().y, parent.maxWidth/2, parent.maxHeight/2 + parent.labelHeight);
               mousepos = null;
               imageLabel.setVisible(false);
               Thread.sleep(3000);
                if (countDownSound != null) {
                countDownSound.stop();
                countDownSound = null;
                }
               // From here on every run() takes the test branch.
               demoflag = false;
               startButton.setVisible(true);
            } else {
               // normale Modulanzeige
               ButtonOK.setEnabled(false);
               // Section timeout: the time from the (shifted) section start to the last Enter is
               // compared with the limit. E.g. in section 1, an Enter 121000 ms after the start
               // moves to section 2 and imagecount 7; in section 3 it moves to section 4 and
               // imagecount 19, which ends the module below.
               if (endtask - beginModulTime >= maxModulTime[2*modulTimeZaehler + 1]) {
                  modulTimeZaehler++;
                  imagecount = maxModulTime[2*modulTimeZaehler];
                  // A jump into a section needs its blank grid here, because the switch in
                  // ButtonPressed() only runs on a regular increment.
                  switch (imagecount) {
                     case 5:
                        leerimagecount = 1;
                        break;
                     case 7:
                        leerimagecount = 2;
                        break;
                     case 13:
                        leerimagecount = 3;
                        break;
                  }
                  // The new section's clock starts now.
                  beginModulTime = System.currentTimeMillis();
               }
               // All pictures answered, or the last section timed out: save, show the finish key
               // for 2 s, then open a new module list dialog and dispose this one.
               if (imagecount > anzTasks) {
                  speicherWerte();
                  jNPEingabe.setText("");
                  finishButton.setVisible(true);
                  Thread.sleep(2000);
                  // The new dialog is stored in parent.modulDialog and shown before this dialog is
                  // hidden and disposed.
                  parent.modulDialog = new ModulListeDialog (parent, true);
                  parent.outTimer.lastAction();
                  parent.modulDialog.setVisible(true);
                  setVisible(false);
                  dispose();
               } else {
                  // Teste Exposition, wenn sie anders läuft (wegen Intervall)
                  if (imagecount == maxModulTime[2*(modulTimeZaehler+1)]) {
                     // Regular arrival at a section's first picture; e.g. after picture 6 is
                     // answered, imagecount 7 equals maxModulTime[4], so the section goes from 1
                     // to 2 and its clock restarts. In section 3 the next start is 19, which
                     // imagecount never reaches on this branch.
                     modulTimeZaehler++;
                     beginModulTime =System.currentTimeMillis();
                  }
                  // Bearbeitung
                  disablenumberPad();
                  // The bars reset to empty before the countdown.
                  fortschrittBalken1.setValue(0);
                  fortschrittBalken2.setValue(0);
                  // Section 2 opens with an extra instruction clip; its 500 + 5000 ms are credited
                  // back to the section clock by adding 5500.
                  if ((leerimagecount == 2) && (imagecount == 7)) {
                    countDownSound = new SoundPlay("/ixmetro/wav/Modul_2SS/2SSB01.wav");
                    Thread.sleep(500);
                    countDownSound.start();
                    Thread.sleep(5000);
                    if (countDownSound!= null) {
                      countDownSound.stop();
                      countDownSound = null;
                    }
                    beginModulTime += 5500;
                  }
                  // Blank grid of the current picture group is shown during the countdown.
                  imageLabel.setIcon(leerImage[leerimagecount]);      // leere Bilder zeigen
                  imageLabel.setVisible(true);
                  // Pictures 1 and 7 start a section with a countdown clip after a 2000 ms pause
                  // and 300 ms of play; other pictures only wait 1300 ms.
                  if ((imagecount == 1) || (imagecount == 7)) {
                     // Pause
                     countDownSound = new SoundPlay("/ixmetro/wav/Modul_2SS/countdown.wav");
                     Thread.sleep(2000);
                     countDownSound.start();
                     Thread.sleep(300);
                  } else {
                     Thread.sleep(1300);
                  }
                  fortschrittBalken1.setValue(33);
                  fortschrittBalken2.setValue(33);
                  Thread.sleep(1200);
                  fortschrittBalken1.setValue(66);
                  fortschrittBalken2.setValue(66);
                  Thread.sleep(1200);
                  fortschrittBalken1.setValue(100);
                  fortschrittBalken2.setValue(100);
                  Thread.sleep(1200);
                  // The picture stays visible for the 500 ms sleep below and is then hidden.
                  imageLabel.setIcon(listImage[imagecount]);      // Bildanzeige
                  imageLabel.setVisible(true);
                  if (countDownSound != null) {
                     countDownSound.stop();
                     countDownSound = null;
                  }
                  // Input is accepted from here on, already while the picture is still visible.
                  taskrun = false;
                  enablenumberPad();
                  ButtonOK.setEnabled(true);
                  Thread.sleep(500);
                  imageLabel.setVisible(false);
                  // Answer time is measured from the moment the picture disappears.
                  beginTaskTime = System.currentTimeMillis();
                  // The section clock moves 4700 ms later, so part of the fixed display sequence
                  // (1300 or 2300 ms wait, 3600 ms of bars, 500 ms exposure) is not counted
                  // against the limit.
                  beginModulTime += 4700;
               }
            }
        } catch (InterruptedException e) {
            // Any interrupt logs and exits the whole application.
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Prozessfehler 007!", e);
            System.exit(0);
      }
  }

   /**
     * Moduldialog starten...
     * Hintergrund hell, Demo-Hinweis ausblenden
     * Fortschrittsbalken zeigen
     * Beginn der Zeitzählung
     * @param evt
     */
    private void startModul(ActionEvent evt) {
      // The click counts as user activity.
      parent.outTimer.lastAction();
      // The demo headline disappears and the backgrounds switch from the pale yellow of the demo
      // to near-white.
      demoLabel.setVisible(false);
      userLabel.setBackground(new java.awt.Color(254, 254, 254));
      taskLabel.setBackground(new java.awt.Color(254, 254, 254));
      versionLabel.setBackground(new java.awt.Color(254, 254, 254));
      lizenzLabel.setBackground(new java.awt.Color(254, 254, 254));
      // The logo without the '-g' suffix replaces the demo variant.
      logoLabel.setIcon(new ImageIcon(getClass().getResource("/birte2/images/navigation/BIRTELogo" + parent.picSize + ".gif")));
      SSPanel.setBackground(new java.awt.Color(254, 254, 254));
      setBackground(new java.awt.Color(254, 254, 254));

      startButton.setVisible(false);
      fortschrittBalken1.setVisible(true);
      fortschrittBalken2.setVisible(true);
      jNPEingabe.requestFocus();
      ButtonOK.setEnabled(true);
      // The section 1 clock starts at the click.
      beginModulTime = System.currentTimeMillis();
      // On the first start endtask is still 0, since the demo never reaches scoring, so the
      // difference is negative and this block does not run; it repeats the jump logic of run().
      if (endtask - beginModulTime >= maxModulTime[2*modulTimeZaehler + 1]) {
         modulTimeZaehler++;
         imagecount = maxModulTime[2*modulTimeZaehler];
         switch (imagecount) {
            case 5:
               leerimagecount = 1;
               break;
            case 7:
               leerimagecount = 2;
               break;
            case 13:
               leerimagecount = 3;
               break;
         }
         beginModulTime= System.currentTimeMillis();
      }
      // Section 1 selects the 120000 ms limit at maxModulTime[3], and correct answers count into
      // modulLoesungen[1].
      modulTimeZaehler = 1;
      // Starts the thread for picture 1; taskrun becomes true, so input stays blocked until the
      // picture has been shown.
      startTimer();
    }

   /**
     * Beenden des Moduls (ohne Funktion)
     * @param evt
     */
     private void beendeModul(ActionEvent evt) {
     }

  /**
    * alle Buttons melden sich hier
    * Auswertung des Kommandos...
    * @param evt
    */
    private void ButtonPressed(ActionEvent evt) {
      // Digit keys carry their label as command; OK and Del carry "Enter" and "Del".
      String bcommand = evt.getActionCommand();
      String evalue = jNPEingabe.getText();
      long zeitCut = 0;
      long zeitCutIndex = 0;
      // Every click counts as activity, even one that is ignored below.
      parent.outTimer.lastAction();
      // Input is accepted only between a shown picture and the next Enter: OK enabled and taskrun
      // false. During the demo and the presentation every key is ignored.
      if (ButtonOK.isEnabled() && !taskrun) {

         // Del removes the last digit; on an empty field nothing happens.
         if ("Del".equals(bcommand)) {
            if (evalue.length() > 0) {
               jNPEingabe.setText(evalue.substring(0, evalue.length()-1));
            }
         } else if ("Enter".equals(bcommand)) {
            // Enter on an empty field is ignored, so a picture cannot be passed without an input.
            if (evalue.length() > 0) {
              // The Enter time feeds both the answer time and the section-timeout check in the
              // next run().
              endtask = System.currentTimeMillis(); // Bearbeitungsende für imagecount
              // taskrun was already checked above; an imagecount above 18 is not scored.
              if (! taskrun && imagecount <= anzTasks) {
                endtask = System.currentTimeMillis();  // Bearbeitungsende für imagecount
                // Example: picture 3 answered with 9 after 2400 ms appends <3;9;2400>.
                loesungString.append("<");
                loesungString.append(imagecount);
                loesungString.append(";");
                // The field only holds 1-3 keypad digits, so parsing yields 0..999; leading zeros
                // are dropped, e.g. "09" gives 9.
                int eingabeZahl = Integer.parseInt(jNPEingabe.getText());
                loesungString.append(eingabeZahl);
                loesungString.append(";");
                // Time from the picture being hidden until Enter.
                zeitCut = (endtask - beginTaskTime);
                loesungString.append(zeitCut);
                loesungString.append(">");
                jNPEingabe.setText("");
                // Only scored answers reduce nichtBearbeitet, so pictures skipped by a timeout
                // stay counted as not answered.
                nichtBearbeitet--;
              // Lösung?
                if (eingabeZahl == loesung[imagecount]) {
                  loeswerte[imagecount] = 2;
                  richtigeLoesung++;
                  // Counted for the current section 1-3.
                  modulLoesungen[modulTimeZaehler]++;
                } else {
                  // Wrong input: the picture's fehlerKat row is scanned in pairs and the scan
                  // stops once a key exceeds the input; a matching key increments the counter of
                  // its category.
                  loeswerte[imagecount] = 1;
                // Fehler?
                  for (int ii = 0;
                   ii < fehlerKat[imagecount].length/2 && eingabeZahl >= fehlerKat[imagecount][2*ii]; ii++) {
                    // Example for picture 3 and input 8: keys 0, 2, 4 and 5 are passed, 8 matches
                    // and fehlerKatZaehler[4] is incremented, then key 10 ends the loop.
                    if (eingabeZahl == fehlerKat[imagecount][2*ii]) {
                    fehlerKatZaehler[fehlerKat[imagecount][2*ii + 1]]++;
                  // i.e. 2*i+1 ist der Code für die Kategorie
                    }
                  }
                }
              // Einstufung der Reaktionszeit
                zeitCutIndex = 5;
                // Reaction-time class: the first of the picture's four cut-offs that the time does
                // not exceed gives class 1-4, and none gives class 5. For picture 1 (2797, 3516,
                // 4532, 6359 ms), 3000 ms is class 2 and 7000 ms is class 5.
                for (int ii =0; ii<4 && zeitCutIndex == 5; ii++) {
                   if (zeitCut <= zeitCutsIntervalle[imagecount][ii]) {
                      zeitCutIndex = ii+1;
                   }
                }
                // The summed classes are averaged over the answered pictures in speicherWerte().
                ZSS_T += zeitCutIndex;
                // nächstes Bild
                imagecount++;
                // Crossing into a new picture group needs its blank grid; timeout jumps set it in
                // run() instead.
                switch (imagecount) {
                   case 5:
                     leerimagecount = 1;
                     break;
                   case 7:
                      leerimagecount = 2;
                      break;
                   case 13:
                      leerimagecount = 3;
                      break;
                }
                // Starts the presentation of the next picture, or the save path when imagecount
                // has reached 19; startTimer() sets taskrun true, which blocks further keys at
                // once.
                startTimer();
              }
              if (taskrun) {
                 jNPEingabe.setText("");
              }
            }
         } else if (evalue.length()<3) {
              // Any other key is a digit, appended only while the field holds fewer than 3
              // characters, so inputs go up to 999.
              jNPEingabe.setText(evalue + bcommand);
         }
      }
    }

  /**
     * Tastatureingaben verwerfen
     * @param evt
     */
    private void jNPEingabeTastatur(KeyEvent evt) {
      int keycode = evt.getKeyCode();
      // Physical keys count as activity but are consumed, so only the on-screen keypad enters
      // digits.
      parent.outTimer.lastAction();
      keycode++;
      evt.consume();
    }

    /** Abfangen der Tastatur im numberPad
     *
     * @param evt
     */
    private void TastaturKontrolle(KeyEvent evt) {
      // Typed and released keys are discarded as well.
      evt.consume();
    }

   /**
     * Nur zum Test des Moduls
     * @param args
     */
    public static void main(String args[]) {
        // Test entry: builds the dialog on the event thread with the MainFrame instance as owner,
        // which starts the demo at once.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new ModulSSDialog(MainFrame.getInstance(), true).setVisible(true);
            }
        });
    }

    /**
     * Ausgrauen der Buttons
     */
   private void disablenumberPad() {
      // Disabled JButtons fire no action events; OK's state is also checked in ButtonPressed(), so
      // disabling it blocks every key.
      button7.setEnabled(false);
      button8.setEnabled(false);
      button9.setEnabled(false);
      button4.setEnabled(false);
      Button5.setEnabled(false);
      Button6.setEnabled(false);
      Button1.setEnabled(false);
      Button2.setEnabled(false);
      Button3.setEnabled(false);
      Button0.setEnabled(false);
      ButtonDel.setEnabled(false);
      ButtonOK.setEnabled(false);
    }

   /**
     * Einschalten der Buttons
     */
    private void enablenumberPad() {
      // run() calls this once a picture has been shown, and in the demo while taskrun still blocks
      // input.
      button7.setEnabled(true);
      button8.setEnabled(true);
      button9.setEnabled(true);
      button4.setEnabled(true);
      Button5.setEnabled(true);
      Button6.setEnabled(true);
      Button1.setEnabled(true);
      Button2.setEnabled(true);
      Button3.setEnabled(true);
      Button0.setEnabled(true);
      ButtonDel.setEnabled(true);
      ButtonOK.setEnabled(true);
    }

  /**
     * Speicherung der Ergebnisse
     * exklusiv für dieses Modul...
     */
    private void speicherWerte() {
      // The first connection stores the answer string for user userData[0]; any failure here or
      // below logs and exits the application.
      try {
         dataBase = new BirteDataBase(parent.userData[0]);
      } catch (Exception ex) {
         Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 003!", ex);
         System.exit(0);
      }
      try {
        // Category counters 1..26 joined with ':'; index 0 is left out.
        String fehlerKatString = ""+fehlerKatZaehler[1];
        for (int i = 2; i<27; i++) {
           fehlerKatString += ":"+fehlerKatZaehler[i];
        }

        // One digit per picture 1..18 joined with 'v', e.g. 2v1v0... for correct, wrong, not
        // answered.
        StringBuilder loesString=new StringBuilder("");
        loesString.append(loeswerte[1]);
        for (int i = 2; i<=anzTasks; i++) {
           loesString.append("v").append(loeswerte[i]);
        }
        // Summary record placed in front of the per-answer records: categories, not answered,
        // correct, share correct per section (count divided by its six pictures, e.g. 4 gives
        // 0.666...), mean reaction-time class over the answered pictures, and the per-picture
        // results.
        loesungString.insert(0,"<"+fehlerKatString+":"+nichtBearbeitet+":"+richtigeLoesung+
            ":"+(modulLoesungen[1] /6.) +":"+(modulLoesungen[2] /6.) + ":"+
            (modulLoesungen[3] /6.) +":"+(ZSS_T / (18.-nichtBearbeitet))+":"+loesString+">");
        fehlerKatString=null;

        // Stored under module number 4.
        dataBase.speicherEingaben(parent.userData[0], loesungString.toString(), 4);
      } catch (Exception ex) {
         Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler ("
               + parent.userData[0] + ") 003!", ex);
         System.exit(0);
      }
      // Closed before the second connection opens with the module list.
      dataBase.closeDB();
      try {
         // The second connection updates the module list entry of this user.
         dataBase = new BirteDataBase(parent.userData[0], parent.modulListe);
      } catch (Exception ex) {
         Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler ("
                  + parent.userData[0] + ") 004!", ex);
         System.exit(0);
      }
      try {
         // Nine or more of the 18 pictures left unanswered selects the warning flag instead of the
         // normal one.
         if (nichtBearbeitet>=9) {
            dataBase.setzeModulFlagWarn(parent.userData, 4);
         } else {
            dataBase.setzeModulFlag(parent.userData, 4);
         }
      } catch (Exception ex) {
         Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler ("
               + parent.userData[0] + ") 004!", ex);
         System.exit(0);
      }
      dataBase.closeDB();
    }

    /**
     * Laden der Bilder passend zur Bildgröße
     */
    private void loadImages() {
        // Indexes 0-3 are the blank grids selected by leerimagecount; index 4 is the demo picture.
        leerImage = new ImageIcon[5]; // zum Löschen und stellvertretend für Demo
        // Each resource name ends with parent.picSize, so the pictures match the size the main
        // window works with.
        leerImage[0] = new ImageIcon(getClass().getResource("/ixmetro/images/Modul_2SS/2SS-V1-" + parent.picSize + ".gif"));
        leerImage[1] = new ImageIcon(getClass().getResource("/ixmetro/images/Modul_2SS/2SS-V2-" + parent.picSize + ".gif"));
        leerImage[2] = new ImageIcon(getClass().getResource("/ixmetro/images/Modul_2SS/2SS-V3-" + parent.picSize + ".gif"));
        leerImage[3] = new ImageIcon(getClass().getResource("/ixmetro/images/Modul_2SS/2SS-V4-" + parent.picSize + ".gif"));
        leerImage[4] = new ImageIcon(getClass().getResource("/ixmetro/images/Modul_2SS/2SS-demo-" + parent.picSize + ".gif")); // für Demo
        // One slot per picture number; slot 0 stays null because imagecount starts at 1.
        listImage = new ImageIcon[anzTasks + 1];
        listImage[0] = null;
        for (int i = 1; i<=anzTasks; i++)
        {
           // Picture numbers are padded to two digits, e.g. 3 gives 2SS-03-<picSize>.gif and 12
           // gives 2SS-12-<picSize>.gif.
           if (i<10) {
              listImage[i] = new ImageIcon(getClass().getResource("/ixmetro/images/Modul_2SS/2SS-0" + i + "-" + parent.picSize + ".gif"));
           } else {
              listImage[i] = new ImageIcon(getClass().getResource("/ixmetro/images/Modul_2SS/2SS-" + i + "-" + parent.picSize + ".gif"));
           }
        }
      }

    // Variables declaration - do not modify
    private JButton Button0;
    private JButton Button1;
    private JButton Button2;
    private JButton Button3;
    private JButton Button5;
    private JButton Button6;
    public JButton ButtonDel;
    public JButton ButtonOK;
    private JPanel SSPanel;
    private JButton button4;
    private JButton button7;
    private JButton button8;
    private JButton button9;
    public JButton finishButton;
    public JProgressBar fortschrittBalken1;
    public JProgressBar fortschrittBalken2;
    /**
     * Shows the blank grids, the test pictures and the demo picture, swapped and hidden by run().
     */
    private JLabel imageLabel;
    /**
     * Serves as the answer buffer: ButtonPressed() appends and removes digits and reads it on
     * Enter.
     */
    public JTextField jNPEingabe;
    private JSeparator jSeparator1;
    private JPanel numberPad;
    private JButton startButton;
    private JLabel taskLabel;
    private JLabel userLabel;
    /**
     * Created in the constructor rather than in initComponents(), like the version, licence and
     * logo labels.
     */
    private JLabel demoLabel;
    private JLabel logoLabel;
    private JLabel versionLabel;
    private JLabel lizenzLabel;
    // End of variables declaration

}

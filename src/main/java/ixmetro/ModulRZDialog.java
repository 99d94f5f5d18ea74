/*
 * Runs a timed backward-counting test inside a full-screen, undecorated AWT dialog. The
 * constructor lays out the screen and starts a worker thread that plays a narrated demo and moves
 * the pointer through a sample answer. The start button then begins nine tasks: run plays each
 * task's sound with the number pad disabled, then enables it. ButtonPressed collects up to three
 * digits and, on OK, records the answer, its error category and its reaction-time bracket before
 * starting run again for the next task. Once the task count or the time limit is reached,
 * speicherWerte writes a summary to the database and the module list dialog opens. The worker
 * thread and the button handlers share taskrun, aufgabenZaehler, eingabeString and the enabled
 * state of ButtonOK, and these together decide whether input is accepted.
 */
package ixmetro;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.MouseInfo;
import java.awt.PointerInfo;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

public final class ModulRZDialog extends Dialog implements Runnable {

    private Boolean demoflag = true;	// Beschreibung der Aufgabe mit Demo bei true
    private int aufgabenZaehler = 0;	// Zählt die gestellten Aufgaben
    private MainFrame parent;			// Handler zur aufrufenden Frame-Instanz
    private SoundPlay countDownSound;	// anzuzeigenden Sound vorbereiten	
    /**
     * Set to true by startTimer before each worker thread starts, and cleared only at the end of a
     * task presentation in run. It stays true from the demo until the first task has been
     * presented, so the demo's scripted clicks are ignored.
     */
    private Boolean taskrun = false;	// nur wenn false Eingaben möglich sind
    public final class Eingabefeld extends Canvas {
        // Ausgabe-Canvas für Modul 2
        public Eingabefeld() {
            // Konstrukt
            setBounds(parent.distance, parent.distance, parent.mainWidth-2*parent.distance, ((parent.mainHeight-2*parent.distance)/2)+3*parent.fontSize);
            // Same near-white colour as ZHPanel, so the canvas blends into the panel around the
            // drawn box.
            setBackground(new Color(254, 254, 254));
            // Kept hidden until run shows it, during the demo and again after each task's sound
            // has played.
            setVisible(false);
        }

        @Override
        public void paint(Graphics g) {
            // Equals half the canvas width, so this is the horizontal centre. mittey sits
            // 3*fontSize above the canvas bottom, because the canvas height is this half-height
            // plus 3*fontSize. Example: mainHeight 600, distance 10, fontSize 20 gives mittey 290,
            // a canvas height of 350, and a box spanning y 170 to 330.
            int mittex = (parent.mainWidth - 2*parent.distance)/2;                  // X-Mittelpunkt ZH-Panel
            int mittey = (parent.mainHeight - 2*parent.distance)/2;                 // y-Mittelpunkt ZH-Feld
            Font font = new Font(parent.fontString, Font.BOLD, 4*parent.fontSize);  // TestZiffern in fetter Schrift
            g.setFont(font);
            FontMetrics fm = getFontMetrics(font);
            // Outer square of 8*fontSize per side, filled black, from mittex±4*fontSize and from
            // mittey-6*fontSize to mittey+2*fontSize.
            int x3[] = {mittex-4*parent.fontSize, mittex+4*parent.fontSize, mittex+4*parent.fontSize, mittex-4*parent.fontSize};
            int y3[] = {mittey-6*parent.fontSize, mittey-6*parent.fontSize, mittey+2*parent.fontSize, mittey+2*parent.fontSize};
            g.setColor(new Color(0, 0, 0));
            g.fillPolygon(x3, y3, 4);
            // Same square inset by distance on every side, so the gray fill leaves a black frame
            // that is distance pixels wide.
            int x4[] = {mittex-4*parent.fontSize+parent.distance, mittex+4*parent.fontSize-parent.distance, mittex+4*parent.fontSize-parent.distance, mittex-4*parent.fontSize+parent.distance};
            int y4[] = {mittey-6*parent.fontSize+parent.distance, mittey-6*parent.fontSize+parent.distance, mittey+2*parent.fontSize-parent.distance, mittey+2*parent.fontSize-parent.distance};
            g.setColor(new Color(192, 192, 192));
            g.fillPolygon(x4, y4, 4);
            g.setColor(new Color(0, 0, 0));
            // Centred horizontally by subtracting half the rendered width. The baseline sits
            // 3*fontSize above mittey, in the upper half of the box.
            g.drawString(anzeigeNummer, mittex - fm.stringWidth(anzeigeNummer)/2, mittey - 3*parent.fontSize);
        }

        /**
         * Only stores the text; the caller must request a repaint for the change to appear, as
         * every caller here does.
         */
        public void setzeNummer(String nummer) {
            // Übernahme der angegebenen Zahl
            anzeigeNummer = nummer;
        }

        /**
         * AWT routes repaint requests on a Canvas through update, whose default clears the area
         * before painting. The override draws the full frame only while newTask is true and the
         * demo is over. Otherwise it repaints just the gray interior and the text without
         * clearing, so the black frame stays. Its baseline sits at mittey-fontSize+distance, lower
         * than in paint; with fontSize 20 and distance 10 that is mittey-10 versus mittey-60.
         */
        @Override
        public void update(Graphics g) {
            if (newTask && !demoflag) {
                paint(g);
            }
            else {
                int mittex = (parent.mainWidth - 2*parent.distance)/2;                  // X-Mittelpunkt ZH-Panel
                int mittey = (parent.mainHeight - 2*parent.distance)/2;                 // y-Mittelpunkt ZH-Feld
                Font font = new Font(parent.fontString, Font.BOLD, 4*parent.fontSize);  // TestZiffern in fetter Schrift
                g.setFont(font);
                FontMetrics fm = getFontMetrics(font);
                int x4[] = {mittex-4*parent.fontSize+parent.distance, mittex+4*parent.fontSize-parent.distance, mittex+4*parent.fontSize-parent.distance, mittex-4*parent.fontSize+parent.distance};
                int y4[] = {mittey-6*parent.fontSize+parent.distance, mittey-6*parent.fontSize+parent.distance, mittey+2*parent.fontSize-parent.distance, mittey+2*parent.fontSize-parent.distance};
                g.setColor(new Color(192, 192, 192));
                g.fillPolygon(x4, y4, 4);
                g.setColor(new Color(0, 0, 0));
                g.drawString(anzeigeNummer, mittex - fm.stringWidth(anzeigeNummer)/2, mittey-1*parent.fontSize+parent.distance);
            }
        }
        /**
         * Read by update when AWT actually runs it, not when repaint is called. run and
         * ButtonPressed set it around their repaint requests.
         */
        public boolean newTask = true;
        /**
         * Starts empty, so the first paint draws only the box.
         */
        private String anzeigeNummer = "";
    };

    /**
     * The single display canvas, created in initComponents and placed inside ZHPanel.
     */
    private Eingabefeld EingabeAufgabe;
    /**
     * Set once the pad is enabled for a task, so the reaction time measured on OK excludes the
     * sound playback.
     */
    private long beginTaskTime;    // Systemzeit zum Start der Aufgabenpräsentation
    /**
     * Baseline for the 150 s limit. startModul sets it, and run pushes it forward by each task's
     * presentation time, so presentation time is not counted against the limit.
     */
    private long beginModulTime = 0L; // Kompletter Prüfungszeitraum
    private int maxModulTime = 150000; // Prüfungsdauer
    /**
     * Indexed by task number: milliseconds the pad stays locked while the task sound plays, for
     * example 5000 ms for task 1.
     */
    private int[] zeiten = {0, 5000, 7000, 6000, 6000, 6200, 6800, 6200, 6100, 6200};
    /**
     * Digits typed for the current task, at most three, so Integer.parseInt never sees more than
     * 999.
     */
    private StringBuilder eingabeString = new StringBuilder("");
    /**
     * Accumulates one record per answered task in the form <task;input;ms>. speicherWerte later
     * puts a summary header in front.
     */
    private StringBuilder loesungString = new StringBuilder("");
    private int anzTasks = 10;      // Anzahl der zu stellenden Aufgaben inkl. Demo
    private JLabel demoLabel;
    private JLabel logoLabel;
    private JLabel versionLabel;
    private JLabel lizenzLabel;
    /**
     * Opened and closed twice inside speicherWerte; it holds no connection between calls.
     */
    private BirteDataBase dataBase;
    /**
     * Decremented once per answered task. The remainder feeds the summary and the warning
     * threshold in speicherWerte.
     */
    private int nichtBearbeitet = 9; // Anzahl der nicht bearbeiteten Aufgaben
    private int richtigeLoesung = 0;
    /**
     * Compared with the parsed input for the current task; a match marks the answer correct.
     */
    private int[] loesung = {0, 15, 64, 49, 76, 70, 44, 59, 77, 79, 0};  // Lösungen der Aufgaben 1-9
    /**
     * speicherWerte writes only entries 1 through 9, joined by "v".
     */
    private int[] loeswerte = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}; // =2 richtig, =1 falsch =0 nicht bearbeitet
    /**
     * Running sum of the reaction-time bracket indices (1 to 5) over all answered tasks.
     */
    private long ZRZ_T = 0L;
    /**
     * Group 1 counts correct answers to tasks 3, 4, 7 and 9; group 2 counts tasks 5, 6 and 8.
     */
    private int[] modulLoesungen = {0, 0, 0};   // [1], [2]: richtige Lösungen je Aufgabengruppe
    /**
     * One counter per error category index, 0 to 26. The category numbers come from fehlerKat, and
     * speicherWerte writes entries 1 to 26.
     */
    private int[] fehlerKatZaehler = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    // Zeitintervalle in Millisekunden für Rückwärts-Zählen in 4 Abschnitten für Aufg. 1..9
    private double[][] zeitCutsIntervalle = {{0.0, 0.0, 0.0, 0.0},
    {4063.0, 5097.0, 6414.0, 9484.0},
    {4906.0, 6279.0, 8215.0, 11367.0},
    {4875.0, 6453.0, 8468.5, 11719.0},
    {4927.5, 6364.5, 8078.0, 11322.0},
    {4404.0, 5474.0, 6998.0, 9941.0},
    {4125.0, 5468.0, 7120.0, 10024.0},
    {4969.0, 6297.0, 8091.0, 11219.0},
    {4313.0, 5781.0, 7719.0, 10946.0},
    {5031.0, 6375.0, 7985.0, 10797.0}
    };
    // Paare aus Eingabewert und Fehlerkategorie, aufsteigend nach Eingabewert
    private int[][] fehlerKat = {{0, 0},
    {0, 26, 16, 3, 17, 3, 19, 3, 51, 2, 100, 26},
    {0, 26, 46, 2, 65, 3, 66, 3, 68, 3, 100, 26},
    {0, 26, 50, 3, 51, 3, 53, 3, 94, 2, 100, 26},
    {0, 26, 67, 2, 77, 3, 78, 3, 80, 3, 100, 26},
    {0, 26, 60, 4, 69, 4, 71, 3, 72, 3, 74, 3, 100, 26},
    {0, 26, 43, 4, 45, 3, 46, 3, 48, 3, 54, 2, 100, 26},
    {0, 26, 60, 3, 61, 3, 63, 3, 95, 2, 100, 26},
    {0, 26, 76, 4, 78, 3, 79, 3, 81, 3, 86, 2, 87, 2, 100, 26},
    {0, 26, 80, 3, 81, 3, 83, 3, 97, 2, 100, 26},
    };

    /**
     * taskrun is raised here, before the thread exists, so ButtonPressed rejects input from the
     * moment a task or the demo begins. The same Runnable serves both the demo and every task;
     * demoflag selects the branch.
     */
    public void startTimer() {
        Thread timer = new Thread(this);
        taskrun = true;
        timer.start();
    }

    /**
     * Runs on its own thread each time. Every pass either plays the demo, presents the next task,
     * or ends the module when the limits are hit.
     */
    public void run() {
        try {
            // Demo path. It runs once from the constructor and ends by clearing demoflag and
            // showing the start button.
            if (demoflag) {
                // Prüfungsbeginn mit Beschreibungsdemo
                demoLabel.setVisible(true);
                // Drives the real pointer and mouse button, so the demo shows clicks on the
                // on-screen pad.
                MausTastaturKontrolle mtk = new MausTastaturKontrolle();
                // Shows OK as enabled. The scripted clicks still do nothing, because taskrun stays
                // true for the whole demo.
                ButtonOK.setEnabled(true);
                taskrun = true;
                countDownSound = new SoundPlay("/ixmetro/wav/Modul_2RZ/2RZ01.wav");
                countDownSound.start();
                // Fixed sleeps set the pacing: the ear icon appears 10.5 s after the first sound
                // starts and hides 4.5 s later, and then the display canvas is shown.
                Thread.sleep(10500);
                ohrLabel.setVisible(true);
                Thread.sleep(4500);
                ohrLabel.setVisible(false);
                EingabeAufgabe.setVisible(true);
                // Every sound change stops the previous player and drops the reference before
                // creating the next one.
                countDownSound.stop();
                countDownSound = null;
                countDownSound = new SoundPlay("/ixmetro/wav/Modul_2RZ/2RZ02.wav");
                countDownSound.start();
                Thread.sleep(5000);
                PointerInfo mousepos = MouseInfo.getPointerInfo();
                // Target x is the pad's left edge plus 3*distance+7.5*fontSize, and target y is
                // the pad's top plus about 4.5*fontSize. Both fall roughly on the centre of the
                // key labelled 6 in the right-hand column.
                mtk.MausSpur(mousepos.getLocation().x, mousepos.getLocation().y,
                        ((parent.maxWidth + parent.mainWidth) / 2) + 4 * parent.distance + 15 * parent.fontSize / 2,
                        ((parent.maxHeight - parent.mainHeight) / 2) + 7 * parent.distance / 2 + 9 * parent.fontSize / 2 + parent.labelHeight);
                mousepos = null;
                Thread.sleep(500);
                mtk.MausTasteRunter();
                mtk.MausTasteHoch();
                // The digit is written to the display directly, because the simulated click is
                // blocked by the taskrun guard in ButtonPressed.
                EingabeAufgabe.setzeNummer("6");
                EingabeAufgabe.repaint();
                countDownSound.stop();
                countDownSound = null;
                countDownSound = new SoundPlay("/ixmetro/wav/Modul_2RZ/2RZ03.wav");
                countDownSound.start();
                Thread.sleep(2500);
                mousepos = MouseInfo.getPointerInfo();
                // The y target drops to about 6.5*distance+11*fontSize below the pad's offset,
                // roughly the centre of the OK key in the bottom row.
                mtk.MausSpur(mousepos.getLocation().x, mousepos.getLocation().y,
                        ((parent.maxWidth + parent.mainWidth) / 2) + 4 * parent.distance + 15 * parent.fontSize / 2,
                        ((parent.maxHeight - parent.mainHeight) / 2) + 13 * parent.distance / 2 + 22 * parent.fontSize / 2 + parent.labelHeight);
                mousepos = null;
                Thread.sleep(500);
                mtk.MausTasteRunter();
                EingabeAufgabe.setVisible(false);
                mtk.MausTasteHoch();
                countDownSound.stop();
                countDownSound = null;
                countDownSound = new SoundPlay("/ixmetro/wav/Allgemein/los.wav");
                countDownSound.start();
                Thread.sleep(2000);
                mousepos = MouseInfo.getPointerInfo();
                // Moves the pointer to the screen centre, where the start button is about to
                // appear.
                mtk.MausSpur(mousepos.getLocation().x, mousepos.getLocation().y,
                        parent.maxWidth / 2, (parent.maxHeight / 2) + parent.labelHeight);
                mousepos = null;
                Thread.sleep(3000);
                countDownSound.stop();
                countDownSound = null;
                // Cleared before the start button is shown, so the pass triggered by startModul
                // takes the task branch.
                demoflag = false;
                startButton.setVisible(true);
            } else {
                // Hides the display while the next task is prepared. It is shown again only when
                // input is allowed.
                EingabeAufgabe.setVisible(false);
                aufgabenZaehler++;
                // The counter is incremented before this test, so tasks 1 to 9 are presented and
                // the pass after task 9's OK reaches 10 and ends the module. The time test ends it
                // early once 150000 ms of non-presentation time has passed.
                if ((aufgabenZaehler >= anzTasks) || (System.currentTimeMillis() - beginModulTime >= maxModulTime)) {
                    // Auswertung der Ergebnisse, falls Testende erreicht
                    speicherWerte();
                    if (countDownSound != null) {
                        countDownSound.stop();
                        countDownSound = null;
                    }
                    // Locking OK also blocks every key, because ButtonPressed accepts input only
                    // while ButtonOK is enabled.
                    ButtonOK.setEnabled(false);
                    finishButton.setVisible(true);
                    Thread.sleep(2000);
                    // The follow-up dialog is opened before this one is hidden and disposed, so
                    // there is no gap between the two screens.
                    parent.modulDialog = new ModulListeDialog(parent, true);
                    parent.outTimer.lastAction();
                    parent.modulDialog.setVisible(true);
                    setVisible(false);
                    dispose();
                } else {
                    // The pad stays locked for the 0.5 s lead time and the whole sound, so no
                    // input can reach the previous answer state.
                    disablenumberPad();
                    // eingabeString was emptied on OK, so this blanks the number shown in the box.
                    EingabeAufgabe.setzeNummer(eingabeString.toString());
                    EingabeAufgabe.newTask = true;
                    EingabeAufgabe.repaint();
                    EingabeAufgabe.newTask = false;

                    Thread.sleep(500); // Warte Vorabzeit 0,5 s vor Sound ab

                    if (countDownSound != null) {
                        countDownSound.stop();
                        countDownSound = null;
                    }
                    // The file name is built from the task number, for example task 3 loads
                    // ".../2RZ003.wav".
                    countDownSound = new SoundPlay("/ixmetro/wav/Modul_2RZ/2RZ00" + aufgabenZaehler + ".wav");
                    countDownSound.start();
                    ohrLabel.setVisible(true);

                    // The pad stays locked for the task's presentation time, taken from zeiten.
                    Thread.sleep(zeiten[aufgabenZaehler]);

                    // Advances the time baseline by the same amount slept above, so the check at
                    // the top of run excludes presentation time.
                    beginModulTime = beginModulTime + zeiten[aufgabenZaehler];  // Verstrichene Zeit berechnen
                    ohrLabel.setVisible(false);
                    enablenumberPad();
                    // Taken after enabling the pad, so the reaction time starts when input is
                    // possible.
                    beginTaskTime = System.currentTimeMillis();
                    EingabeAufgabe.setVisible(true);
                }
                // Reopens input only after a task has been presented or the module has ended. The
                // demo branch never reaches this line.
                taskrun = false;
            }
        } catch (InterruptedException e) {
            // An interrupted sleep terminates the whole program after logging.
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Prozessfehler 007!", e);
            System.exit(0);
        }
    }

    /** Creates new form ModulRZDialog */
    public ModulRZDialog(MainFrame parent, boolean modal) {
        super(parent, modal);
        // Must come before initComponents, which reads parent for sizes and creates Eingabefeld,
        // whose constructor also uses parent.
        this.parent = parent;
        initComponents();
        // The version label sits right of the main panel at its top edge, and the logo sits
        // 4*fontSize above it in the same column.
        versionLabel = new JLabel();
        versionLabel.setHorizontalAlignment(SwingConstants.CENTER);
        versionLabel.setFont(new Font(parent.fontString, Font.PLAIN, parent.fontSize - parent.smallSize));
        versionLabel.setBackground(new Color(255, 255, 204));
        versionLabel.setBounds((parent.maxWidth + parent.mainWidth) / 2 + 5 * parent.distance + 3 * parent.fontSize, (parent.maxHeight - parent.mainHeight) / 2, 6 * parent.fontSize, parent.labelHeight);
        versionLabel.setText(parent.birteVersion);
        this.add(versionLabel);
        lizenzLabel = new JLabel();
        lizenzLabel.setHorizontalAlignment(SwingConstants.CENTER);
        lizenzLabel.setFont(new Font(parent.fontString, Font.PLAIN, parent.fontSize));
        lizenzLabel.setBackground(new Color(255, 255, 204));
        // Spans the panel width plus 3*fontSize on each side, just below the panel.
        lizenzLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 - 3 * parent.fontSize, (parent.maxHeight + parent.mainHeight) / 2 + parent.labelHeight + parent.fontSize, parent.mainWidth + 6 * parent.fontSize, parent.labelHeight);
        lizenzLabel.setText(parent.lizenzText);
        this.add(lizenzLabel);
        logoLabel = new JLabel();
        logoLabel.setBackground(new Color(255, 255, 255));
        logoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        logoLabel.setVerticalAlignment(SwingConstants.TOP);
        logoLabel.setFocusable(false);
        logoLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        // The demo screen loads the logo file with the "-g" suffix; startModul replaces it with
        // the file without the suffix.
        logoLabel.setIcon(new ImageIcon(getClass().getResource("/birte2/images/navigation/BIRTELogo" + parent.picSize + "-g.gif")));
        logoLabel.setBounds((parent.maxWidth + parent.mainWidth) / 2 + 5 * parent.distance + 3 * parent.fontSize, (parent.maxHeight - parent.mainHeight) / 2 - 4 * parent.fontSize, 6 * parent.fontSize, 4 * parent.fontSize);
        this.add(logoLabel);
        demoLabel = new JLabel();
        demoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        demoLabel.setBackground(new Color(255, 255, 204));
        demoLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 + parent.distance, (parent.maxHeight - parent.mainHeight) / 2 - 2 * parent.labelHeight, parent.mainWidth - 2 * parent.distance, 2 * parent.labelHeight);
        demoLabel.setFont(new Font(parent.fontString, Font.BOLD, 2 * parent.fontSize));
        demoLabel.setText("Erklärung der Aufgabe");
        demoLabel.setVisible(true);
        this.add(demoLabel);
        userLabel.setBackground(new Color(255, 255, 204));
        // The user name bar sits directly above ZHPanel, whose y offset adds
        // labelHeight+smallSize/2 for this bar.
        userLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 + parent.distance, (parent.maxHeight - parent.mainHeight) / 2, parent.mainWidth - 2 * parent.distance, parent.labelHeight + parent.smallSize / 2);
        userLabel.setText(parent.userName);
        // The dialog covers the whole maxWidth by maxHeight area from the origin. All child
        // positions below are absolute because the layout is null.
        this.setBounds(0, 0, parent.maxWidth, parent.maxHeight);
        // Centred horizontally: with maxWidth 1280 and mainWidth 800, x is 240.
        ZHPanel.setBounds((parent.maxWidth - parent.mainWidth) / 2, (parent.maxHeight - parent.mainHeight) / 2 + parent.labelHeight + parent.smallSize / 2, parent.mainWidth, parent.mainHeight);
        taskLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 + parent.mainWidth + parent.distance, (parent.maxHeight - parent.mainHeight) / 2 + parent.mainHeight - 3 * parent.distance / 2 + parent.smallSize / 2, 15 * parent.fontSize, parent.labelHeight);
        // The pad sits one distance to the right of ZHPanel. Its size holds a 3-by-3 grid, a row
        // for 0 and a row for Del and OK, each key 3*fontSize square.
        numberPad.setBounds((parent.maxWidth - parent.mainWidth) / 2 + parent.mainWidth + parent.distance, (parent.maxHeight - parent.mainHeight) / 2 + parent.labelHeight + parent.smallSize / 2, 4 * parent.distance + 9 * parent.fontSize, 7 * parent.distance + 12 * parent.fontSize);
        // Relative to ZHPanel, this places the ear icon just right of and below the number box
        // that Eingabefeld draws around the canvas centre.
        ohrLabel.setBounds((parent.mainWidth - 2 * parent.distance) / 2 + 4 * parent.fontSize, (parent.mainHeight - 2 * parent.distance) / 2 + 3 * parent.fontSize, 5 * parent.fontSize, 5 * parent.fontSize);
        ohrLabel.setVisible(false);
        // Start and finish buttons share one centred position in ZHPanel. run shows the finish
        // button only at the end, after startModul has hidden the start button.
        startButton.setBounds((parent.mainWidth - 7 * parent.fontSize) / 2, (parent.mainHeight - parent.labelHeight) / 2, 7 * parent.fontSize, parent.labelHeight);
        startButton.setVisible(false);
        finishButton.setBounds((parent.mainWidth - 7 * parent.fontSize) / 2, (parent.mainHeight - parent.labelHeight) / 2, 7 * parent.fontSize, parent.labelHeight);
        finishButton.setVisible(false);
        // Ziffernblock mit gesetzter Linienstärke und abgerundeter Kontur
        numberPad.setBorder(new LineBorder(new Color(0, 0, 0), parent.distance / 2, true));
        // Und hier werden die Buttons,Text,sonst noch was sortiert
        button7.setBounds(parent.distance, parent.distance, 3 * parent.fontSize, 3 * parent.fontSize);
        button8.setBounds(2 * parent.distance + 3 * parent.fontSize, parent.distance, 3 * parent.fontSize, 3 * parent.fontSize);
        button9.setBounds(3 * parent.distance + 6 * parent.fontSize, parent.distance, 3 * parent.fontSize, 3 * parent.fontSize);
        button4.setBounds(parent.distance, 2 * parent.distance + 3 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        Button5.setBounds(2 * parent.distance + 3 * parent.fontSize, 2 * parent.distance + 3 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        Button6.setBounds(3 * parent.distance + 6 * parent.fontSize, 2 * parent.distance + 3 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        Button1.setBounds(parent.distance, 3 * parent.distance + 6 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        Button2.setBounds(2 * parent.distance + 3 * parent.fontSize, 3 * parent.distance + 6 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        Button3.setBounds(3 * parent.distance + 6 * parent.fontSize, 3 * parent.distance + 6 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        Button0.setBounds(2 * parent.distance + 3 * parent.fontSize, 4 * parent.distance + 9 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        // Del and OK sit in the outer columns of a fifth row, 2*distance lower than the 0 key,
        // which keeps the centre column.
        ButtonDel.setBounds(parent.distance, 6 * parent.distance + 9 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        ButtonOK.setBounds(3 * parent.distance + 6 * parent.fontSize, 6 * parent.distance + 9 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        // Starts the demo thread, because demoflag is still true at this point.
        startTimer();
    }

    // Hier wird der Screen festgelegt und gestaltet
    private void initComponents() {//GEN-BEGIN:initComponents
        ZHPanel = new JPanel();
        startButton = new JButton();
        finishButton = new JButton();
        ohrLabel = new JLabel();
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
        userLabel = new JLabel();
        // Pale yellow background for the demo screen; startModul switches it to near-white.
        setBackground(new Color(255, 255, 204));
        setTitle("Rückwärts zählen");
        setUndecorated(true);
        // The close handler does nothing, so a close request leaves the dialog open.
        addWindowListener(new java.awt.event.WindowAdapter() {

            public void windowClosing(java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        });
        // Every key event is consumed. keyPressed also counts as user activity for the logout
        // timer; released and typed events are only consumed.
        addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent evt) {
                TastaturEingabe(evt);
            }

            @Override
            public void keyReleased(KeyEvent evt) {
                KeyPressed(evt);
            }

            @Override
            public void keyTyped(KeyEvent evt) {
                KeyPressed(evt);
            }
        });
        // A null layout means every child needs explicit bounds, which the constructor sets after
        // this method returns.
        setLayout(null);
        ZHPanel.setBackground(new Color(254, 254, 254));
        ZHPanel.setBorder(new LineBorder(new Color(0, 0, 0), parent.distance / 2, true));
        ZHPanel.setFocusable(false);
        // Created here rather than in a field initializer, because its constructor reads parent,
        // which is assigned just before initComponents runs.
        EingabeAufgabe = new Eingabefeld();
        ZHPanel.add(EingabeAufgabe);
        EingabeAufgabe.setFocusable(false);
        EingabeAufgabe.setVisible(false);
        ZHPanel.setLayout(null);
        startButton.setBackground(new Color(0, 153, 102));
        startButton.setFont(new Font(parent.fontString, Font.BOLD, parent.fontSize - 4));
        startButton.setForeground(new Color(255, 255, 255));
        startButton.setText("Test starten");
        startButton.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        startButton.setFocusable(false);
        startButton.setMaximumSize(new java.awt.Dimension(8 * parent.fontSize, parent.fontSize + 6));
        startButton.setMinimumSize(new java.awt.Dimension(8 * parent.fontSize, parent.fontSize + 6));
        startButton.setPreferredSize(new java.awt.Dimension(8 * parent.fontSize, parent.fontSize + 6));
        startButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                startModul(evt);
            }
        });
        ZHPanel.add(startButton);
        // Placeholder bounds; the constructor replaces them using the parent's metrics.
        startButton.setBounds(0, 0, 35, 9);
        finishButton.setBackground(new Color(255, 255, 255));
        finishButton.setFont(new Font(parent.fontString, Font.BOLD, parent.fontSize - parent.smallSize));
        finishButton.setText("Prima");
        finishButton.setBorder(null);
        finishButton.setFocusPainted(false);
        finishButton.setFocusable(false);
        finishButton.setMaximumSize(new java.awt.Dimension(8 * parent.fontSize, parent.fontSize + 6));
        finishButton.setMinimumSize(new java.awt.Dimension(8 * parent.fontSize, parent.fontSize + 6));
        finishButton.setPreferredSize(new java.awt.Dimension(8 * parent.fontSize, parent.fontSize + 6));
        finishButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                beendeModul(evt);
            }
        });
        ZHPanel.add(finishButton);
        finishButton.setBounds(0, 0, 35, 9);
        ohrLabel.setIcon(new ImageIcon(getClass().getResource("/ixmetro/images/navigation/ohr-" + parent.picSize + ".gif")));
        ZHPanel.add(ohrLabel);
        ohrLabel.setBounds(0, 0, 0, 0);
        this.add(ZHPanel);
        // Placeholder bounds like the others here; the constructor sets the real size and
        // position.
        ZHPanel.setBounds(0, 0, 0, 0);
        taskLabel.setBackground(new Color(254, 254, 204));
        taskLabel.setFont(new Font(parent.fontString, Font.BOLD, parent.fontSize - parent.smallSize));
        taskLabel.setForeground(new Color(0, 133, 103));
        taskLabel.setText("Rückwärts zählen");
        this.add(taskLabel);
        taskLabel.setBounds(0, 0, 84, 14);
        numberPad.setBackground(new Color(204, 255, 255));
        numberPad.setFocusable(false);
        numberPad.setLayout(null);
        button7.setBackground(new Color(255, 255, 255));
        button7.setFont(new Font(parent.fontString, Font.PLAIN, 2 * parent.fontSize));
        button7.setForeground(new Color(51, 51, 51));
        button7.setText("7");
        button7.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        button7.setFocusable(false);
        button7.setMargin(new java.awt.Insets(parent.distance, parent.distance, parent.distance, parent.distance));
        button7.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Every digit key shares this handler, and JButton reports its label as the action
                // command when none is set. ButtonPressed therefore appends the digit text it
                // receives.
                ButtonPressed(evt);
            }
        });
        numberPad.add(button7);
        button7.setBounds(0, 0, 11, 19);
        button8.setBackground(new Color(255, 255, 255));
        button8.setFont(new Font(parent.fontString, Font.PLAIN, 2 * parent.fontSize));
        button8.setForeground(new Color(51, 51, 51));
        button8.setText("8");
        button8.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        button8.setFocusable(false);
        button8.setMargin(new java.awt.Insets(2, 2, 2, 2));
        button8.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(button8);
        button8.setBounds(70, 10, 11, 19);
        button9.setBackground(new Color(255, 255, 255));
        button9.setFont(new Font(parent.fontString, Font.PLAIN, 2 * parent.fontSize));
        button9.setText("9");
        button9.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        button9.setFocusable(false);
        button9.setMargin(new java.awt.Insets(2, 2, 2, 2));
        button9.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(button9);
        button9.setBounds(130, 10, 11, 19);
        button4.setBackground(new Color(255, 255, 255));
        button4.setFont(new Font(parent.fontString, Font.PLAIN, 2 * parent.fontSize));
        button4.setForeground(new Color(51, 51, 51));
        button4.setText("4");
        button4.setAlignmentX(0.5F);
        button4.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        button4.setFocusable(false);
        button4.setMargin(new java.awt.Insets(2, 2, 2, 2));
        button4.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(button4);
        button4.setBounds(10, 70, 11, 19);
        Button5.setBackground(new Color(255, 255, 255));
        Button5.setFont(new Font(parent.fontString, Font.PLAIN, 2 * parent.fontSize));
        Button5.setForeground(new Color(51, 51, 51));
        Button5.setText("5");
        Button5.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        Button5.setFocusable(false);
        Button5.setMargin(new java.awt.Insets(2, 2, 2, 2));
        Button5.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(Button5);
        Button5.setBounds(70, 70, 11, 19);
        Button6.setBackground(new Color(255, 255, 255));
        Button6.setFont(new Font(parent.fontString, Font.PLAIN, 2 * parent.fontSize));
        Button6.setForeground(new Color(51, 51, 51));
        Button6.setText("6");
        Button6.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        Button6.setFocusable(false);
        Button6.setMargin(new java.awt.Insets(2, 2, 2, 2));
        Button6.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(Button6);
        Button6.setBounds(130, 70, 11, 19);
        Button1.setBackground(new Color(255, 255, 255));
        Button1.setFont(new Font(parent.fontString, Font.PLAIN, 2 * parent.fontSize));
        Button1.setForeground(new Color(51, 51, 51));
        Button1.setText("1");
        Button1.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        Button1.setFocusable(false);
        Button1.setMargin(new java.awt.Insets(2, 2, 2, 2));
        Button1.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(Button1);
        Button1.setBounds(10, 130, 11, 19);
        Button2.setBackground(new Color(255, 255, 255));
        Button2.setFont(new Font(parent.fontString, Font.PLAIN, 2 * parent.fontSize));
        Button2.setForeground(new Color(51, 51, 51));
        Button2.setText("2");
        Button2.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        Button2.setFocusable(false);
        Button2.setMargin(new java.awt.Insets(2, 2, 2, 2));
        Button2.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(Button2);
        Button2.setBounds(70, 130, 11, 19);
        Button3.setBackground(new Color(255, 255, 255));
        Button3.setFont(new Font(parent.fontString, Font.PLAIN, 2 * parent.fontSize));
        Button3.setForeground(new Color(51, 51, 51));
        Button3.setText("3");
        Button3.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        Button3.setFocusable(false);
        Button3.setMargin(new java.awt.Insets(2, 2, 2, 2));
        Button3.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(Button3);
        Button3.setBounds(130, 130, 11, 19);
        Button0.setBackground(new Color(255, 255, 255));
        Button0.setFont(new Font(parent.fontString, Font.PLAIN, 2 * parent.fontSize));
        Button0.setForeground(new Color(51, 51, 51));
        Button0.setText("0");
        Button0.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        Button0.setFocusable(false);
        Button0.setMargin(new java.awt.Insets(2, 2, 2, 2));
        Button0.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(Button0);
        Button0.setBounds(70, 190, 11, 19);
        ButtonOK.setBackground(new Color(0, 153, 102));
        ButtonOK.setFont(new Font(parent.fontString, Font.BOLD, 3 * parent.fontSize / 2));
        ButtonOK.setForeground(new Color(255, 255, 255));
        ButtonOK.setText("OK");
        ButtonOK.setToolTipText("Eingabe abschließen");
        // ButtonPressed matches this command to finish an answer.
        ButtonOK.setActionCommand("Enter");
        ButtonOK.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        // Disabled from the start. The demo enables it, and afterwards only run and
        // disablenumberPad change it.
        ButtonOK.setEnabled(false);
        ButtonOK.setFocusable(false);
        ButtonOK.setMargin(new java.awt.Insets(2, 2, parent.fontSize / 2, 2));
        ButtonOK.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(ButtonOK);
        ButtonOK.setBounds(130, 210, 19, 19);
        ButtonDel.setBackground(Color.red);
        ButtonDel.setFont(new Font(parent.fontString, Font.BOLD, 3 * parent.fontSize / 2));
        ButtonDel.setText("<<");
        ButtonDel.setToolTipText("Eingabe löschen");
        // ButtonPressed matches this command to remove the last digit.
        ButtonDel.setActionCommand("Del");
        ButtonDel.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        ButtonDel.setFocusable(false);
        ButtonDel.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        ButtonDel.setMargin(new java.awt.Insets(parent.distance, parent.distance, parent.distance, parent.distance));
        ButtonDel.setVerifyInputWhenFocusTarget(false);
        ButtonDel.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(ButtonDel);
        ButtonDel.setBounds(10, 210, 21, 19);
        this.add(numberPad);
        numberPad.setBounds(0, 0, 0, 0);
        userLabel.setBackground(new Color(254, 254, 204));
        userLabel.setFont(new Font(parent.fontString, Font.BOLD, parent.fontSize));
        this.add(userLabel);
        userLabel.setBounds(0, 0, 0, 0);
    }//GEN-END:initComponents

    private void exitForm(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_exitForm
    } // end method exitForm

    private void startModul(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_startModul
        parent.outTimer.lastAction(); // Timer bis zum Ausloggen neu starten
        demoLabel.setVisible(false);
        // Changes the pale demo colours to near-white on every label, the panel and the dialog.
        userLabel.setBackground(new Color(254, 254, 254));
        taskLabel.setBackground(new Color(254, 254, 254));
        versionLabel.setBackground(new Color(254, 254, 254));
        lizenzLabel.setBackground(new Color(254, 254, 254));
        logoLabel.setIcon(new ImageIcon(getClass().getResource("/birte2/images/navigation/BIRTELogo" + parent.picSize + ".gif")));
        ZHPanel.setBackground(new Color(254, 254, 254));
        this.setBackground(new Color(254, 254, 254));
        startButton.setVisible(false);
        // Also used as the initial task start time. run advances it by each task's presentation
        // time.
        beginModulTime = System.currentTimeMillis();
        beginTaskTime = beginModulTime;
        // Prüfungsbeginn mit erster Aufgabe
        startTimer();

    } // end method startModul

    private void beendeModul(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_beendeModul
    } // end method beendeModul

    /**
     * Handles every pad key. Digits build the answer, Del trims it, and OK with a non-empty answer
     * scores it and starts the next task thread.
     */
    private void ButtonPressed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ButtonPressed
        // Taste abfragen/OK-Button
        String bcommand = evt.getActionCommand();
        // Any key press, accepted or not, counts as activity for the logout timer.
        parent.outTimer.lastAction();
        long zeitCut = 0L;
        long zeitCutIndex = 0L;
        // Input is accepted only while OK is enabled and no task thread is presenting. Both
        // conditions are needed: OK is enabled during the demo while taskrun is true.
        if (ButtonOK.isEnabled() && !taskrun) {
            if ("Del".equals(bcommand)) {
                // Del on an empty answer does nothing.
                if (eingabeString.length() > 0) {
                    eingabeString.deleteCharAt(eingabeString.length() - 1);
                    EingabeAufgabe.setzeNummer(eingabeString.toString());
                    EingabeAufgabe.repaint();
                }
            } else if ("Enter".equals(bcommand)) {
                // OK with no digits is ignored, so no record is written and the task stays open.
                if (eingabeString.length() > 0 && aufgabenZaehler < anzTasks) {
                    // Appends a record such as "<3;49;5230>" for task 3, input 49, answered after
                    // 5230 ms.
                    loesungString.append("<");
                    loesungString.append(aufgabenZaehler);
                    loesungString.append(";");
                    loesungString.append(eingabeString);
                    loesungString.append(";");
                    zeitCut = System.currentTimeMillis() - beginTaskTime;
                    loesungString.append(zeitCut);
                    loesungString.append(">");
                    int eingabeZahl = Integer.parseInt(eingabeString.toString());
                    // Only answered tasks reduce this counter, so tasks never answered before the
                    // time limit stay counted as not done.
                    nichtBearbeitet--;
                    // Es wurde eine lösbare Aufgabe bearbeitet
                    if (eingabeZahl == loesung[aufgabenZaehler]) {
                        loeswerte[aufgabenZaehler] = 2;   // Lösung war korrekt
                        richtigeLoesung++;
                        // Tasks 1 and 2 raise only the overall count and belong to neither group.
                        if (aufgabenZaehler == 3 || aufgabenZaehler == 4 || aufgabenZaehler == 7 || aufgabenZaehler == 9) {
                            modulLoesungen[1]++;
                        } else if (aufgabenZaehler == 5 || aufgabenZaehler == 6 || aufgabenZaehler == 8) {
                            modulLoesungen[2]++;
                        }
                    } // begin Prüfung Fehlerkategorie
                    else {
                        loeswerte[aufgabenZaehler] = 1;   // Lösung war falsch
                        // Walks the task's (value, category) pairs while the input is at least the
                        // pair value, stopping before the last pair. Example for task 2, input 65:
                        // pairs 0 and 46 do not match, 65 matches and increments category 3, and
                        // the loop stops at 66. Input 0 matches the first pair and counts category
                        // 26.
                        int i = 0;
                        while (i < (fehlerKat[aufgabenZaehler].length / 2) - 1 && eingabeZahl >= fehlerKat[aufgabenZaehler][2 * i]) {
                            if (eingabeZahl == fehlerKat[aufgabenZaehler][2 * i]) {
                                fehlerKatZaehler[fehlerKat[aufgabenZaehler][2 * i + 1]]++;
                            }
                            i++;
                        }
                        // Inputs above the last pair value use the last category. For task 2,
                        // input 120 exceeds 100 and differs from 68, so category 26 is
                        // incremented. An input exactly equal to the last value meets neither
                        // condition and counts nothing.
                        if (eingabeZahl > fehlerKat[aufgabenZaehler][fehlerKat[aufgabenZaehler].length - 2]
                                && eingabeZahl != fehlerKat[aufgabenZaehler][fehlerKat[aufgabenZaehler].length - 4])
                        {
                            fehlerKatZaehler[fehlerKat[aufgabenZaehler][fehlerKat[aufgabenZaehler].length - 1]]++;
                        }
                    }
                    // Ermittle die Reaktionszeitabschnitte für Maximal 4 Schritte
                    int i = 0;
                    // Example for task 1 with 5500 ms: 5500 is above 4063 and 5097 but at most
                    // 6414, so the index is 3. Anything above 9484 stays 5.
                    zeitCutIndex = 5;       // Defaultwert, falls Reaktionszeit über allen Grenzen liegt
                    while (i < 4 && zeitCutIndex == 5) {
                        if (zeitCut <= zeitCutsIntervalle[aufgabenZaehler][i]) {
                            zeitCutIndex = i + 1;
                        }
                        i++;
                    }
                    // Zähler für neue Reaktionszeitkategorien
                    ZRZ_T = ZRZ_T + zeitCutIndex;

                    // Temporäre Anzeigenummer und Eingabestring freigeben
                    eingabeString.delete(0, eingabeString.length());
                    // Makes the next update after a repaint draw the full frame before run clears
                    // the flag again.
                    EingabeAufgabe.newTask = true;
                    // Starts the next task's thread, which first raises taskrun and so blocks
                    // further input at once.
                    startTimer();
                }
            } // Ende Eingabe <Enter>
            else if (eingabeString.length() < 3) {
                eingabeString.append(bcommand);
                EingabeAufgabe.setzeNummer(eingabeString.toString());
                EingabeAufgabe.repaint();
            }
        }
    }//GEN-LAST:event_ButtonPressed

    /**
     * Consumes released and typed key events, so keys never add digits.
     */
    private void KeyPressed(KeyEvent evt) {
        evt.consume();
    }

    /**
     * Locks all twelve keys. Locking ButtonOK alone already makes ButtonPressed reject input; the
     * rest only changes how the keys look.
     */
    private void disablenumberPad() {
        // Tastatur deaktivieren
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
     * Unlocks all twelve keys, including OK, which reopens the ButtonPressed guard once taskrun is
     * false.
     */
    private void enablenumberPad() {
        // Tastatur aktivieren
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
     * Consumes the key press and resets the logout timer, so typing keeps the session alive but
     * never enters an answer.
     */
    private void TastaturEingabe(KeyEvent evt) {
        // Tastaturereignisse ausblenden, da nur Button-Reaktion sinnvoll
        int keycode = evt.getKeyCode();
        int keycase = 0;
        keycase = keycase + keycode;
        evt.consume();
        parent.outTimer.lastAction();
    } // end method TastaturEingabe

    /**
    * @param args the command line arguments
    */
    public static void main(String args[]) {
        // Builds the dialog on the event dispatch thread with the shared MainFrame instance; the
        // constructor then starts the demo thread.
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                new ModulRZDialog(MainFrame.getInstance(), true).setVisible(true);
            }
        });
    }

    /**
     * Called from the worker thread when the module ends. It writes the scored results, then marks
     * the module as done, and any database error logs and exits the program.
     */
    public void speicherWerte() {
        try {
            // First connection, used only to store the answer string; it is closed before the
            // second connection opens.
            dataBase = new BirteDataBase(parent.userData[0]);
        } catch (Exception ex) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 003!", ex);
            System.exit(0);
        }
        try {
            // Joins category counters 1 through 26 with colons, for example "0:2:1:...:0". Counter
            // 0 is left out.
            String fehlerKatString = "" + fehlerKatZaehler[1];
            for (int i = 2; i < 27; i++) {
                fehlerKatString = fehlerKatString + ":" + fehlerKatZaehler[i];
            }
            // Task results 1 through 9 as digits joined by "v", for example "2v1v0v2v2v2v1v2v2",
            // where 0 marks a task that was not answered.
            StringBuilder loesString = new StringBuilder("");
            loesString.append(loeswerte[1]);
            for (int i = 2; i <= 9; i++) {
                loesString.append("v").append(loeswerte[i]);
            }
            // Auswertung vor die Einzeleingaben setzen und in Datenbank speichern
            loesungString.insert(0, "<" + fehlerKatString + ":" + nichtBearbeitet + ":" + richtigeLoesung + ":" + modulLoesungen[1] + ":" + modulLoesungen[2] + ":" + (((float) richtigeLoesung) / 9f) + ":" + ZRZ_T / (9.0 - nichtBearbeitet) + ":" + loesString + ">");
            fehlerKatString = null;
            // The stored string is the header
            // "<categories:unanswered:correct:group1:group2:correct/9:ZRZ_T/answered:results>"
            // followed by the per-task records. With 6 correct answers the ratio is about 0.6667,
            // and with 7 answered tasks and ZRZ_T 21 the mean bracket is 3.0. With nothing
            // answered the mean is 0/0.0, which is NaN in double arithmetic.
            dataBase.speicherEingaben(parent.userData[0], loesungString.toString(), 1);
        } catch (Exception ex) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 003!", ex);
            System.exit(0);
        }
        dataBase.closeDB();
        try {
            // Verbindung zur Testnutzer-Tabelle und setze Flag bei <= 4 bearbeitete Aufgaben
            dataBase = new BirteDataBase(parent.userData[0], parent.modulListe);
        } catch (Exception ex) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 004!", ex);
            System.exit(0);
        }
        try {
            // Five or more unanswered tasks, meaning four or fewer answered, set the warning flag;
            // otherwise the normal done flag is set. Both calls use module index 1.
            if (nichtBearbeitet >= 5) {
                dataBase.setzeModulFlagWarn(parent.userData, 1);
            } // Modul wurde durchgeführt
            else {
                dataBase.setzeModulFlag(parent.userData, 1);
            } // Modul wurde durchgeführt
        } catch (Exception ex) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 004!", ex);
            System.exit(0);
        }
        // Closes the second connection, so nothing stays open after the dialog is disposed.
        dataBase.closeDB();
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton Button0;
    private JButton Button1;
    private JButton Button2;
    private JButton Button3;
    private JButton Button5;
    private JButton Button6;
    public JButton ButtonDel;
    /**
     * Its enabled state works as the input gate checked first in ButtonPressed.
     */
    public JButton ButtonOK;
    private JPanel ZHPanel;
    private JButton button4;
    private JButton button7;
    private JButton button8;
    private JButton button9;
    /**
     * Shown by run once the module ends; its action handler does nothing.
     */
    public JButton finishButton;
    private JPanel numberPad;
    private JLabel ohrLabel;
    private JButton startButton;
    private JLabel taskLabel;
    private JLabel userLabel;
    // End of variables declaration//GEN-END:variables
}

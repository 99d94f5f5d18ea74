/*
 * Runs one timed test module of fourteen doubling and halving tasks in an undecorated dialog that
 * fills the screen. It plays a scripted demo first, then shows the real tasks, then saves the
 * results. Each call of startTimer starts a new thread whose run either plays the demo (sounds
 * plus pointer moves and clicks) or advances aufgabenZaehler and shows the next task on the
 * Eingabefeld canvas. The child answers only through the on-screen number pad: ButtonPressed
 * collects up to three digits, and on OK it scores the answer, appends a record to loesungString
 * and calls startTimer again. The flags taskrun and demoflag decide which pad presses count, and
 * after the last task speicherWerte writes everything to the database before a ModulListeDialog is
 * opened.
 */
package ixmetro;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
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
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;

/**
 * Implements Runnable so that startTimer can hand each demo or task step to a new thread. The
 * Thread.sleep calls in run then block only that thread, not the event thread that paints the
 * dialog and delivers button presses.
 */
public final class ModulDHDialog extends Dialog implements Runnable {

    private static final long serialVersionUID = 1L;

    // Anzeigefeld für Aufgabe und Eingabe
    public final class Eingabefeld extends Canvas {

        private static final long serialVersionUID = 1L;

        /**
         * Sizes the canvas to 25 by 17 font units and places it roughly in the middle of DHPanel.
         * It starts hidden, and run shows it once a task is ready.
         */
        public Eingabefeld() {
            // Example: with mainWidth 800, fontSize 10 and distance 10, x is 400 - 120 - 10 = 270
            // and the width is 250, so the card spans 270 to 520 inside the panel.
            this.setBounds((parent.mainWidth / 2) - 12 * parent.fontSize - parent.distance, (parent.mainHeight - 2 * parent.distance) / 2 - 9 * parent.fontSize - parent.distance, 25 * parent.fontSize, 17 * parent.fontSize);
            this.setBackground(new Color(254, 254, 254));
            this.setVisible(false);
        }

        /**
         * Draws the whole task card: a black backing rectangle, three white boxes, one grey answer
         * box, then the texts of the current task. The kind text is read from aufgaben at 2 *
         * aufgabenZaehler and the number at 2 * aufgabenZaehler + 1, so the card always shows
         * whichever task run selected last.
         */
        public void paint(Graphics g) {
            // Arbeitsvars:
            int al;
            int il;
            Font schrift;
            FontMetrics fm;
            // für Polygone:
            int[] tempXint = new int[4];
            int[] tempYint = new int[4];

            // al is the outer margin around the boxes and il the gap between them. With smallSize
            // 6 they are 4 and 2 pixels.
            al = parent.smallSize - 2;
            il = (parent.smallSize - 2) / 2;

            schrift = new Font(parent.fontString, Font.BOLD, 4 * parent.fontSize);
            g.setFont(schrift);
            fm = getFontMetrics(schrift);
            // Fake-Drop shadow:
            tempXint[0] = 0;
            tempYint[0] = 0;
            // The backing spans both box columns (16 plus 8 font units) plus two margins and one
            // gap. With fontSize 10, al 4 and il 2 it is 250 by 170 pixels. The boxes drawn over
            // it leave black edges and gaps that read as a shadow.
            tempXint[1] = 24 * parent.fontSize + 2 * al + il;
            tempYint[1] = 0;
            tempXint[2] = 24 * parent.fontSize + 2 * al + il;
            tempYint[2] = 16 * parent.fontSize + 2 * al + il;
            tempXint[3] = 0;
            tempYint[3] = 16 * parent.fontSize + 2 * al + il;
            g.setColor(new Color(0, 0, 0));
            g.fillPolygon(tempXint, tempYint, 4);

            // Button links oben:
            tempXint[0] = al;
            tempYint[0] = al;
            tempXint[1] = 16 * parent.fontSize + al;
            tempYint[1] = al;
            tempXint[2] = 16 * parent.fontSize + al;
            tempYint[2] = 8 * parent.fontSize + al;
            tempXint[3] = al;
            tempYint[3] = 8 * parent.fontSize + al;
            g.setColor(new Color(254, 254, 254));
            g.fillPolygon(tempXint, tempYint, 4);

            // Button rechts oben
            tempXint[0] = 16 * parent.fontSize + al + il;
            tempYint[0] = al;
            // The right column starts il pixels after the left box ends at 16 * fontSize + al,
            // which leaves a black gap of il between the two columns.
            tempXint[1] = 24 * parent.fontSize + al + il;
            tempYint[1] = al;
            tempXint[2] = 24 * parent.fontSize + al + il;
            tempYint[2] = 8 * parent.fontSize + al;
            tempXint[3] = 16 * parent.fontSize + al + il;
            tempYint[3] = 8 * parent.fontSize + al;
            g.setColor(new Color(254, 254, 254));
            g.fillPolygon(tempXint, tempYint, 4);

            // Button links unten
            tempXint[0] = al;
            // The lower row begins il below the upper row, which ends at 8 * fontSize + al. With
            // the example values that is y = 86.
            tempYint[0] = il + al + 8 * parent.fontSize;
            tempXint[1] = 16 * parent.fontSize + al;
            tempYint[1] = il + al + 8 * parent.fontSize;
            tempXint[2] = 16 * parent.fontSize + al;
            tempYint[2] = il + al + 16 * parent.fontSize;
            tempXint[3] = al;
            tempYint[3] = il + al + 16 * parent.fontSize;
            g.setColor(new Color(254, 254, 254));
            g.fillPolygon(tempXint, tempYint, 4);

            // Button rechts unten
            tempXint[0] = 16 * parent.fontSize + al + il;
            tempYint[0] = il + al + 8 * parent.fontSize;
            tempXint[1] = 24 * parent.fontSize + al + il;
            tempYint[1] = il + al + 8 * parent.fontSize;
            tempXint[2] = 24 * parent.fontSize + al + il;
            tempYint[2] = il + al + 16 * parent.fontSize;
            tempXint[3] = 16 * parent.fontSize + al + il;
            tempYint[3] = il + al + 16 * parent.fontSize;
            // The answer box is the only grey one, and it is the only box that update redraws
            // between full repaints.
            g.setColor(new Color(192, 192, 192));
            g.fillPolygon(tempXint, tempYint, 4);

            // Texte:
            g.setColor(new Color(0, 0, 0));
            // Eigene Antwort
            g.drawString(rechts, 20 * parent.fontSize + al + il - fm.stringWidth(rechts) / 2, il + al + 27 * parent.fontSize / 2);
            // Zahl der Aufgabe:
            g.drawString(aufgaben[2 * aufgabenZaehler + 1], 20 * parent.fontSize + al + il - fm.stringWidth(aufgaben[2 * aufgabenZaehler + 1]) / 2, al + 11 * parent.fontSize / 2);
            // Kleinere Schrift:
            schrift = null;
            // Switches to half the size for the two label texts in the left boxes. The two numbers
            // above were drawn at 4 * fontSize, centred on x = 20 * fontSize + al + il (the middle
            // of the right column) by subtracting half their measured width.
            schrift = new Font(parent.fontString, Font.BOLD, 2 * parent.fontSize);
            g.setFont(schrift);
            // Aufgabenart:
            g.drawString(aufgaben[2 * aufgabenZaehler], parent.fontSize, il + al + 26 * parent.fontSize / 2);
            // erste Zeile:
            g.drawString("Die Zahl", parent.fontSize, al + 10 * parent.fontSize / 2);
        }

        /**
         * Only stores the text. Callers must repaint to show it, as run and ButtonPressed do after
         * every change to the input.
         */
        public void setzeNummer(String nummer) {
            rechts = nummer;
        }

        /**
         * AWT routes repaint requests through update, whose default for a Canvas clears the area
         * before painting. Here a full paint happens only while newTask is set outside the demo.
         * Otherwise only the grey answer box and its text are redrawn, so typing a digit leaves
         * the task texts untouched. Example: when the demo writes 6, demoflag is still true, so
         * only the answer box is refreshed.
         */
        public void update(Graphics g) {
            if (newTask && !demoflag) {
                paint(g);
            } else {
                // Arbeitsvars:
                int al;
                int il;
                Font schrift;
                FontMetrics fm;
                // für Polygone:
                int[] tempXint = new int[4];
                int[] tempYint = new int[4];

                // Same margins and font as paint, so the partial redraw lines up exactly with the
                // box drawn by the full card.
                al = parent.smallSize - 2;
                il = (parent.smallSize - 2) / 2;

                schrift = new Font(parent.fontString, Font.BOLD, 4 * parent.fontSize);
                g.setFont(schrift);
                fm = getFontMetrics(schrift);
                // Button rechts unten
                tempXint[0] = 16 * parent.fontSize + al + il;
                tempYint[0] = il + al + 8 * parent.fontSize;
                tempXint[1] = 24 * parent.fontSize + al + il;
                tempYint[1] = il + al + 8 * parent.fontSize;
                tempXint[2] = 24 * parent.fontSize + al + il;
                tempYint[2] = il + al + 16 * parent.fontSize;
                tempXint[3] = 16 * parent.fontSize + al + il;
                tempYint[3] = il + al + 16 * parent.fontSize;
                g.setColor(new Color(192, 192, 192));
                g.fillPolygon(tempXint, tempYint, 4);

                // Texte:
                g.setColor(new Color(0, 0, 0));
                // Eigene Antwort
                g.drawString(rechts, 20 * parent.fontSize + al + il - fm.stringWidth(rechts) / 2, il + al + 27 * parent.fontSize / 2);
            }
        }
        /**
         * Answer text shown in the grey box. It is empty until setzeNummer is first called.
         */
        private String rechts = "";
        /**
         * Set before a repaint that must redraw the whole card. run clears it right after
         * requesting that repaint, so later repaints from typing fall back to the partial redraw.
         */
        public boolean newTask = true;
    }


    /**
     * True until the demo in run finishes. It selects the branch of run and, in update, forces
     * partial redraws while the demo runs.
     */
    private Boolean demoflag = true;
    /**
     * Source of every size, font, user record and the outTimer activity tracker used in this
     * dialog.
     */
    private MainFrame parent;
    /**
     * Sound currently playing. Every step stops it and sets it to null before starting the next,
     * so a new sound never overlaps the previous one.
     */
    private SoundPlay countDownSound;
    /**
     * Set by startTimer and cleared only at the end of the task branch of run. While it is true,
     * ButtonPressed ignores all pad input. It stays true after the demo until the first real task
     * is on screen.
     */
    private Boolean taskrun = false;

    /**
     * Eigener Konstruktor
     */
    public ModulDHDialog(MainFrame parent, boolean modal) {
        super(parent, modal);
        // parent must be assigned before initComponents, because initComponents and the
        // Eingabefeld it creates both read parent's sizes and fonts.
        this.parent = parent;
        initComponents();

        // Hinzufügen der Label:
        // |-----|---------------|-----|
        // |-----|               |-----|
        // |     |    Inhalt     |     |
        // |     |   Inhalt      |     |
        // |-----|               |-----|
        // |-----|---------------|-----|
        //  uL    oben            oR

        // Version rechts oben:
        versionLabel = new JLabel();
        versionLabel.setHorizontalAlignment(SwingConstants.CENTER);
        versionLabel.setFont(new Font(parent.fontString, Font.PLAIN, parent.fontSize - parent.smallSize));
        versionLabel.setBackground(new Color(255, 255, 204));
        // (maxWidth + mainWidth) / 2 is the right edge of the centred main area and (maxHeight -
        // mainHeight) / 2 its top edge. With maxWidth 1024 and mainWidth 800 the edge lies at x =
        // 912.
        versionLabel.setBounds((parent.maxWidth + parent.mainWidth) / 2 + 5 * parent.distance + 3 * parent.fontSize, (parent.maxHeight - parent.mainHeight) / 2, 6 * parent.fontSize, parent.labelHeight);
        versionLabel.setText(parent.birteVersion);
        add(versionLabel);

        // Lizenz unten:
        lizenzLabel = new JLabel();
        lizenzLabel.setHorizontalAlignment(SwingConstants.CENTER);
        lizenzLabel.setFont(new Font(parent.fontString, Font.PLAIN, parent.fontSize));
        lizenzLabel.setBackground(new Color(255, 255, 204));
        // (maxHeight + mainHeight) / 2 is the bottom edge of the centred area. The label starts 3
        // font units left of the area and is 6 font units wider, so it overhangs both sides
        // equally.
        lizenzLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 - 3 * parent.fontSize, (parent.maxHeight + parent.mainHeight) / 2 + parent.labelHeight + parent.fontSize, parent.mainWidth + 6 * parent.fontSize, parent.labelHeight);
        lizenzLabel.setText(parent.lizenzText);
        add(lizenzLabel);

        // Logo rechts über Version:
        logoLabel = new JLabel();
        logoLabel.setBackground(new Color(255, 255, 255));
        logoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        logoLabel.setVerticalAlignment(SwingConstants.TOP);
        logoLabel.setFocusable(false);
        logoLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        // The "-g" image variant is shown during the demo. startModul swaps in the image without
        // that suffix.
        logoLabel.setIcon(new ImageIcon((this.getClass().getResource("/birte2/images/navigation/BIRTELogo" + parent.picSize + "-g.gif"))));
        // Same x and width as the version label, and 4 font units above it, so the logo sits
        // directly on top of the version text.
        logoLabel.setBounds((parent.maxWidth + parent.mainWidth) / 2 + 5 * parent.distance + 3 * parent.fontSize, (parent.maxHeight - parent.mainHeight) / 2 - 4 * parent.fontSize, 6 * parent.fontSize, 4 * parent.fontSize);
        add(logoLabel);

        // Demotext:
        demoLabel = new JLabel();
        demoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        demoLabel.setBackground(new Color(255, 255, 204));
        // Spans the area's width minus one distance on each side, and sits two label heights above
        // the area's top edge.
        demoLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 + parent.distance, (parent.maxHeight - parent.mainHeight) / 2 - 2 * parent.labelHeight, parent.mainWidth - 2 * parent.distance, 2 * parent.labelHeight);
        demoLabel.setFont(new Font(parent.fontString, Font.BOLD, 2 * parent.fontSize));
        demoLabel.setText("Erklärung der Aufgabe");
        demoLabel.setVisible(true);
        add(demoLabel);

        // Userlabel:
        userLabel.setBackground(new Color(255, 255, 204));
        // Only positioned here, since initComponents already created and added it. Its height of
        // labelHeight + smallSize / 2 is the offset DHPanel and numberPad use to start just below
        // it.
        userLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 + parent.distance, (parent.maxHeight - parent.mainHeight) / 2, parent.mainWidth - 2 * parent.distance, parent.labelHeight + parent.smallSize / 2);
        userLabel.setText(parent.userName);

        // Grafikeinheiten setzen:
        this.setBounds(0, 0, parent.maxWidth, parent.maxHeight);
        // Centred horizontally, and pushed down by exactly the userLabel height so the panel
        // starts right under the user name.
        DHPanel.setBounds((parent.maxWidth - parent.mainWidth) / 2, (parent.maxHeight - parent.mainHeight) / 2 + parent.labelHeight + parent.smallSize / 2, parent.mainWidth, parent.mainHeight);
        // Aufgabentitel:
        taskLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 + parent.mainWidth + parent.distance, (parent.maxHeight - parent.mainHeight) / 2 + parent.mainHeight - 3 * parent.distance / 2 + parent.smallSize / 2, 15 * parent.fontSize, parent.labelHeight);
        // Grid:
        numberPad.setBounds((parent.maxWidth - parent.mainWidth) / 2 + parent.mainWidth + parent.distance, (parent.maxHeight - parent.mainHeight) / 2 + parent.labelHeight + parent.smallSize / 2, 4 * parent.distance + 9 * parent.fontSize, 7 * parent.distance + 12 * parent.fontSize);
        // These coordinates are relative to DHPanel, which holds both buttons. startButton and
        // finishButton share the same centred spot, and the code shows them at different stages:
        // start after the demo, finish after the last task.
        startButton.setBounds((parent.mainWidth - 7 * parent.fontSize) / 2, (parent.mainHeight - parent.labelHeight) / 2, 7 * parent.fontSize, parent.labelHeight);
        startButton.setVisible(false);
        finishButton.setBounds((parent.mainWidth - 7 * parent.fontSize) / 2, (parent.mainHeight - parent.labelHeight) / 2, 7 * parent.fontSize, parent.labelHeight);
        finishButton.setVisible(false);
        // Rahmen für Zahlen-Grid:
        numberPad.setBorder(new LineBorder(new Color(0, 0, 0), parent.distance / 2, true));
        //Grid-Buttons:
        button7.setBounds(parent.distance, parent.distance, 3 * parent.fontSize, 3 * parent.fontSize);
        // Columns start at distance, 2 * distance + 3 * fontSize and 3 * distance + 6 * fontSize,
        // and rows use the same steps. With both values at 10 the keys are 30-pixel squares at 10,
        // 50 and 90.
        button8.setBounds(2 * parent.distance + 3 * parent.fontSize, parent.distance, 3 * parent.fontSize, 3 * parent.fontSize);
        button9.setBounds(3 * parent.distance + 6 * parent.fontSize, parent.distance, 3 * parent.fontSize, 3 * parent.fontSize);
        button4.setBounds(parent.distance, 2 * parent.distance + 3 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        Button5.setBounds(2 * parent.distance + 3 * parent.fontSize, 2 * parent.distance + 3 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        Button6.setBounds(3 * parent.distance + 6 * parent.fontSize, 2 * parent.distance + 3 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        Button1.setBounds(parent.distance, 3 * parent.distance + 6 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        Button2.setBounds(2 * parent.distance + 3 * parent.fontSize, 3 * parent.distance + 6 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        Button3.setBounds(3 * parent.distance + 6 * parent.fontSize, 3 * parent.distance + 6 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        Button0.setBounds(2 * parent.distance + 3 * parent.fontSize, 4 * parent.distance + 9 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        // Del and OK sit in the outer columns, two gaps below the row of 0, leaving one gap to the
        // pad's lower border.
        ButtonDel.setBounds(parent.distance, 6 * parent.distance + 9 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        ButtonOK.setBounds(3 * parent.distance + 6 * parent.fontSize, 6 * parent.distance + 9 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);

        // Timer starten:
        startTimer();
    }

    /**
     * These labels are created in the constructor rather than in initComponents. startModul
     * recolours or hides them when the real test begins.
     */
    private JLabel demoLabel;
    private JLabel logoLabel;
    private JLabel versionLabel;
    private JLabel lizenzLabel;

    /**
     * Each call starts a fresh thread that runs one step of run.
     */
    public void startTimer() {
        Thread timer = new Thread(this);
        // taskrun is set before the thread starts, so pad presses are blocked from this moment and
        // not only once run begins.
        taskrun = true;
        timer.start();
    }

    /**
     * Spielt die Demo ab oder stellt die nächste Aufgabe.
     */
    public void run() {
        try {
            if (demoflag) {
                // Used below with the current pointer position and a target point for each move,
                // and for the button-down and button-up calls.
                MausTastaturKontrolle mtk = new MausTastaturKontrolle();

                // disablenumberPad turns OK off again, so the whole pad is inactive while the
                // first explanation sound plays.
                ButtonOK.setEnabled(true);
                disablenumberPad();

                taskrun = true;
                // aufgabenZaehler is still 0 here, so the card shows the demo task, the double of
                // 3, whose answer 6 is entered below.
                EingabeAufgabe.repaint();
                EingabeAufgabe.setVisible(true);
                countDownSound = new SoundPlay("/ixmetro/wav/Modul_2DH/2DH01.wav");
                // Wav Sound angehängt:
                countDownSound.start();
                // Fixed wait of 11.5 s for the first sound. The sound is stopped afterwards even
                // if it has not finished.
                Thread.sleep(11500);
                // Stoppen und bei Bedarf neu vorbereiten:
                if (countDownSound != null) {
                    countDownSound.stop();
                    countDownSound = null;
                }

                // The pad is enabled so it looks active, but taskrun is still true, so
                // ButtonPressed ignores any press. The demo answer is written directly with
                // setzeNummer instead.
                enablenumberPad();
                countDownSound = new SoundPlay("/ixmetro/wav/Modul_2DH/2DH02.wav");
                // Wav Sound angehängt:
                countDownSound.start();
                Thread.sleep(1500 + 6000);
                PointerInfo mousepos = MouseInfo.getPointerInfo();
                // Relative to numberPad this target is x = 3 * distance + 7.5 * fontSize, the
                // centre of the right column, and lies within the second row, i.e. on the 6 key.
                mtk.MausSpur(mousepos.getLocation().x, mousepos.getLocation().y, (parent.maxWidth + parent.mainWidth) / 2 + 4 * parent.distance + 15 * parent.fontSize / 2, (parent.maxHeight - parent.mainHeight) / 2 + 7 * parent.distance / 2 + 9 * parent.fontSize / 2 + parent.labelHeight);
                mousepos = null;
                //  Klicken:
                Thread.sleep(500);
                mtk.MausTasteRunter();
                mtk.MausTasteHoch();
                // Goes through the partial redraw in update because demoflag is still true.
                EingabeAufgabe.setzeNummer("6");
                EingabeAufgabe.repaint();
                // Rest der Aufgabe sprechen ODER Feedback geben:
                if (countDownSound != null) {
                    countDownSound.stop();
                    countDownSound = null;
                }
                // Feedback sound after the demo answer, played for 3 s before the next move.
                countDownSound = new SoundPlay("/ixmetro/wav/Allgemein/ok.wav");
                // Wav Sound angehängt:
                countDownSound.start();
                Thread.sleep(3000);

                // Nächste Eingabe:
                mousepos = MouseInfo.getPointerInfo();
                // Relative to numberPad this lands in the right column within the bottom row,
                // where ButtonOK sits.
                mtk.MausSpur(mousepos.getLocation().x, mousepos.getLocation().y, (parent.maxWidth + parent.mainWidth) / 2 + 4 * parent.distance + 15 * parent.fontSize / 2, (parent.maxHeight - parent.mainHeight) / 2 + 13 * parent.distance / 2 + 22 * parent.fontSize / 2 + parent.labelHeight);

                mousepos = null;
                //  Klicken:
                Thread.sleep(500);

                mtk.MausTasteRunter();
                // The card is hidden between button down and button up, mirroring how a real OK
                // leads to the next task.
                EingabeAufgabe.setVisible(false);

                //Läßt Mausbutton wieder los:
                mtk.MausTasteHoch();


                if (countDownSound != null) {
                    countDownSound.stop();
                    countDownSound = null;
                }
                countDownSound = new SoundPlay("/ixmetro/wav/Allgemein/los.wav");
                // Wav Sound angehängt:
                countDownSound.start();
                Thread.sleep(2000);

                // Maus in die Mitte:
                mousepos = MouseInfo.getPointerInfo();
                // Moves the pointer to the screen centre, just below the label height, before the
                // real test starts.
                mtk.MausSpur(mousepos.getLocation().x, mousepos.getLocation().y, parent.maxWidth / 2, parent.maxHeight / 2 + parent.labelHeight);
                mousepos = null;

                Thread.sleep(3000);

                // Aufräumen und Zurücksprung zur Oberfläche und neue Aufgabe:
                if (countDownSound != null) {
                    countDownSound.stop();
                    countDownSound = null;
                }
                // Ends the demo. taskrun is left true, so the pad stays blocked until startModul
                // shows the first task.
                demoflag = false;
                startButton.setVisible(true);
            } else {
                // Daten aufnehmen:---------------------------------------------------------
                EingabeAufgabe.setVisible(false);

                // maxModulTime holds pairs (first task of a section, time limit in ms), indexed by
                // modulTimeZaehler. The limit is checked only between tasks, never during one. If
                // the current section has used up its limit, the counter jumps to the next
                // section's first task. Example: 101 s into section 1 after task 4,
                // modulTimeZaehler becomes 2 and aufgabenZaehler becomes 8, so tasks 5 to 7 stay
                // unanswered.
                if (System.currentTimeMillis() - beginModulTime >= maxModulTime[2 * modulTimeZaehler + 1]) {
                    modulTimeZaehler++;
                    aufgabenZaehler = maxModulTime[2 * modulTimeZaehler];
                    // Reaching task 8, whether by timeout or in order, plays the 2DH05 sound with
                    // the pad disabled, so the second section starts after this announcement
                    // either way.
                    if (aufgabenZaehler == 8) {
                        disablenumberPad();
                        Thread.sleep(500);
                        if (countDownSound != null) {
                            countDownSound.stop();
                            countDownSound = null;
                        }
                        countDownSound = new SoundPlay("/ixmetro/wav/Modul_2DH/2DH05.wav");
                        countDownSound.start();
                        Thread.sleep(4500);
                        enablenumberPad();
                    }
                    // Restarts the section clock after the announcement, so the next section's
                    // limit counts from here.
                    beginModulTime = System.currentTimeMillis();
                } else {
                    // Normal advance to the next task once the section limit has not been reached.
                    aufgabenZaehler++;
                    if (aufgabenZaehler == 8) {
                        disablenumberPad();
                        Thread.sleep(500);
                        if (countDownSound != null) {
                            countDownSound.stop();
                            countDownSound = null;
                        }
                        countDownSound = new SoundPlay("/ixmetro/wav/Modul_2DH/2DH05.wav");
                        countDownSound.start();
                        Thread.sleep(4500);
                        enablenumberPad();
                        // Reaching task 8 in order also moves to section 2, so correct answers
                        // from here count into modulLoesungen[2] and the 130000 ms limit applies.
                        modulTimeZaehler++;
                        beginModulTime = System.currentTimeMillis();
                    }
                }

                // aufgabenZaehler reaches 15 either after task 14 or when section 2 times out and
                // jumps to maxModulTime[6], which is 15.
                if (aufgabenZaehler >= anzTasks) {
                    speicherWerte();
                    ButtonOK.setEnabled(false);
                    finishButton.setVisible(true);
                    Thread.sleep(2000);
                    // Ende:
                    parent.modulDialog = new ModulListeDialog(parent, true);
                    // Counts the end of the module as user activity for the parent's outTimer
                    // before the list dialog is shown.
                    parent.outTimer.lastAction();
                    // Zurücksprung zur Oberfläche:
                    parent.modulDialog.setVisible(true);
                    // Hides and disposes this dialog only after the list dialog has been made
                    // visible.
                    this.setVisible(false);
                    this.dispose();
                } else {
                    // ButtonPressed emptied eingabeString before starting this step, so this
                    // clears the answer box for the new task.
                    EingabeAufgabe.setzeNummer(eingabeString.toString());
                    // newTask is set only for this one repaint request, so the card is redrawn in
                    // full for the new task and later redraws from typing stay partial.
                    EingabeAufgabe.newTask = true;
                    EingabeAufgabe.repaint();
                    EingabeAufgabe.newTask = false;
                    // Warte halbe Sekunde
                    Thread.sleep(500);
                    // Korrigiere Zeitangabe
                    beginModulTime += 500;
                    // The half-second pause is added to beginModulTime so it does not count
                    // against the section limit. beginTaskTime is taken only now, so an answer's
                    // time starts when the card reappears.
                    beginTaskTime = System.currentTimeMillis();
                    EingabeAufgabe.setVisible(true);
                }
                // Opens the pad for input. Only from here on does ButtonPressed accept digits, Del
                // and OK.
                taskrun = false;
            }
        } catch (InterruptedException e) {
            // Any interruption during a sleep is logged and ends the whole program.
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Prozessfehler 007!", e);
            System.exit(0);
        }
    }



    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Builds all pad and panel components. Many values here read parent, which the constructor
        // has already assigned.
        DHPanel = new JPanel();
        startButton = new JButton();
        finishButton = new JButton();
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

        setBackground(new Color(255, 255, 204));
        setTitle("Rückwärts zählen");
        // Without window decorations the dialog has no title bar, so the title set above does not
        // appear on screen.
        setUndecorated(true);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                exitForm(evt);
            }
        });

        // Keyboard input never reaches the answer. A key press only counts as activity, and all
        // three key events are consumed.
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                TastaturEingabe(evt);
            }
            public void keyReleased(KeyEvent evt) {
                KeyPressed(evt);
            }
            public void keyTyped(KeyEvent evt) {
                KeyPressed(evt);
            }
        });

        // With a null layout every component is placed only by its setBounds call. Most final
        // positions come from the constructor.
        setLayout(null);

        DHPanel.setBackground(new Color(254, 254, 254));
        DHPanel.setBorder(new LineBorder(new Color(0, 0, 0), parent.distance / 2, true));
        DHPanel.setFocusable(false);
        // Created here so the canvas exists before the constructor positions the panels. Its
        // constructor reads parent's sizes as well.
        EingabeAufgabe = new Eingabefeld();
        DHPanel.add(EingabeAufgabe);
        EingabeAufgabe.setFocusable(false);
        EingabeAufgabe.setVisible(false);

        DHPanel.setLayout(null);

        startButton.setBackground(new Color(0, 153, 102));
        startButton.setFont(new Font(parent.fontString, Font.BOLD, parent.fontSize - 4));
        startButton.setForeground(new Color(255, 255, 255));
        startButton.setText("Test starten");
        startButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        startButton.setFocusable(false);
        startButton.setMaximumSize(new Dimension(8 * parent.fontSize, parent.fontSize + 6));
        startButton.setMinimumSize(new Dimension(8 * parent.fontSize, parent.fontSize + 6));
        startButton.setPreferredSize(new Dimension(8 * parent.fontSize, parent.fontSize + 6));
        startButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                startModul(evt);
            }
        });

        DHPanel.add(startButton);
        // Placeholder bounds. The constructor replaces them after initComponents returns, as it
        // does for DHPanel, taskLabel, numberPad, userLabel and every pad key.
        startButton.setBounds(0, 0, 35, 9);

        finishButton.setBackground(new Color(254, 254, 254));
        finishButton.setFont(new Font(parent.fontString, Font.BOLD, parent.fontSize - parent.smallSize));
        finishButton.setText("Prima");
        finishButton.setBorder(null);
        finishButton.setFocusPainted(false);
        finishButton.setFocusable(false);
        finishButton.setMaximumSize(new Dimension(8 * parent.fontSize, parent.fontSize + 6));
        finishButton.setMinimumSize(new Dimension(8 * parent.fontSize, parent.fontSize + 6));
        finishButton.setPreferredSize(new Dimension(8 * parent.fontSize, parent.fontSize + 6));
        finishButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                beendeModul(evt);
            }
        });

        DHPanel.add(finishButton);
        finishButton.setBounds(0, 0, 35, 9);

        add(DHPanel);
        DHPanel.setBounds(0, 0, 0, 0);

        taskLabel.setBackground(new Color(254, 254, 204));
        taskLabel.setFont(new Font(parent.fontString, Font.BOLD, parent.fontSize - parent.smallSize));
        taskLabel.setForeground(new Color(0, 133, 103));
        taskLabel.setText("Verdoppeln und Halbieren");
        add(taskLabel);
        taskLabel.setBounds(0, 0, 123, 14);

        numberPad.setBackground(new Color(204, 255, 255));
        numberPad.setFocusable(false);
        numberPad.setLayout(null);

        button7.setBackground(new Color(255, 255, 255));
        button7.setFont(new Font(parent.fontString, Font.PLAIN, 2 * parent.fontSize));
        button7.setForeground(new Color(51, 51, 51));
        // Digit keys set no action command, so Swing reports their text as the command and
        // ButtonPressed appends that digit to the input.
        button7.setText("7");
        button7.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        button7.setFocusable(false);
        button7.setMargin(new Insets(parent.distance, parent.distance, parent.distance, parent.distance));
        button7.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ButtonPressed(evt);
            }
        });

        numberPad.add(button7);
        button7.setBounds(0, 0, 11, 19);

        button8.setBackground(new Color(255, 255, 255));
        button8.setFont(new Font(parent.fontString, Font.PLAIN, 2 * parent.fontSize));
        button8.setForeground(new Color(51, 51, 51));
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

        button9.setBackground(new Color(255, 255, 255));
        button9.setFont(new Font(parent.fontString, Font.PLAIN, 2 * parent.fontSize));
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

        button4.setBackground(new Color(255, 255, 255));
        button4.setFont(new Font(parent.fontString, Font.PLAIN, 2 * parent.fontSize));
        button4.setForeground(new Color(51, 51, 51));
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

        Button5.setBackground(new Color(255, 255, 255));
        Button5.setFont(new Font(parent.fontString, Font.PLAIN, 2 * parent.fontSize));
        Button5.setForeground(new Color(51, 51, 51));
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

        Button6.setBackground(new Color(255, 255, 255));
        Button6.setFont(new Font(parent.fontString, Font.PLAIN, 2 * parent.fontSize));
        Button6.setForeground(new Color(51, 51, 51));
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

        Button1.setBackground(new Color(255, 255, 255));
        Button1.setFont(new Font(parent.fontString, Font.PLAIN, 2 * parent.fontSize));
        Button1.setForeground(new Color(51, 51, 51));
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

        Button2.setBackground(new Color(255, 255, 255));
        Button2.setFont(new Font(parent.fontString, Font.PLAIN, 2 * parent.fontSize));
        Button2.setForeground(new Color(51, 51, 51));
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

        Button3.setBackground(new Color(255, 255, 255));
        Button3.setFont(new Font(parent.fontString, Font.PLAIN, 2 * parent.fontSize));
        Button3.setForeground(new Color(51, 51, 51));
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

        Button0.setBackground(new Color(255, 255, 255));
        Button0.setFont(new Font(parent.fontString, Font.PLAIN, 2 * parent.fontSize));
        Button0.setForeground(new Color(51, 51, 51));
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

        ButtonOK.setBackground(new Color(0, 153, 102));
        ButtonOK.setFont(new Font(parent.fontString, Font.BOLD, 3 * parent.fontSize / 2));
        ButtonOK.setForeground(new Color(255, 255, 255));
        ButtonOK.setText("OK");
        ButtonOK.setToolTipText("Eingabe abschließen");
        // ButtonPressed recognises OK by this command string, not by the button text.
        ButtonOK.setActionCommand("Enter");
        ButtonOK.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        // OK starts disabled. ButtonPressed requires it to be enabled, so the whole pad has no
        // effect until enablenumberPad runs during the demo.
        ButtonOK.setEnabled(false);
        ButtonOK.setFocusable(false);
        ButtonOK.setMargin(new Insets(2, 2, parent.fontSize / 2, 2));
        ButtonOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ButtonPressed(evt);
            }
        });

        numberPad.add(ButtonOK);
        ButtonOK.setBounds(130, 210, 19, 19);

        ButtonDel.setBackground(Color.red);
        ButtonDel.setFont(new Font(parent.fontString, Font.BOLD, 3 * parent.fontSize / 2));
        ButtonDel.setText("<<");
        ButtonDel.setToolTipText("Eingabe löschen");
        // ButtonPressed recognises the delete key by this command string.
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

        add(numberPad);
        numberPad.setBounds(0, 0, 0, 0);

        userLabel.setBackground(new Color(254, 254, 204));
        userLabel.setFont(new Font(parent.fontString, Font.BOLD, parent.fontSize));
        add(userLabel);
        userLabel.setBounds(0, 0, 0, 0);

    }//GEN-END:initComponents

    private void exitForm(WindowEvent evt) {//GEN-FIRST:event_exitForm
    }

    /**
     * Starts the real test from the start button: it records activity, switches the yellow demo
     * colours to white, shows the plain logo, hides the start button and starts the first task
     * step.
     */
    private void startModul(ActionEvent evt) {//GEN-FIRST:event_startModul
        parent.outTimer.lastAction();
        demoLabel.setVisible(false);
        userLabel.setBackground(new Color(254, 254, 254));
        taskLabel.setBackground(new Color(254, 254, 254));
        versionLabel.setBackground(new Color(254, 254, 254));
        lizenzLabel.setBackground(new Color(254, 254, 254));
        // Replaces the "-g" logo used during the demo with the plain image of the same size.
        logoLabel.setIcon(new ImageIcon((this.getClass().getResource("/birte2/images/navigation/BIRTELogo" + parent.picSize + ".gif"))));
        DHPanel.setBackground(new Color(254, 254, 254));
        this.setBackground(new Color(254, 254, 254));
        startButton.setVisible(false);
        // Both clocks start together, so the first section's 100000 ms limit counts from this
        // click.
        beginTaskTime = System.currentTimeMillis();
        beginModulTime = beginTaskTime;
        // erste Aufgabe starten:
        startTimer();
    }//GEN-LAST:event_startModul

    private void beendeModul(ActionEvent evt) {//GEN-FIRST:event_beendeModul

    }//GEN-LAST:event_beendeModul

    /**
     * Drückt Button, bei OK -> neue Aufgabe
     */
    private void ButtonPressed(ActionEvent evt) {
        // Handles every pad key: Del removes the last digit, OK scores and records the current
        // answer, and any other key appends its digit.
        String bcommand;
        long zeitCut;
        long zeitCutIndex;
        boolean aufgabeFound;
        int eingabeZahl;

        //holt ActionCommand:
        bcommand = evt.getActionCommand();
        // Every press counts as activity, even one that the gate below ignores.
        parent.outTimer.lastAction();

        // Bereinige Zeitcutwert
        zeitCut = 0;
        zeitCutIndex = 0;

        // Input counts only while OK is enabled and no run step is active. During the demo taskrun
        // is true, and during the announcement before task 8 the pad is disabled.
        if (ButtonOK.isEnabled() && !taskrun) {
            // Wenn Eingabe-löschen:
            if ("Del".equals(bcommand)) {
                // Wenn Zeichen in Eingabe:
                if (eingabeString.length() > 0) {
                    // Lösche letzte Zahl
                    eingabeString.deleteCharAt(eingabeString.length() - 1);
                    // repaint
                    EingabeAufgabe.setzeNummer(eingabeString.toString());
                    // Del on an empty input changes nothing and triggers no repaint.
                    EingabeAufgabe.repaint();
                }
                // Wenn Eingabe bestätigt:
            } else if ("Enter".equals(bcommand)) {
                // Wenn überhaupt gültige Antwort:
                if (eingabeString.length() > 0 && aufgabenZaehler < anzTasks) {
                    // Schreibe Aufgabennummer in Lösungsstring
                    loesungString.append("<");
                    // Each record has the form <task;input;ms>, for example <3;14;5200> for task 3
                    // answered with 14 after 5.2 s. The time is appended below once it has been
                    // measured.
                    loesungString.append(aufgabenZaehler);
                    loesungString.append(";");
                    // Schreibe Lösungsstring
                    loesungString.append(eingabeString);
                    // Aufgabe wird abgewählt
                    nichtBearbeitet--;
                    // Zähle ZeitCut:
                    zeitCut = System.currentTimeMillis() - beginTaskTime;
                    // zeitCut runs from the moment run showed the card until this press.
                    loesungString.append(";");
                    // Schreibe ZeitCut
                    loesungString.append(zeitCut);
                    loesungString.append(">");
                    // eingabeString holds one to three digits from the pad, so the value is
                    // between 0 and 999.
                    eingabeZahl = Integer.parseInt(eingabeString.toString());
                    // Der Aufgabenzähler:
                    if (aufgabenZaehler < 8) {
                        // Tasks 1 to 7 count into zdhhalb_tZaehler and tasks 8 to 14 into
                        // zdhdoppel_tZaehler. These counts are the divisors for the mean time
                        // levels in speicherWerte.
                        zdhhalb_tZaehler++;
                    } else {
                        zdhdoppel_tZaehler++;
                    }
                    // Auswertungssektion:
                    if (eingabeZahl == loesung[aufgabenZaehler]) {
                        // A correct answer marks the task 2 in loeswerte and counts for the
                        // section given by modulTimeZaehler.
                        richtigeLoesung++;
                        loeswerte[aufgabenZaehler] = 2;
                        modulLoesungen[modulTimeZaehler]++;
                        aufgabeFound = false;
                        // ZDH20erWerte is ascending, so the search stops at the first larger
                        // entry. Example: task 9 matches the fifth entry and counts into ZDH20_K,
                        // while task 5 stops at 8 without a match and counts into ZDH100_K.
                        for (int i = 0; i < 6; i++) {
                            if (aufgabenZaehler < ZDH20erWerte[i]) {
                                break;
                            }
                            if (ZDH20erWerte[i] == aufgabenZaehler) {
                                ZDH20_K++;
                                aufgabeFound = true;
                            }
                        }
                        if (aufgabeFound == false) {
                            ZDH100_K++;
                        }
                        aufgabeFound = false;
                    } else {
                        // A wrong answer marks the task 1. The task's fehlerKat row is read as
                        // ascending (input, category) pairs, and a matching input counts its
                        // category. Example: for task 1, input 4 passes 0 and 2, matches the pair
                        // (4, 3) and increments fehlerKatZaehler[3], then stops at 5.
                        loeswerte[aufgabenZaehler] = 1;
                        for (int i = 0; i < fehlerKat[aufgabenZaehler].length / 2; i++) {
                            if (eingabeZahl < fehlerKat[aufgabenZaehler][2 * i]) {
                                break;
                            }
                            if (eingabeZahl == fehlerKat[aufgabenZaehler][2 * i]) {
                                fehlerKatZaehler[fehlerKat[aufgabenZaehler][2 * i + 1]]++;
                            }
                        }
                    }
                    // Erst das 20er-Drumherum
                    aufgabeFound = false;
                    // Repeats the ZDH20erWerte search for every answer, right or wrong, so both
                    // the timing count and the timing sum include the tasks in that list.
                    for (int i = 0; i < 6; i++) {
                        if (aufgabenZaehler < ZDH20erWerte[i]) {
                            break;
                        }
                        if (ZDH20erWerte[i] == aufgabenZaehler) {
                            zdh20_tZaehler++;
                            aufgabeFound = true;
                        }
                    }
                    // Dann ZeitCut-Berechnung für alle
                    zeitCutIndex = 5;
                    // zeitCutIndex is the position of the first threshold that zeitCut does not
                    // exceed, plus one, or 5 if the answer was slower than all four. Example for
                    // task 1 (thresholds 4188, 5030, 6047, 7969): 5500 ms gives 3 and 9000 ms
                    // gives 5.
                    for (int i = 0; i < zeitCutsIntervalle[aufgabenZaehler].length && zeitCutIndex == 5; i++) {
                        if ((double) zeitCut <= zeitCutsIntervalle[aufgabenZaehler][i]) {
                            zeitCutIndex = i + 1;
                        }
                    }
                    // The level is added to the ZDH20erWerte sum only for tasks in that list, and
                    // to the sum of one of the two sections for every task.
                    if (aufgabeFound == true) {
                        ZDH20_T += zeitCutIndex;
                    }
                    if (aufgabenZaehler < 8) {
                        ZDHHalb_T += zeitCutIndex;
                    } else {

                        ZDHDoppel_T += zeitCutIndex;
                    }
                    //leert Eingabefeld
                    eingabeString.delete(0, eingabeString.length());
                    // startet die nächste Aufgabe:
                    EingabeAufgabe.newTask = true;
                    // Starts the step that shows the next task. startTimer sets taskrun at once,
                    // so further presses are ignored until that task appears.
                    startTimer();
                }
            // Sonst hat Kind Taste für eingabe gedrückt:
            } else if (eingabeString.length() < 3) {
                // speichert Eingabe vor dem Umrechnen:
                eingabeString.append(bcommand);
                // A fourth digit is ignored, which keeps the input at three characters at most.
                EingabeAufgabe.setzeNummer(eingabeString.toString());
                EingabeAufgabe.repaint();
            }
        }
    }

    /**
     * Verwirft Tastatureingaben.
     */
    private void KeyPressed(KeyEvent evt) {
        // Consumes the event without any other effect.
        evt.consume();
    }

    /**
     * Verwirft den Tastendruck und meldet Aktivität.
     */
    private void TastaturEingabe(final KeyEvent evt) {
        int keycode;
        keycode = evt.getKeyCode();
        evt.consume();
        keycode++;
        // A key press is not turned into input. It only counts as activity for the parent's
        // outTimer.
        parent.outTimer.lastAction();
    }

    /**
     * Main Methode vorbereitet
     */
    public static void main(final String args[]) {
        // Opens the dialog on the event thread with MainFrame.getInstance() as its parent. The
        // demo starts as soon as the constructor finishes.
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                new ModulDHDialog(MainFrame.getInstance(), true).setVisible(true);
            }
        });
    }

    /**
     * Writes the results in two database sessions. The first stores the answer string, and the
     * second sets the module flag for this user. Every failure is logged and ends the program.
     */
    public void speicherWerte() {
        try {
            // parent.userData[0] identifies the user both when opening the database and when
            // storing the string.
            dataBase = new BirteDataBase(parent.userData[0]);
        } catch (Exception ex) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 003!", ex);
            System.exit(0);
        }

        try {
            // Joins the counts of categories 1 to 26 with colons. Slot 0 of fehlerKatZaehler is
            // left out.
            String fehlerKatString = fehlerKatZaehler[1] + "";
            for (int i = 2; i < 27; i++) {
                fehlerKatString = fehlerKatString + ":" + fehlerKatZaehler[i];
            }

            // Builds the per-task marks for tasks 1 to 14 joined by "v", each 0 for unanswered, 1
            // for wrong and 2 for right. Example: 2v2v1v0v… .
            StringBuilder loesString = new StringBuilder("");
            loesString.append(loeswerte[1]);
            for (int i = 2; i <= 14; i++) {
                loesString.append("v" + loeswerte[i]);
            }
            // Prepends one header record with these fields: the category counts, nichtBearbeitet,
            // richtigeLoesung, the correct share of each seven-task section, the correct shares of
            // the six listed tasks and the eight others, each section's mean time level with its
            // answer count, and the listed tasks' mean level with its count, followed by the
            // marks. Example: 5 of 7 correct in section 1 gives 0.7142857142857143. A section with
            // no answers yields NaN rather than an exception, because the divisor is a double.
            loesungString.insert(0, "<" + fehlerKatString + ":" + nichtBearbeitet + ":" + richtigeLoesung + ":" + (double) modulLoesungen[1] / 7 + ":" + (double) modulLoesungen[2] / 7 + ":" + (double) ZDH20_K / 6 + ":" + (double) ZDH100_K / 8 + ":" + (double) ZDHHalb_T / (0.0 + zdhhalb_tZaehler) + ":" + (double) ZDHDoppel_T / (0.0 + zdhdoppel_tZaehler) + ":" + zdhhalb_tZaehler + ":" + zdhdoppel_tZaehler + ":" + (double) ZDH20_T / (0.0 + zdh20_tZaehler) + ":" + zdh20_tZaehler + ":" + loesString + ">");
            //Aufräumen des Strings:
            fehlerKatString = null;
            // Stores the header plus all task records as one string. The same module number 7 is
            // passed to the flag calls below.
            dataBase.speicherEingaben(parent.userData[0], loesungString.toString(), 7);
        } catch (Exception ex) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 003!", ex);
            System.exit(0);
        }
        // The first session is closed before the second is opened with the module list.
        dataBase.closeDB();

        try {
            // Second session, opened with parent.modulListe, used only to set the module flag.
            dataBase = new BirteDataBase(parent.userData[0], parent.modulListe);
        } catch (Exception ex) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 004!", ex);
            System.exit(0);
        }

        try {
            // The warning flag is set when at most seven of the fourteen tasks were answered.
            // Example: 6 answers leave nichtBearbeitet at 8, which chooses setzeModulFlagWarn.
            if (nichtBearbeitet >= 7) {
                dataBase.setzeModulFlagWarn(parent.userData, 7);
            } else {
                dataBase.setzeModulFlag(parent.userData, 7);
            }
        } catch (Exception ex) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 004!", ex);
            System.exit(0);
        }
        dataBase.closeDB();
    }

    /**
     * Disables all twelve pad keys. Turning OK off alone already makes ButtonPressed ignore every
     * key.
     */
    private void disablenumberPad() {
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
     * Re-enables all twelve pad keys, including OK, which ButtonPressed needs to accept any input.
     */
    private void enablenumberPad() {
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

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton Button0;
    private JButton Button5;
    private JButton Button6;
    private JButton Button1;
    private JButton Button2;
    private JButton Button3;
    public JButton ButtonOK;
    public JButton ButtonDel;
    private JPanel DHPanel;
    public JButton finishButton;
    private JButton startButton;
    private JLabel taskLabel;
    private JButton button4;
    private JButton button7;
    private JButton button8;
    private JButton button9;
    private JPanel numberPad;
    private JLabel userLabel;
    /**
     * The task card, shared by run, ButtonPressed and the demo.
     */
    private Eingabefeld EingabeAufgabe;
    /**
     * Time the current card was shown. Answer times are measured from here.
     */
    private long beginTaskTime;
    /**
     * Start of the current section, moved forward by the pause after each task so the pause is not
     * charged to the limit.
     */
    private long beginModulTime;
    private BirteDataBase dataBase;
    /**
     * Digits typed for the current task, at most three. It is cleared after each OK.
     */
    private StringBuilder eingabeString = new StringBuilder("");
    /**
     * Collected <task;input;ms> records. speicherWerte puts a header record in front before
     * saving.
     */
    private StringBuilder loesungString = new StringBuilder("");
    /**
     * Index of the current task: 0 is the demo task, 1 to 14 are the real tasks, and 15 or more
     * ends the test.
     */
    private int aufgabenZaehler = 0;
    // Aufgabentexte: je Aufgabe Art und Zahl
    private String[] aufgaben = {"Das Doppelte", "3", "Das Doppelte", "4", "Das Doppelte", "6", "Das Doppelte", "7", "Das Doppelte", "11", "Das Doppelte", "15", "Das Doppelte", "24", "Das Doppelte", "17", "Die Hälfte", "8", "Die Hälfte", "14", "Die Hälfte", "18", "Die Hälfte", "60", "Die Hälfte", "70", "Die Hälfte", "46", "Die Hälfte", "52"};
    // Lösungen:
    private int[] loesung = {6, 8, 12, 14, 22, 30, 48, 34, 4, 7, 9, 30, 35, 23, 26};
    // Lösungstimerwerte und Modultimerwerte:
    private int modulTimeZaehler = 1;
    /**
     * Pairs indexed by modulTimeZaehler: (1, 100000) for section 1, (8, 130000) for section 2 and
     * (15, 0) for the end. Pair 0 is not used.
     */
    private int[] maxModulTime = {0, 0, 1, 100000, 8, 130000, 15, 0};
    // Anzahl Max-Tasks:
    private int anzTasks = 15;
    /**
     * Starts at 14, one per real task, and drops by one for each confirmed answer. speicherWerte
     * uses it to choose the warning flag.
     */
    private int nichtBearbeitet = 14;
    // Hilfswerte und Auswertung:
    private int[] ZDH20erWerte = {1, 2, 3, 8, 9, 10};
    /**
     * Correct answers among the tasks listed in ZDH20erWerte. speicherWerte divides it by 6.
     */
    private long ZDH20_K = 0;
    /**
     * Correct answers among the other eight real tasks. speicherWerte divides it by 8.
     */
    private long ZDH100_K = 0;
    /**
     * Sums of time levels from 1 to 5, split by section. speicherWerte turns them into means.
     */
    private long ZDHHalb_T = 0;
    private long ZDHDoppel_T = 0;
    private long ZDH20_T = 0;
    /**
     * Answer counts used as divisors for the matching time sums.
     */
    private long zdhdoppel_tZaehler = 0;
    private long zdh20_tZaehler = 0;
    private long zdhhalb_tZaehler = 0;
    /**
     * Number of correct answers over all real tasks.
     */
    private int richtigeLoesung = 0;
    /**
     * Marks per task index (0 unanswered, 1 wrong, 2 right). Only slots 1 to 14 are saved.
     */
    private int[] loeswerte = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * One counter per error category 0 to 26, filled from the fehlerKat pairs.
     */
    private int[] fehlerKatZaehler = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Correct answers per section, indexed by modulTimeZaehler 1 or 2. Slot 0 stays unused.
     */
    private int[] modulLoesungen = {0, 0, 0};
    // Fehlerkategorien je Aufgabe: Paare aus Eingabe und Kategorie, aufsteigend
    private int[][] fehlerKat = {{0, 0},
        {0, 26, 2, 7, 4, 3, 5, 3, 7, 4, 9, 4},
        {0, 26, 3, 7, 6, 3, 7, 3, 11, 4, 13, 4, 21, 2},
        {0, 26, 3, 7, 4, 7, 7, 3, 8, 3, 13, 4, 15, 4, 41, 2},
        {0, 26, 5, 7, 6, 7, 11, 3, 12, 3, 21, 3, 23, 4},
        {0, 26, 7, 7, 8, 7, 15, 3, 16, 3, 20, 8, 25, 3, 29, 4, 31, 4},
        {0, 26, 12, 7, 24, 3, 25, 3, 28, 8, 34, 3, 44, 8, 47, 4, 49, 4, 84, 2},
        {0, 26, 17, 3, 18, 3, 24, 8, 27, 3, 33, 4, 35, 4, 43, 2},
        {0, 26, 7, 3, 8, 3, 9, 3, 16, 7},
        {0, 26, 4, 9, 12, 9, 13, 3, 14, 3, 15, 3, 28, 7},
        {0, 26, 8, 9, 14, 9, 17, 3, 18, 3, 19, 3, 36, 7},
        {0, 26, 6, 9, 50, 3, 59, 3, 60, 3, 61, 3, 120, 7},
        {0, 26, 7, 9, 30, 9, 40, 9, 53, 2, 60, 3, 69, 3, 70, 3, 71, 3, 140, 7},
        {0, 26, 4, 9, 6, 9, 26, 8, 32, 2, 36, 3, 43, 8, 45, 3, 46, 3, 47, 3, 92, 7},
        {0, 26, 2, 9, 5, 9, 21, 9, 22, 9, 31, 9, 32, 9, 42, 3, 51, 3, 52, 3, 53, 3, 62, 2, 104, 7}};
    // Auswertungstabelle für ZDH
    private double[][] zeitCutsIntervalle = {{0.0, 0.0, 0.0, 0.0}, //Do not use
        {4188, 5030, 6047, 7969}, {4235, 5141, 6484, 8687}, {4216, 5407, 7172, 10806}, {5343.5, 7269, 9742, 14922}, {6079, 8109, 10796, 16203}, {6809, 9023, 12157, 18313}, {8171, 12453, 17078, 26208}, {3718, 4719, 6172, 9313}, {4063, 5515, 8062, 14791}, {5228, 7531, 11891, 18557}, {4719, 6149, 8012, 12077}, {5859, 10605, 16704, 30203}, {5734, 8672, 12468, 19375}, {4937, 9656, 15031, 25781}};
    // End of variables declaration//GEN-END:variables
}

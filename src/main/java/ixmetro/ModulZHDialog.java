/*
 * Runs the number-house task as a full-screen dialog: a roof number and a left number are shown,
 * and the child enters the right number on an on-screen pad. The constructor lays everything out
 * from the parent frame's sizes and starts a background thread. That thread first plays a scripted
 * demo, then advances task by task each time startTimer is called again. ButtonPressed records
 * each answer with its time, error category and time class, then starts the next step. When the
 * last task is passed, speicherWerte builds one summary record and stores it through
 * BirteDataBase. The taskrun flag and the pad's enabled state decide when input is accepted.
 */
package ixmetro;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.PointerInfo;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

/**
 * ModulZahlenhaeuser
 */
public final class ModulZHDialog extends Dialog implements Runnable {
    /** Serial Version UID */
    private static final long serialVersionUID = 1L;

    /** Spielfläche für Zahlenhäuser */
    public final class ZahlenHaus extends Canvas {

        /**
         * Erzeugt eine neue Instanz des Zahlenhauses.
         */
        public ZahlenHaus() {
            // The canvas fills the panel minus a margin of distance on every side; paint and
            // update find the centre from the same width and height, so all three must change
            // together.
            setBounds(parent.distance, parent.distance, parent.mainWidth - 2 * parent.distance, parent.mainHeight - 2
                * parent.distance);
            // Stays hidden until run() shows it, in the demo or when a task starts.
            setVisible(false);
        }

        @Override
        public void paint(Graphics g) {
            final String dach;
            final String links;
            final int mittex;
            final int mittey;

            // The centre of the canvas; every shape is an offset from it in multiples of fontSize
            // and distance, so the house scales with the font. Example with fontSize 10: the roof
            // triangle's base runs from mittex-120 to mittex+120 at mittey+20, and its apex is at
            // mittey-100.
            mittex = (parent.mainWidth - 2 * parent.distance) / 2;
            mittey = (parent.mainHeight - 2 * parent.distance) / 2;
            // Each task uses two consecutive entries of aufgaben: the roof number at 2k and the
            // left number at 2k+1. Example: aufgabenZaehler 1 gives 10 and 6, and the answer
            // expected in the right box is loesung[1] = 4.
            dach = Integer.toString(aufgaben[2 * aufgabenZaehler]);
            links = Integer.toString(aufgaben[2 * aufgabenZaehler + 1]);

            // All three numbers use a bold font four times the base size; the metrics centre each
            // string on its anchor by subtracting half its width.
            final Font font = new Font(parent.fontString, Font.BOLD, 4 * parent.fontSize);
            g.setFont(font);
            final FontMetrics fm = getFontMetrics(font);
            // A black triangle is drawn first and a smaller white one over it, leaving a black
            // roof outline. The white one is inset by 5*distance/2 at the sides, by distance at
            // the base and by 7*distance/5 at the apex, so the order of the two fills matters.
            int[] x1 = { mittex - 12 * parent.fontSize, mittex + 12 * parent.fontSize, mittex };
            int[] y1 = { mittey + 2 * parent.fontSize, mittey + 2 * parent.fontSize, mittey - 10 * parent.fontSize };
            g.setColor(new Color(0, 0, 0));
            g.fillPolygon(x1, y1, 3);
            x1 = new int[] { mittex - 12 * parent.fontSize + 5 * parent.distance / 2,
                mittex + 12 * parent.fontSize - 5 * parent.distance / 2, mittex };
            y1 = new int[] { mittey + 2 * parent.fontSize - parent.distance, mittey + 2 * parent.fontSize - parent.distance,
                mittey - 10 * parent.fontSize + 7 * parent.distance / 5 };
            g.setColor(new Color(255, 255, 255));
            g.fillPolygon(x1, y1, 3);

            // The black body is 16*fontSize wide and 8*fontSize tall, and its top edge lies on the
            // base of the inner white triangle.
            x1 = new int[] { mittex - 8 * parent.fontSize, mittex + 8 * parent.fontSize, mittex + 8 * parent.fontSize,
                mittex - 8 * parent.fontSize };
            y1 = new int[] { mittey + 2 * parent.fontSize - parent.distance, mittey + 2 * parent.fontSize - parent.distance,
                mittey + 10 * parent.fontSize - parent.distance, mittey + 10 * parent.fontSize - parent.distance };
            g.setColor(new Color(0, 0, 0));
            g.fillPolygon(x1, y1, 4);

            // The right window, where the entry appears, is filled grey. update() fills exactly
            // this polygon again to wipe an old entry, so any change here must be made there too.
            x1 = new int[] { mittex + parent.distance / 2, mittex + 8 * parent.fontSize - parent.distance,
                mittex + 8 * parent.fontSize - parent.distance, mittex + parent.distance / 2 };
            y1 = new int[] { mittey + 2 * parent.fontSize, mittey + 2 * parent.fontSize,
                mittey + 10 * parent.fontSize - 2 * parent.distance,
                mittey + 10 * parent.fontSize - 2 * parent.distance };
            g.setColor(new Color(192, 192, 192));
            g.fillPolygon(x1, y1, 4);

            // The left window mirrors the right one about mittex, but it is filled white.
            x1 = new int[] { mittex - 8 * parent.fontSize + parent.distance, mittex - parent.distance + parent.distance / 2,
                mittex - parent.distance + parent.distance / 2, mittex - 8 * parent.fontSize + parent.distance };
            y1 = new int[] { mittey + 2 * parent.fontSize, mittey + 2 * parent.fontSize,
                mittey + 10 * parent.fontSize - 2 * parent.distance,
                mittey + 10 * parent.fontSize - 2 * parent.distance };
            g.setColor(new Color(255, 255, 255));
            g.fillPolygon(x1, y1, 4);

            // The roof number sits above the centre, and the left and right numbers are centred at
            // mittex minus and plus 4*fontSize, the middles of the two windows.
            g.setColor(new Color(0, 0, 0));
            g.drawString(dach, mittex - fm.stringWidth(dach) / 2, mittey - 2 * parent.distance);
            g.drawString(links, mittex - 4 * parent.fontSize - fm.stringWidth(links) / 2, mittey + 8 * parent.fontSize - 3
                * parent.distance);
            g.drawString(rechts, mittex + 4 * parent.fontSize - fm.stringWidth(rechts) / 2, mittey + 8 * parent.fontSize - 3
                * parent.distance);
        }

        /**
         * Ändert den ausgegebenen Text der rechten Zahl.
         *
         * @param nummer
         *            rechte Zahl
         */
        public void setzeNummer(final String nummer) {
            // Only stores the text; the caller must repaint for it to show.
            rechts = nummer;
        }

        @Override
        public void update(final java.awt.Graphics g) {
            // Component.update normally clears the whole canvas before painting. This override
            // redraws the full house only for a new task after the demo, and otherwise repaints
            // just the right window. Typing a digit therefore leaves the roof and the left window
            // untouched.
            if (newTask && !demoflag) {
                paint(g);
            } else {
                final int mittex;
                final int mittey;

                mittex = (parent.mainWidth - 2 * parent.distance) / 2;
                mittey = (parent.mainHeight - 2 * parent.distance) / 2;

                final Font font = new Font(parent.fontString, Font.BOLD, 4 * parent.fontSize);
                g.setFont(font);
                final FontMetrics fm = getFontMetrics(font);
                // The same grey polygon as in paint covers the previous entry before the new text
                // is drawn.
                int[] x1 = { mittex + parent.distance / 2, mittex + 8 * parent.fontSize - parent.distance,
                    mittex + 8 * parent.fontSize - parent.distance, mittex + parent.distance / 2 };
                int[] y1 = { mittey + 2 * parent.fontSize, mittey + 2 * parent.fontSize,
                    mittey + 10 * parent.fontSize - 2 * parent.distance,
                    mittey + 10 * parent.fontSize - 2 * parent.distance };
                g.setColor(new Color(192, 192, 192));
                g.fillPolygon(x1, y1, 4);

                g.setColor(new Color(0, 0, 0));
                g.drawString(rechts, mittex + 4 * parent.fontSize - fm.stringWidth(rechts) / 2, mittey + 8 * parent.fontSize
                    - 3 * parent.distance);
            }
        }

        /** rechte Zahl */
        private String rechts = "";

        /** Neue Aufgabe */
        public boolean newTask = true;

        /** Serial Version UID */
        private static final long serialVersionUID = 1L;
    }

    /**
     * Creates new form ModulZHDialog
     *
     * @param parent
     *            Übergeordnete MainFrame
     * @param modal
     *            Modaler Dialog
     */
    public ModulZHDialog(final MainFrame parent, final boolean modal) {
        // parent is stored before any layout, because initComponents and the ZahlenHaus
        // constructor read its sizes through this field.
        super(parent, modal);
        this.parent = parent;

        // Modulfenster-Root-Pane vorbereiten
        initComponents();

        // Versionsanzeige
        versionLabel = new javax.swing.JLabel();
        // The version label sits right of the main area at its top edge; the logo further down
        // uses the same x and width and sits 4*fontSize higher, directly above it.
        versionLabel.setHorizontalAlignment(JLabel.CENTER);
        versionLabel.setFont(new Font(parent.fontString, Font.PLAIN, parent.fontSize - parent.smallSize));
        versionLabel.setBackground(new Color(255, 255, 204));
        versionLabel.setBounds((parent.maxWidth + parent.mainWidth) / 2 + 5 * parent.distance + 3 * parent.fontSize,
            (parent.maxHeight - parent.mainHeight) / 2, 6 * parent.fontSize, parent.labelHeight);
        versionLabel.setText(parent.birteVersion);
        add(versionLabel);
        // Lizenzanzeige
        lizenzLabel = new javax.swing.JLabel();
        lizenzLabel.setHorizontalAlignment(JLabel.CENTER);
        lizenzLabel.setFont(new Font(parent.fontString, Font.PLAIN, parent.fontSize));
        lizenzLabel.setBackground(new Color(255, 255, 204));
        // The licence label runs below the main area and is 3*fontSize wider than it on each side.
        lizenzLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 - 3 * parent.fontSize, (parent.maxHeight + parent.mainHeight)
            / 2 + parent.labelHeight + parent.fontSize, parent.mainWidth + 6 * parent.fontSize, parent.labelHeight);
        lizenzLabel.setText(parent.lizenzText);
        add(lizenzLabel);
        // Logo
        logoLabel = new JLabel();
        logoLabel.setBackground(new java.awt.Color(255, 255, 255));
        logoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        logoLabel.setVerticalAlignment(SwingConstants.TOP);
        logoLabel.setFocusable(false);
        logoLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        // During the demo the logo resource with the "-g" suffix is used; startModul swaps in the
        // same name without the suffix.
        logoLabel.setIcon(new ImageIcon(this.getClass().getResource("/birte2/images/navigation/BIRTELogo" + parent.picSize
            + "-g.gif")));
        logoLabel.setBounds((parent.maxWidth + parent.mainWidth) / 2 + 5 * parent.distance + 3 * parent.fontSize, (parent.maxHeight
            - parent.mainHeight) / 2 - 4 * parent.fontSize, 6 * parent.fontSize, 4 * parent.fontSize);
        add(logoLabel);
        // Demobox
        demoLabel = new JLabel();
        demoLabel.setHorizontalAlignment(JLabel.CENTER);
        demoLabel.setBackground(new Color(255, 255, 204));
        // The demo box fills the two label heights directly above the main area.
        demoLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 + parent.distance, (parent.maxHeight - parent.mainHeight) / 2
            - 2 * parent.labelHeight, parent.mainWidth - 2 * parent.distance, 2 * parent.labelHeight);
        demoLabel.setFont(new Font(parent.fontString, Font.BOLD, 2 * parent.fontSize));
        demoLabel.setText("Erklärung der Aufgabe");
        demoLabel.setVisible(true);
        add(demoLabel);
        // Namensanzeige
        userLabel.setBackground(new Color(255, 255, 204));
        userLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 + parent.distance, (parent.maxHeight - parent.mainHeight)
            / 2, parent.mainWidth - 2 * parent.distance, parent.labelHeight + parent.smallSize / 2);
        userLabel.setText(parent.userName);

        // Positionierung der Komponenten
        setBounds(0, 0, parent.maxWidth, parent.maxHeight);
        // The task panel is centred horizontally and pushed down by labelHeight+smallSize/2, below
        // the name strip.
        ZHPanel.setBounds((parent.maxWidth - parent.mainWidth) / 2, (parent.maxHeight - parent.mainHeight) / 2
            + parent.labelHeight + parent.smallSize / 2, parent.mainWidth, parent.mainHeight);
        taskLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 + parent.mainWidth + parent.distance, (parent.maxHeight - parent.mainHeight)
            / 2 + parent.mainHeight - 3 * parent.distance / 2 + parent.smallSize / 2, 15 * parent.fontSize, parent.labelHeight);
        // The pad sits right of the panel. Its width is four gaps plus three buttons
        // (4*distance+9*fontSize), and its height covers five rows of gaps and four rows of
        // buttons. Example with distance 10 and fontSize 20: a 220 x 310 pad.
        numberPad.setBounds((parent.maxWidth - parent.mainWidth) / 2 + parent.mainWidth + parent.distance, (parent.maxHeight - parent.mainHeight)
            / 2 + parent.labelHeight + parent.smallSize / 2, 4 * parent.distance + 9 * parent.fontSize, 7 * parent.distance + 12
            * parent.fontSize);
        // The start and finish buttons share one centred spot inside the panel; the code shows
        // only one of them at a time.
        startButton.setBounds((parent.mainWidth - 7 * parent.fontSize) / 2, (parent.mainHeight - parent.labelHeight) / 2,
            7 * parent.fontSize, parent.labelHeight);
        startButton.setVisible(false);
        finishButton.setBounds((parent.mainWidth - 7 * parent.fontSize) / 2, (parent.mainHeight - parent.labelHeight) / 2,
            7 * parent.fontSize, parent.labelHeight);
        finishButton.setVisible(false);
        numberPad.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0), parent.distance / 2, true));
        // Buttons form a grid of squares 3*fontSize wide, with distance between them. With
        // distance 10 and fontSize 20, the columns start at x 10, 80 and 150 and the rows at y 10,
        // 80 and 150, and 0 sits in the middle column at y 220.
        button7.setBounds(parent.distance, parent.distance, 3 * parent.fontSize, 3 * parent.fontSize);
        button8.setBounds(2 * parent.distance + 3 * parent.fontSize, parent.distance, 3 * parent.fontSize, 3 * parent.fontSize);
        button9.setBounds(3 * parent.distance + 6 * parent.fontSize, parent.distance, 3 * parent.fontSize, 3 * parent.fontSize);
        button4.setBounds(parent.distance, 2 * parent.distance + 3 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        Button5.setBounds(2 * parent.distance + 3 * parent.fontSize, 2 * parent.distance + 3 * parent.fontSize, 3 * parent.fontSize,
            3 * parent.fontSize);
        Button6.setBounds(3 * parent.distance + 6 * parent.fontSize, 2 * parent.distance + 3 * parent.fontSize, 3 * parent.fontSize,
            3 * parent.fontSize);
        Button1.setBounds(parent.distance, 3 * parent.distance + 6 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        Button2.setBounds(2 * parent.distance + 3 * parent.fontSize, 3 * parent.distance + 6 * parent.fontSize, 3 * parent.fontSize,
            3 * parent.fontSize);
        Button3.setBounds(3 * parent.distance + 6 * parent.fontSize, 3 * parent.distance + 6 * parent.fontSize, 3 * parent.fontSize,
            3 * parent.fontSize);
        Button0.setBounds(2 * parent.distance + 3 * parent.fontSize, 4 * parent.distance + 9 * parent.fontSize, 3 * parent.fontSize,
            3 * parent.fontSize);
        // The Del/OK row starts 2*distance below the 0 row rather than distance; with the example
        // sizes it starts at y 240 and ends at 300, inside the 310-high pad.
        ButtonDel.setBounds(parent.distance, 6 * parent.distance + 9 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        ButtonOK.setBounds(3 * parent.distance + 6 * parent.fontSize, 6 * parent.distance + 9 * parent.fontSize, 3 * parent.fontSize,
            3 * parent.fontSize);

        // demoflag starts true, so this first thread runs the demo.
        startTimer();
    }

    /**
     * Startet den Thread.
     */
    public void startTimer() {
        // Each call creates a new thread. run performs one step (the demo, or one move to the next
        // task) and ends, so a new thread is started for every answer.
        final Thread timer = new Thread(this);

        // The guard is raised before the thread starts, so ButtonPressed ignores input from this
        // moment until run clears it at the end of a task step.
        taskrun = true;
        timer.start();
    }

    /**
     * Thread für Animation Demonstration bzw. für Übergänge zwischen den Übungsaufgaben.
     */
    @Override
    public void run() {
        MausTastaturKontrolle mtk;
        PointerInfo mousepos;

        try {
            // The demo walks through task 0 (roof 10, left 7, answer loesung[0] = 3) with a
            // sequence of sound clips, stopping each clip before the next one starts.
            if (demoflag) {
                demoLabel.setVisible(true);
                mtk = new MausTastaturKontrolle();
                ButtonOK.setEnabled(true);
                // taskrun is not cleared anywhere in this branch, so it stays true until the first
                // task step after startModul clears it.
                taskrun = true;
                countDownSound = new SoundPlay("/ixmetro/wav/Modul_2ZH/2ZH01.wav");
                countDownSound.start();
                Thread.sleep(5000);
                countDownSound.stop();
                countDownSound = null;
                // The pad is disabled during the second clip, while the house appears, and enabled
                // again before the third clip.
                disablenumberPad();
                countDownSound = new SoundPlay("/ixmetro/wav/Modul_2ZH/2ZH02.wav");
                countDownSound.start();
                zahlenHausAufgabe.setVisible(true);
                Thread.sleep(5000);
                countDownSound.stop();
                countDownSound = null;
                enablenumberPad();
                countDownSound = new SoundPlay("/ixmetro/wav/Modul_2ZH/2ZH03.wav");
                countDownSound.start();
                Thread.sleep(7000);
                mousepos = java.awt.MouseInfo.getPointerInfo();
                // The target x is the pad's left edge, (maxWidth+mainWidth)/2+distance, plus
                // 3*distance+7.5*fontSize, which is the centre of the right column, where button 3
                // sits. The dialog is placed at 0,0 and undecorated, so these window coordinates
                // also serve as screen coordinates.
                mtk.MausSpur(mousepos.getLocation().x, mousepos.getLocation().y, (parent.maxWidth + parent.mainWidth) / 2 + 4 * parent.distance
                    + 15 * parent.fontSize / 2, (parent.maxHeight - parent.mainHeight) / 2 + 7 * parent.distance / 2 + 16 * parent.fontSize / 2
                    + parent.labelHeight);
                mousepos = null;
                Thread.sleep(500);
                mtk.MausTasteRunter();
                mtk.MausTasteHoch();
                // Any click that reaches ButtonPressed while taskrun is true is ignored by its
                // guard, so the demo puts the 3 into the right box itself.
                zahlenHausAufgabe.setzeNummer("3");
                zahlenHausAufgabe.repaint();
                countDownSound.stop();
                countDownSound = null;
                countDownSound = new SoundPlay("/ixmetro/wav/Modul_2ZH/2ZH04.wav");
                countDownSound.start();
                Thread.sleep(4000);
                mousepos = java.awt.MouseInfo.getPointerInfo();
                // The second target is in the right column of the bottom row, where ButtonOK sits.
                mtk.MausSpur(mousepos.getLocation().x, mousepos.getLocation().y, (parent.maxWidth + parent.mainWidth) / 2 + 4 * parent.distance
                    + 15 * parent.fontSize / 2, (parent.maxHeight - parent.mainHeight) / 2 + 13 * parent.distance / 2 + 22 * parent.fontSize
                    / 2 + parent.labelHeight);
                mousepos = null;
                Thread.sleep(500);
                mtk.MausTasteRunter();
                // The house is hidden between the down and up calls, as a real answer would hide
                // it.
                zahlenHausAufgabe.setVisible(false);
                mtk.MausTasteHoch();
                countDownSound.stop();
                countDownSound = null;
                countDownSound = new SoundPlay("/ixmetro/wav/Allgemein/los.wav");
                countDownSound.start();
                Thread.sleep(2000);
                mousepos = java.awt.MouseInfo.getPointerInfo();
                // The cursor ends near the screen centre, where the start button appears: that
                // button is centred in the panel, which is centred on the screen and lowered by
                // labelHeight.
                mtk.MausSpur(mousepos.getLocation().x, mousepos.getLocation().y, parent.maxWidth / 2, parent.maxHeight / 2
                    + parent.labelHeight);
                mousepos = null;
                Thread.sleep(3000);
                countDownSound.stop();
                countDownSound = null;
                // Clearing demoflag sends later runs into the task branch and lets update do full
                // redraws of new tasks.
                demoflag = false;
                startButton.setVisible(true);
            } else {
                // The house stays hidden during the transition and reappears with the next task.
                zahlenHausAufgabe.setVisible(false);
                // maxModulTime holds, per submodule, the first task and a time limit in ms.
                // Submodule 0's limit is 0, so the first run after startModul always takes this
                // branch: the counter goes from 0 to 1 and the task becomes maxModulTime[2] = 1.
                // Later, when a submodule has used 90000 ms, the branch jumps straight to the next
                // submodule's first task. Example: time running out in submodule 1 leads to task
                // 7. Skipped tasks stay at 0 in loeswerte and still count in nichtBearbeitet.
                if (System.currentTimeMillis() - beginModulTime >= maxModulTime[2 * modulTimeZaehler + 1]) {
                    modulTimeZaehler++;
                    aufgabenZaehler = maxModulTime[2 * modulTimeZaehler];
                    // Submodules 1 to 4 are announced with clip "2ZH"+number while the pad is
                    // disabled. At 5 no clip plays, and the task becomes maxModulTime[10] = 25,
                    // which ends the module below.
                    if (modulTimeZaehler < 5) {
                        disablenumberPad();
                        countDownSound = new SoundPlay("/ixmetro/wav/Modul_2ZH/2ZH" + modulTimeZaehler + ".wav");
                        Thread.sleep(500);
                        countDownSound.start();
                        Thread.sleep(3000);
                        enablenumberPad();
                        countDownSound = null;
                        // The submodule clock restarts after the announcement, so the 3.5 s pause
                        // does not count against the 90000 ms limit.
                        beginModulTime = System.currentTimeMillis();
                    }
                    beginTaskTime = beginModulTime;
                } else {
                    // When the new task equals the next submodule's first task, the submodule
                    // changes. Example: after task 6, 7 == maxModulTime[4] moves to submodule 2.
                    // After task 24, 25 == maxModulTime[10] sets the counter to 5 with no clip.
                    aufgabenZaehler++;
                    if (aufgabenZaehler == maxModulTime[2 * (modulTimeZaehler + 1)]) {
                        modulTimeZaehler++;
                        if (modulTimeZaehler < 5) {
                            disablenumberPad();
                            countDownSound = new SoundPlay("/ixmetro/wav/Modul_2ZH/2ZH" + modulTimeZaehler + ".wav");
                            Thread.sleep(500);
                            countDownSound.start();
                            Thread.sleep(3000);
                            enablenumberPad();
                            countDownSound.stop();
                            countDownSound = null;
                            beginModulTime = System.currentTimeMillis();
                        }
                    }
                    beginTaskTime = System.currentTimeMillis();
                }
                // Reaching index 25 ends the module: results are saved, OK is disabled so the pad
                // ignores input, and "Prima" shows for 2 s before the module list dialog is opened
                // and this dialog is disposed.
                if (aufgabenZaehler >= anzTasks) {
                    speicherWerte();
                    ButtonOK.setEnabled(false);
                    finishButton.setVisible(true);
                    Thread.sleep(2000);
                    // The new list dialog is stored on the parent and shown before this dialog is
                    // hidden and disposed.
                    parent.modulDialog = new ModulListeDialog(parent, true);
                    parent.outTimer.lastAction();
                    parent.modulDialog.setVisible(true);
                    setVisible(false);
                    dispose();
                } else {
                    // The Enter handling has already cleared eingabeString, so the right box shows
                    // empty. newTask is true only around this repaint request, to ask update for a
                    // full redraw with the new roof and left numbers.
                    zahlenHausAufgabe.setzeNummer(eingabeString.toString());
                    zahlenHausAufgabe.newTask = true;
                    zahlenHausAufgabe.repaint();
                    zahlenHausAufgabe.newTask = false;
                    Thread.sleep(500);
                    // beginModulTime is moved forward by the 500 ms pause so it is not charged to
                    // the submodule. The task clock restarts only after the pause, so a task's
                    // time counts from when its house appears.
                    beginModulTime = beginModulTime + 500;
                    beginTaskTime = System.currentTimeMillis();
                    zahlenHausAufgabe.setVisible(true);
                }
                // Lowering the guard lets ButtonPressed accept input again; only the task branch
                // does this.
                taskrun = false;
            }
        } catch (InterruptedException e) {
            // An interrupted sleep is logged and the program exits.
            java.util.logging.Logger.getLogger("de.birte.ixmetro").log(java.util.logging.Level.SEVERE, "Prozessfehler 007!", e);
            System.exit(0);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents()
    {
        // Every component is created before any is configured. The bounds set further down are
        // placeholders; the constructor replaces them using the parent's sizes.
        ZHPanel = new JPanel();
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

        setBackground(new java.awt.Color(255, 255, 204));
        setTitle("Zahlenhaus");
        setUndecorated(true);
        // exitForm is empty, so a close request on the undecorated dialog has no effect.
        addWindowListener(new java.awt.event.WindowAdapter() {

            @Override
            public void windowClosing(java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        });
        // A key press counts as activity through TastaturEingabe. Every key event is consumed, so
        // answers can only be entered on the on-screen pad.
        addKeyListener(new java.awt.event.KeyAdapter() {

            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                TastaturEingabe(evt);
            }

            @Override
            public void keyReleased(java.awt.event.KeyEvent evt) {
                KeyPressed(evt);
            }

            @Override
            public void keyTyped(java.awt.event.KeyEvent evt) {
                KeyPressed(evt);
            }
        });
        // With the null layout, every position comes from setBounds.
        setLayout(null);
        ZHPanel.setBackground(new java.awt.Color(255, 255, 255));
        ZHPanel.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0), parent.distance / 2, true));
        ZHPanel.setFocusable(false);
        // The ZahlenHaus constructor reads parent's sizes, so it needs parent set first, which the
        // constructor does before calling this method.
        zahlenHausAufgabe = new ZahlenHaus();
        ZHPanel.add(zahlenHausAufgabe);
        zahlenHausAufgabe.setFocusable(false);
        zahlenHausAufgabe.setVisible(false);
        ZHPanel.setLayout(null);
        startButton.setBackground(new java.awt.Color(0, 153, 102));
        startButton.setFont(new java.awt.Font(parent.fontString, Font.BOLD, parent.fontSize - 4));
        startButton.setForeground(new java.awt.Color(255, 255, 255));
        startButton.setText("Test starten");
        startButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        startButton.setFocusable(false);
        startButton.setMaximumSize(new java.awt.Dimension(8 * parent.fontSize, parent.fontSize + 6));
        startButton.setMinimumSize(new java.awt.Dimension(8 * parent.fontSize, parent.fontSize + 6));
        startButton.setPreferredSize(new java.awt.Dimension(8 * parent.fontSize, parent.fontSize + 6));
        // Start calls startModul, which begins the first task.
        startButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                startModul(evt);
            }
        });
        ZHPanel.add(startButton);
        startButton.setBounds(0, 0, 35, 9);
        finishButton.setBackground(new java.awt.Color(255, 255, 255));
        finishButton.setFont(new java.awt.Font(parent.fontString, Font.BOLD, parent.fontSize - parent.smallSize));
        finishButton.setText("Prima");
        finishButton.setBorder(null);
        finishButton.setFocusPainted(false);
        finishButton.setFocusable(false);
        finishButton.setMaximumSize(new java.awt.Dimension(8 * parent.fontSize, parent.fontSize + 6));
        finishButton.setMinimumSize(new java.awt.Dimension(8 * parent.fontSize, parent.fontSize + 6));
        finishButton.setPreferredSize(new java.awt.Dimension(8 * parent.fontSize, parent.fontSize + 6));
        finishButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                beendeModul(evt);
            }
        });
        ZHPanel.add(finishButton);
        finishButton.setBounds(0, 0, 35, 9);
        add(ZHPanel);
        ZHPanel.setBounds(0, 0, 0, 0);
        taskLabel.setBackground(new java.awt.Color(255, 255, 204));
        taskLabel.setFont(new java.awt.Font(parent.fontString, Font.BOLD, parent.fontSize - 4));
        taskLabel.setForeground(new java.awt.Color(0, 133, 103));
        taskLabel.setText("Zahlenhäuser");
        add(taskLabel);
        taskLabel.setBounds(0, 0, 65, 14);
        numberPad.setBackground(new java.awt.Color(204, 255, 255));
        numberPad.setFocusable(false);
        numberPad.setLayout(null);
        button7.setBackground(new java.awt.Color(255, 255, 255));
        button7.setFont(new java.awt.Font(parent.fontString, Font.PLAIN, 2 * parent.fontSize));
        button7.setForeground(new java.awt.Color(51, 51, 51));
        button7.setText("7");
        button7.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        button7.setFocusable(false);
        button7.setMargin(new java.awt.Insets(parent.distance, parent.distance, parent.distance, parent.distance));
        // No action command is set on the digit buttons, so Swing reports each button's text ("7"
        // here) as the command, and ButtonPressed appends it directly.
        button7.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(button7);
        button7.setBounds(0, 0, 11, 19);
        button8.setBackground(new java.awt.Color(255, 255, 255));
        button8.setFont(new java.awt.Font(parent.fontString, Font.PLAIN, 2 * parent.fontSize));
        button8.setForeground(new java.awt.Color(51, 51, 51));
        button8.setText("8");
        button8.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        button8.setFocusable(false);
        button8.setMargin(new java.awt.Insets(2, 2, 2, 2));
        button8.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(button8);
        button8.setBounds(70, 10, 11, 19);
        button9.setBackground(new java.awt.Color(255, 255, 255));
        button9.setFont(new java.awt.Font(parent.fontString, Font.PLAIN, 2 * parent.fontSize));
        button9.setText("9");
        button9.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        button9.setFocusable(false);
        button9.setMargin(new java.awt.Insets(2, 2, 2, 2));
        button9.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(button9);
        button9.setBounds(130, 10, 11, 19);
        button4.setBackground(new java.awt.Color(255, 255, 255));
        button4.setFont(new java.awt.Font(parent.fontString, Font.PLAIN, 2 * parent.fontSize));
        button4.setForeground(new java.awt.Color(51, 51, 51));
        button4.setText("4");
        button4.setAlignmentX(0.5F);
        button4.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        button4.setFocusable(false);
        button4.setMargin(new java.awt.Insets(2, 2, 2, 2));
        button4.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(button4);
        button4.setBounds(10, 70, 11, 19);
        Button5.setBackground(new java.awt.Color(255, 255, 255));
        Button5.setFont(new java.awt.Font(parent.fontString, Font.PLAIN, 2 * parent.fontSize));
        Button5.setForeground(new java.awt.Color(51, 51, 51));
        Button5.setText("5");
        Button5.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        Button5.setFocusable(false);
        Button5.setMargin(new java.awt.Insets(2, 2, 2, 2));
        Button5.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(Button5);
        Button5.setBounds(70, 70, 11, 19);
        Button6.setBackground(new java.awt.Color(255, 255, 255));
        Button6.setFont(new java.awt.Font(parent.fontString, Font.PLAIN, 2 * parent.fontSize));
        Button6.setForeground(new java.awt.Color(51, 51, 51));
        Button6.setText("6");
        Button6.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        Button6.setFocusable(false);
        Button6.setMargin(new java.awt.Insets(2, 2, 2, 2));
        Button6.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(Button6);
        Button6.setBounds(130, 70, 11, 19);
        Button1.setBackground(new java.awt.Color(255, 255, 255));
        Button1.setFont(new java.awt.Font(parent.fontString, Font.PLAIN, 2 * parent.fontSize));
        Button1.setForeground(new java.awt.Color(51, 51, 51));
        Button1.setText("1");
        Button1.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        Button1.setFocusable(false);
        Button1.setMargin(new java.awt.Insets(2, 2, 2, 2));
        Button1.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(Button1);
        Button1.setBounds(10, 130, 11, 19);
        Button2.setBackground(new java.awt.Color(255, 255, 255));
        Button2.setFont(new java.awt.Font(parent.fontString, Font.PLAIN, 2 * parent.fontSize));
        Button2.setForeground(new java.awt.Color(51, 51, 51));
        Button2.setText("2");
        Button2.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        Button2.setFocusable(false);
        Button2.setMargin(new java.awt.Insets(2, 2, 2, 2));
        Button2.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(Button2);
        Button2.setBounds(70, 130, 11, 19);
        Button3.setBackground(new java.awt.Color(255, 255, 255));
        Button3.setFont(new java.awt.Font(parent.fontString, Font.PLAIN, 2 * parent.fontSize));
        Button3.setForeground(new java.awt.Color(51, 51, 51));
        Button3.setText("3");
        Button3.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        Button3.setFocusable(false);
        Button3.setMargin(new java.awt.Insets(2, 2, 2, 2));
        Button3.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(Button3);
        Button3.setBounds(130, 130, 11, 19);
        Button0.setBackground(new java.awt.Color(255, 255, 255));
        Button0.setFont(new java.awt.Font(parent.fontString, Font.PLAIN, 2 * parent.fontSize));
        Button0.setForeground(new java.awt.Color(51, 51, 51));
        Button0.setText("0");
        Button0.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        Button0.setFocusable(false);
        Button0.setMargin(new java.awt.Insets(2, 2, 2, 2));
        Button0.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(Button0);
        Button0.setBounds(70, 190, 11, 19);
        ButtonOK.setBackground(new java.awt.Color(0, 153, 102));
        ButtonOK.setFont(new java.awt.Font(parent.fontString, Font.BOLD, 3 * parent.fontSize / 2));
        ButtonOK.setForeground(new java.awt.Color(255, 255, 255));
        ButtonOK.setText("OK");
        ButtonOK.setToolTipText("Eingabe abschlie\u00dfen");
        // ButtonPressed matches the commands "Enter" and "Del". OK starts disabled, and its
        // enabled state is part of ButtonPressed's guard, so the whole pad is inert until OK is
        // enabled.
        ButtonOK.setActionCommand("Enter");
        ButtonOK.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        ButtonOK.setEnabled(false);
        ButtonOK.setFocusable(false);
        ButtonOK.setMargin(new java.awt.Insets(2, 2, parent.fontSize / 2, 2));
        ButtonOK.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(ButtonOK);
        ButtonOK.setBounds(130, 210, 19, 19);
        ButtonDel.setBackground(java.awt.Color.red);
        ButtonDel.setFont(new java.awt.Font(parent.fontString, Font.BOLD, 3 * parent.fontSize / 2));
        ButtonDel.setText("<<");
        ButtonDel.setToolTipText("Eingabe l\u00f6schen");
        ButtonDel.setActionCommand("Del");
        ButtonDel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        ButtonDel.setFocusable(false);
        ButtonDel.setHorizontalTextPosition(SwingConstants.CENTER);
        ButtonDel.setMargin(new java.awt.Insets(parent.distance, parent.distance, parent.distance, parent.distance));
        ButtonDel.setVerifyInputWhenFocusTarget(false);
        ButtonDel.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(ButtonDel);
        ButtonDel.setBounds(10, 210, 21, 19);
        add(numberPad);
        numberPad.setBounds(0, 0, 0, 0);
        userLabel.setFont(new java.awt.Font(parent.fontString, Font.BOLD, parent.fontSize));
        add(userLabel);
        userLabel.setBounds(0, 0, 0, 0);
    }

    /**
     * Reaktion auf das Schließen des Fensters; ohne Wirkung.
     *
     * @param evt
     *            evt
     */
    private void exitForm(final java.awt.event.WindowEvent evt) {
    }

    /**
     * Deaktiviert den Taschenrechner.
     */
    private void disablenumberPad() {
        // Disabling OK along with the digits also makes ButtonPressed ignore every button, because
        // its guard tests ButtonOK.isEnabled().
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
     * Aktiviert den Taschenrechner.
     */
    private void enablenumberPad() {
        // Enabling OK here turns the pad on again, but input still waits until taskrun is false.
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
     * Startet das Modul.
     *
     * @param evt
     *            evt
     */
    private void startModul(final java.awt.event.ActionEvent evt) {
        // The call reports user activity, hides the demo box, switches the backgrounds from the
        // demo colour to 254 grey, swaps the logo, starts the clocks and launches the first task
        // step.
        parent.outTimer.lastAction();
        demoLabel.setVisible(false);
        userLabel.setBackground(new Color(254, 254, 254));
        taskLabel.setBackground(new Color(254, 254, 254));
        versionLabel.setBackground(new Color(254, 254, 254));
        lizenzLabel.setBackground(new Color(254, 254, 254));
        logoLabel.setIcon(new ImageIcon(this.getClass().getResource("/birte2/images/navigation/BIRTELogo" + parent.picSize
            + ".gif")));
        ZHPanel.setBackground(new Color(254, 254, 254));
        setBackground(new Color(254, 254, 254));
        startButton.setVisible(false);
        // Both clocks start here, but the first task step resets them after the submodule 1
        // announcement.
        beginModulTime = System.currentTimeMillis();
        beginTaskTime = beginModulTime;
        startTimer();
    }

    /**
     * Reaktion auf den Prima-Button; ohne Wirkung.
     *
     * @param evt
     *            evt
     */
    private void beendeModul(final java.awt.event.ActionEvent evt) {
    }

    /**
     * Verarbeitet die Eingaben über den Ziffernblock und wertet die Antwort aus.
     *
     * @param evt
     *            evt
     */
    private void ButtonPressed(final java.awt.event.ActionEvent evt) {
        final String bcommand;
        long zeitCut = 0;

        // All pad buttons pass through here: the command is "Del", "Enter" or a digit.
        bcommand = evt.getActionCommand();
        parent.outTimer.lastAction();
        // Input counts only while the pad is enabled and no run step is in progress; otherwise the
        // button press is dropped, apart from the activity report.
        if (ButtonOK.isEnabled() && !taskrun) {
            if ("Del".equals(bcommand)) {
                // Del on an empty entry does nothing.
                if (eingabeString.length() > 0) {
                    eingabeString.deleteCharAt(eingabeString.length() - 1);
                    zahlenHausAufgabe.setzeNummer(eingabeString.toString());
                    zahlenHausAufgabe.repaint();
                }
            } else if ("Enter".equals(bcommand)) {
                // Enter with no digits, or after the last task, is ignored. Each answer appends
                // "<task;entry;ms>" to the log, for example "<1;4;3800>".
                if (eingabeString.length() > 0 && aufgabenZaehler < anzTasks) {
                    loesungString.append('<');
                    loesungString.append(aufgabenZaehler);
                    loesungString.append(';');
                    loesungString.append(eingabeString);
                    loesungString.append(';');
                    // The entry has at most three digits, so it always parses as an int.
                    final int eingabeZahl = Integer.parseInt(eingabeString.toString());
                    if (eingabeZahl == loesung[aufgabenZaehler]) {
                        loeswerte[aufgabenZaehler] = 2;
                        richtigeLoesung++;
                        modulLoesungen[modulTimeZaehler]++;
                    } else {
                        loeswerte[aufgabenZaehler] = 1;
                        int i = 0;
                        // Each fehlerKat row holds pairs of (wrong entry, category) in rising
                        // order of entry, and the loop stops at the first entry larger than the
                        // input. Example for task 1: input 0 counts category 26, input 3 counts
                        // category 4, and input 4 counts nothing.
                        while (i < fehlerKat[aufgabenZaehler].length / 2 && eingabeZahl >= fehlerKat[aufgabenZaehler][2 * i]) {
                            if (eingabeZahl == fehlerKat[aufgabenZaehler][2 * i]) {
                                fehlerKatZaehler[fehlerKat[aufgabenZaehler][2 * i + 1]]++;
                            }
                            i++;
                        }
                    }
                    // Starts at 24 and drops by one per answered task, so the final value is the
                    // number of tasks left unanswered, including skipped ones.
                    nichtBearbeitet--;
                    zeitCut = System.currentTimeMillis() - beginTaskTime;
                    loesungString.append(zeitCut);
                    loesungString.append('>');
                    // The time class defaults to 5; the first limit i with zeitCut <= limit gives
                    // class i+1. With task 1's limits 3625, 4688, 6063 and 8500, 4000 ms gives
                    // class 2 and 9000 ms gives 5. The loop stops once a class below 5 is set.
                    zeitCuts[aufgabenZaehler] = 5;
                    int i = 0;
                    while (i < 4 && zeitCuts[aufgabenZaehler] == 5) {
                        if (zeitCut <= zeitCutsIntervalle[aufgabenZaehler][i]) {
                            zeitCuts[aufgabenZaehler] = i + 1;
                        }
                        i++;
                    }
                    // The per-submodule sums and counts give the average time class per submodule
                    // in speicherWerte.
                    summeZeitCuts += zeitCuts[aufgabenZaehler];
                    modulBearbeitet_T[modulTimeZaehler] += zeitCuts[aufgabenZaehler];
                    modulBearbeitet_tZaehler[modulTimeZaehler]++;
                    int aufgabeFound = 0;
                    i = 0;
                    // gh_tWerte is in rising order, so the scan stops once an entry passes the
                    // task. Times of the 11 listed tasks go to zzhgh_t and the other 13 of tasks 1
                    // to 24 go to zzhkh_t. The array sizes fit because each task is answered at
                    // most once: taskrun is raised before the next input can arrive.
                    while (i < 11 && aufgabenZaehler >= gh_tWerte[i]) {
                        if (gh_tWerte[i] == aufgabenZaehler) {
                            zzhgh_t[zzhgh_tZaehler] = zeitCut;
                            zzhgh_tZaehler++;
                            aufgabeFound = 1;
                        }
                        i++;
                    }
                    if (aufgabeFound == 0) {
                        zzhkh_t[zzhkh_tZaehler] = zeitCut;
                        zzhkh_tZaehler++;
                    }
                    // The entry is cleared and newTask raised before the step starts, so run shows
                    // the next house with an empty right box.
                    eingabeString.delete(0, eingabeString.length());
                    zahlenHausAufgabe.newTask = true;
                    startTimer();
                }
            } else if (eingabeString.length() < 3) {
                // Digits are appended up to three characters; further digits are ignored.
                eingabeString.append(bcommand);
                zahlenHausAufgabe.setzeNummer(eingabeString.toString());
                zahlenHausAufgabe.repaint();
            }
        }
    }

    /**
     * Verwirft das Tastaturereignis.
     *
     * @param evt
     *            evt
     */
    private void KeyPressed(final java.awt.event.KeyEvent evt) {
        // Used for key release and key typed: the event is only consumed.
        evt.consume();
    }

    /**
     * Meldet Benutzeraktivität und verwirft die Tastatureingabe.
     *
     * @param evt
     *            evt
     */
    private void TastaturEingabe(java.awt.event.KeyEvent evt) {
        int keycode;

        // Only the activity report matters here; the key itself is consumed and never used as
        // input.
        keycode = evt.getKeyCode();
        keycode++;
        parent.outTimer.lastAction();
        evt.consume();
    }

    /** Button 0 */
    private JButton Button0;

    /** Button 1 */
    private JButton Button1;

    /** Button 2 */
    private JButton Button2;

    /** Button 3 */
    private JButton Button3;

    /** Button 5 */
    private JButton Button5;

    /** Button 6 */
    private JButton Button6;

    /** ButtonDel */
    public JButton ButtonDel;

    /** ButtonOK */
    public JButton ButtonOK;

    /** ZHPanel */
    private JPanel ZHPanel;

    /** Button 4 */
    private JButton button4;

    /** Button 7 */
    private JButton button7;

    /** Button 8 */
    private JButton button8;

    /** Button 9 */
    private JButton button9;

    /** Prima */
    public JButton finishButton;

    /** Taschenrechner */
    private JPanel numberPad;

    /** Startbutton */
    private JButton startButton;

    /** Aufgabenlabel */
    private JLabel taskLabel;

    /** Namenslabel */
    private JLabel userLabel;

    /** Demobox */
    private JLabel demoLabel;

    /** Birte Logo */
    private JLabel logoLabel;

    /** Versionslabel */
    private JLabel versionLabel;

    /** Lizenzlabel */
    private JLabel lizenzLabel;

    /** Datenbankdienste */
    private BirteDataBase dataBase;

    /** demoflag für Demo */
    private Boolean demoflag = true;

    /** Z&auml;hler Aufgabe */
    private int aufgabenZaehler = 0;

    /** Z&auml;hler Modulzeit */
    private int modulTimeZaehler = 0;

    /** Übergeordnetes Hauptfenster */
    private MainFrame parent;

    /** Toneinspielung */
    private SoundPlay countDownSound;

    /** Aufgabe läuft? */
    private Boolean taskrun = false;

    /** Zahlenhausaufgabenplatz */
    private ZahlenHaus zahlenHausAufgabe;

    /** Zeit beim Betreten des Moduls */
    private long beginModulTime;

    /** Zeit beim Betreten der Aufgabe */
    private long beginTaskTime;

    /** Für Eingabezahl */
    private StringBuilder eingabeString = new StringBuilder("");

    /** Protokoll der Lösungen */
    private StringBuilder loesungString = new StringBuilder("");

    /** Je Teilmodul: erste Aufgabe und Bearbeitungszeit in ms */
    private int[] maxModulTime = { 0, 0, 1, 90000, 7, 90000, 13, 90000, 19, 90000, 25, 0 };

    /** Anzahl der Aufgaben */
    private int anzTasks = 25;

    /** Anzahl nicht bearbeiteter Aufgaben */
    private int nichtBearbeitet = 24;

    /** Aufgaben für Zahlenhäuser */
    private int[] aufgaben = { 10, 7, 10, 6, 10, 8, 10, 2, 10, 1, 10, 9, 10, 4, 20, 13, 20, 3, 20, 9, 20, 11, 20, 5, 20, 4, 8, 2, 8, 6, 8, 4, 8, 1, 8, 5, 8, 3, 9, 2, 9, 7, 9, 1, 9, 3, 9, 5, 9, 8 };

    /** Lösung */
    private int[] loesung = { 3, 4, 2, 8, 9, 1, 6, 7, 17, 11, 9, 15, 16, 6, 2, 4, 7, 3, 5, 7, 2, 8, 6, 4, 1 };

    /** Zeitwerte */
    private int[] zeitCuts = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    /** Aufgabennummern, deren Zeiten in zzhgh_t eingehen */
    private int[] gh_tWerte = { 1, 2, 5, 7, 10, 14, 15, 17, 20, 23, 24 };

    /** Werte zzhkh_t */
    private double[] zzhkh_t = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    /** Werte zzhgh_t */
    private double[] zzhgh_t = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    /** Zähler Werte zzhgh_t */
    private int zzhgh_tZaehler = 0;

    /** Zähler Werte zzhkh_t */
    private int zzhkh_tZaehler = 0;

    /** Wert für ZZHKH_T */
    private double ZZHKH_T;

    /** Wert für ZZHGH_T */
    private double ZZHGH_T;

    /** richtige Lösungen */
    private int richtigeLoesung = 0;

    /** Summe der ZeitCuts */
    private int summeZeitCuts = 0;

    /** Lösungswerte */
    private int[] loeswerte = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    /** Fehler-Kategorienzähler */
    private int[] fehlerKatZaehler = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    /** Richtige Lösungen je Teilmodul */
    private int[] modulLoesungen = { 0, 0, 0, 0, 0 };

    /** Summe der ZeitCuts je Teilmodul */
    private long[] modulBearbeitet_T = { 0, 0, 0, 0, 0 };

    /** Anzahl bearbeiteter Aufgaben je Teilmodul */
    private int[] modulBearbeitet_tZaehler = { 0, 0, 0, 0, 0 };

    /** Fehlerkategorien je Aufgabe: Paare aus Eingabe und Kategorie */
    private short[][] fehlerKat = { { 0, 0 }, { 0, 26, 3, 4, 5, 4, 6, 3, 7, 3, 10, 3, 16, 3 }, { 0, 26, 3, 4, 8, 3, 9, 3, 10, 3, 18, 3 }, { 0, 26, 2, 3, 3, 3, 7, 4, 9, 4, 10, 3, 12, 3 }, { 0, 26, 1, 3, 2, 3, 8, 4, 10, 4, 11, 3 }, { 0, 26, 2, 4, 9, 3, 10, 3, 19, 3 }, { 0, 26, 4, 3, 5, 4, 7, 4, 10, 3, 14, 3 }, { 0, 26, 6, 4, 8, 4, 13, 3, 14,
    3, 17, 6, 20, 3, 33, 3 }, { 0, 26, 3, 3, 4, 3, 7, 3, 16, 4, 18, 4, 20, 3, 23, 3, 71, 2 }, { 0, 26, 1, 3, 9, 3, 10, 4, 12, 4, 20, 3, 29, 3 }, { 0, 26, 8, 4, 10, 4, 11, 3, 12, 3, 19, 6, 20, 3, 31, 3 }, { 0, 26, 5, 3, 6, 3, 14, 4, 16, 4, 20, 3, 25, 3, 51, 2 }, { 0, 26, 4, 3, 5, 3, 6, 3, 15, 4, 17, 4, 20, 3, 24, 3, 61, 2 }, { 0, 26, 2, 3, 3, 3, 5, 4, 7, 4, 8, 3, 10, 3 }, { 0, 26, 3, 4, 4, 3, 6, 3, 8, 3, 14, 3 }, { 0, 26, 3, 4, 5, 4, 6, 3, 8, 3, 12, 3 }, { 0, 26, 1, 3, 2, 3, 6, 4, 8, 4, 9, 3 }, { 0, 26, 2, 4, 4, 4, 5, 3, 6, 3, 8, 3, 13, 3 }, { 0, 26, 2, 3, 3, 3, 4, 4, 6, 4, 7, 3, 11,
    3 }, { 0, 26, 2, 3, 3, 3, 6, 4, 8, 4, 9, 3, 11, 3 }, { 0, 26, 1, 4, 3, 4, 7, 3, 8, 3, 9, 3, 16, 3 }, { 0, 26, 1, 3, 2, 3, 7, 4, 9, 4, 10, 3 }, { 0, 26, 3, 3, 4, 3, 5, 4, 7, 4, 9, 3, 12, 3 }, { 0, 26, 3, 4, 5, 4, 6, 3, 9, 3, 14, 3 }, { 0, 26, 2, 4, 8, 3, 9, 3, 17, 3 } };

    /** Zeitgrenzen in ms je Aufgabe */
    private double[][] zeitCutsIntervalle = { { 0, 0, 0, 0 }, { 3625, 4688, 6063, 8500 }, { 3266, 3984, 4835, 6770 }, { 3437, 4313, 5578, 8091 }, { 3281, 4016, 4867, 6699 }, { 3094.5, 3641, 4286.5, 5766 }, { 3405, 4340, 5750, 8328 }, { 4640, 6610, 9375, 14188 }, { 6024, 8204, 11687, 18828 }, { 5177, 7188, 9824, 15235 }, { 4031,
    5407, 7594, 11897 }, { 4828, 6140.5, 7999.5, 12015.5 }, { 5063, 6813, 9094, 13547 }, { 4890, 6672, 9282, 14010 }, { 3547, 4532, 5875, 8844 }, { 3378.5, 4296, 5450.5, 8015.5 }, { 3812, 4750, 5979, 8665 }, { 3813, 4788, 6031, 8593 }, { 3312, 4344, 6039, 9303 }, { 4937, 6750, 9233, 14390 }, { 3775, 4813, 6140, 9203 },
    { 3469, 4386, 5594, 8172 }, { 4326, 6259, 8625, 12874 }, { 3665, 4641, 6140, 8719 }, { 3204, 3813, 4608, 6328 } };

    /**
     * Main method.
     *
     * @param args
     *            the command line arguments
     */
    public static void main(final String args[]) {
        // Standalone start: the dialog is built on the event thread with the MainFrame singleton
        // as owner.
        java.awt.EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                new ModulZHDialog(MainFrame.getInstance(), true).setVisible(true);
            }
        });
    }

    /**
     * Speichert das Ergebnis in der Datenbank.
     */
    public void speicherWerte() {
        // The steps are: open the user's database, build and store the record under module 6,
        // close, reopen with the module list, set the module flag and close. Any failure is logged
        // and ends the program.
        int middle = 0;

        try {
            dataBase = new BirteDataBase(parent.userData[0]);
        } catch (Exception ex) {
            java.util.logging.Logger.getLogger("de.birte.ixmetro").log(java.util.logging.Level.SEVERE, "Kritischer Datenbankfehler ("
                + parent.userData[0] + ") 003!", ex);
            System.exit(0);
        }
        try {
            // Medians come from sorting. Unused slots stay 0 and sort to the front, so n recorded
            // times fill the last n slots. Example for zzhgh_t: n=5 uses slots 6 to 10, middle 2,
            // index 8; n=4 averages slots 8 and 9.
            java.util.Arrays.sort(zzhkh_t);
            java.util.Arrays.sort(zzhgh_t);
            middle = zzhgh_tZaehler / 2;
            if (zzhgh_tZaehler % 2 == 1) {
                ZZHGH_T = zzhgh_t[11 - zzhgh_tZaehler + middle];
            } else {
                ZZHGH_T = (zzhgh_t[11 - zzhgh_tZaehler + middle] + zzhgh_t[11 - zzhgh_tZaehler + middle - 1]) / 2.0;
            }
            // The same median rule applies to zzhkh_t, whose 13 slots put the n times in slots
            // 13-n to 12.
            middle = zzhkh_tZaehler / 2;
            if (zzhkh_tZaehler % 2 == 1) {
                ZZHKH_T = zzhkh_t[13 - zzhkh_tZaehler + middle];
            } else {
                ZZHKH_T = (zzhkh_t[13 - zzhkh_tZaehler + middle] + zzhkh_t[13 - zzhkh_tZaehler + middle - 1]) / 2.0;
            }
            // Counts for categories 1 to 26 are joined by ':'; slot 0 is never written.
            String fehlerKatString = "" + fehlerKatZaehler[1];
            for (int i = 2; i < 27; i++) {
                fehlerKatString += (":" + fehlerKatZaehler[i]);
            }
            // The results for tasks 1 to 24 are joined by 'v': 0 unanswered, 1 wrong, 2 right.
            // Demo task 0 is left out.
            final StringBuilder loesString = new StringBuilder("");
            loesString.append(loeswerte[1]);
            for (int i = 2; i <= 24; i++) {
                loesString.append('v');
                loesString.append(loeswerte[i]);
            }
            // The summary goes in front of the per-answer entries. It holds, in order: the
            // category counts; unanswered tasks; right answers and their share of 24; the mean
            // time class over answered tasks; right answers for submodules 1 to 4; ZZHKH_T;
            // ZZHGH_T; the mean time class and count for submodules 1, 3 and 4; and the result
            // string.
            loesungString.insert(
                    0,
                    '<' + fehlerKatString + ':' + nichtBearbeitet + ':' + richtigeLoesung + ':' + richtigeLoesung / 24.0 + ':' + summeZeitCuts
                        / (24.0 - nichtBearbeitet) + ':' + modulLoesungen[1] + ':' + modulLoesungen[2] + ':' + modulLoesungen[3] + ':'
                        + modulLoesungen[4] + ':' + ZZHKH_T + ':' + ZZHGH_T + ':' + modulBearbeitet_T[1] / (0.0 + modulBearbeitet_tZaehler[1]) + ':'
                        + modulBearbeitet_tZaehler[1] + ':' + modulBearbeitet_T[3] / (0.0 + modulBearbeitet_tZaehler[3]) + ':'
                        + modulBearbeitet_tZaehler[3] + ':' + modulBearbeitet_T[4] / (0.0 + modulBearbeitet_tZaehler[4]) + ':'
                        + modulBearbeitet_tZaehler[4] + ':' + loesString + '>');
            fehlerKatString = null;
            // The record is stored with module number 6, the same number used for the flag below.
            dataBase.speicherEingaben(parent.userData[0], loesungString.toString(), 6);
        } catch (Exception ex) {
            java.util.logging.Logger.getLogger("de.birte.ixmetro").log(java.util.logging.Level.SEVERE, "Kritischer Datenbankfehler ("
                + parent.userData[0] + ") 003!", ex);
            System.exit(0);
        }
        // The first connection is closed before a second one is opened with the module list.
        dataBase.closeDB();
        try {
            dataBase = new BirteDataBase(parent.userData[0], parent.modulListe);
        } catch (Exception ex) {
            java.util.logging.Logger.getLogger("de.birte.ixmetro").log(java.util.logging.Level.SEVERE, "Kritischer Datenbankfehler ("
                + parent.userData[0] + ") 004!", ex);
            System.exit(0);
        }
        try {
            // The warning flag is set when at least 12 of the 24 tasks were left unanswered;
            // otherwise the normal flag is set.
            if (nichtBearbeitet >= 12) {
                dataBase.setzeModulFlagWarn(parent.userData, 6);
            } else {
                dataBase.setzeModulFlag(parent.userData, 6);
            }
        } catch (Exception ex) {
            java.util.logging.Logger.getLogger("de.birte.ixmetro").log(java.util.logging.Level.SEVERE, "Kritischer Datenbankfehler ("
                + parent.userData[0] + ") 004!", ex);
            System.exit(0);
        }
        dataBase.closeDB();
    }
}

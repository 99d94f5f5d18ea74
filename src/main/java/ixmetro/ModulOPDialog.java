/*
 * Runs a timed exercise in a full-screen undecorated AWT dialog: each task shows a text and a
 * number pair, then waits for one of five buttons, each standing for an input value from 1 to 5.
 * The constructor starts the first background thread through startTimer, and run plays a scripted
 * demo with sounds and simulated pointer actions, then shows the start button. startModul begins
 * the scored part, and each accepted pressButton call scores the answer, advances taskcount and
 * starts a new thread. That thread either presents the next task or, after the last task or the
 * time limit, saves results through speicherWerte and opens ModulListeDialog. The taskrun flag is
 * the hand-off between the worker threads and the button handler, and all per-task arrays share
 * one index where 0 and 1 are demo tasks and 2 to 9 are scored.
 */
package ixmetro;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Implements Runnable so that every startTimer call can run the presentation sequence on a fresh
 * thread. run chooses the demo, next-task or finish path from demoflag, taskcount and the module
 * time used so far.
 */
public final class ModulOPDialog extends Dialog implements Runnable {

    private static final long serialVersionUID = 1L;

    /**
     * Konstruktor von ModulOPDialog
     */
    public ModulOPDialog(MainFrame parent, boolean modal) {
        super(parent, modal);
        this.parent = parent;
        // initComponents is called only after parent is stored. It, and the Eingabefeld
        // constructor it triggers, read parent.fontString, fontSize, distance and picSize, so
        // calling it earlier would dereference a null parent.
        initComponents();
        // versionLabel starts at x = (maxWidth + mainWidth) / 2 + 5 * distance + 3 * fontSize,
        // which is to the right of the centred main area, and it is top-aligned with that area.
        // The logo label below uses the same x and ends exactly where this label begins (y offset
        // -4 * fontSize, height 4 * fontSize).
        versionLabel = new JLabel();
        versionLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        versionLabel.setFont(new Font(parent.fontString, Font.PLAIN, parent.fontSize - parent.smallSize));
        versionLabel.setBackground(new Color(255, 255, 204));
        versionLabel.setBounds((parent.maxWidth + parent.mainWidth) / 2 + 5 * parent.distance + 3 * parent.fontSize, (parent.maxHeight - parent.mainHeight) / 2, 6 * parent.fontSize, parent.labelHeight);
        versionLabel.setText(parent.birteVersion);
        this.add(versionLabel);
        lizenzLabel = new JLabel();
        lizenzLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lizenzLabel.setFont(new Font(parent.fontString, Font.PLAIN, parent.fontSize));
        lizenzLabel.setBackground(new Color(255, 255, 204));
        // The licence line is mainWidth + 6 * fontSize wide and starts 3 * fontSize left of the
        // main area, so it stays centred under it. It sits one labelHeight plus one fontSize below
        // the bottom of that area.
        lizenzLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 - 3 * parent.fontSize, (parent.maxHeight + parent.mainHeight) / 2 + parent.labelHeight + parent.fontSize, parent.mainWidth + 6 * parent.fontSize, parent.labelHeight);
        lizenzLabel.setText(parent.lizenzText);
        this.add(lizenzLabel);

        logoLabel = new JLabel();
        logoLabel.setBackground(new Color(255, 255, 255));
        logoLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        logoLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        logoLabel.setFocusable(false);
        logoLabel.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
        // The "-g" variant of the logo is shown while the demo runs; startModul swaps in the file
        // without that suffix.
        logoLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/birte2/images/navigation/BIRTELogo" + parent.picSize + "-g.gif")));
        logoLabel.setBounds((parent.maxWidth + parent.mainWidth) / 2 + 5 * parent.distance + 3 * parent.fontSize, (parent.maxHeight - parent.mainHeight) / 2 - 4 * parent.fontSize, 6 * parent.fontSize, 4 * parent.fontSize);
        this.add(logoLabel);
        //Demoeinleitung
        demoLabel = new JLabel();
        demoLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        demoLabel.setBackground(new Color(255, 255, 204));
        // The demo heading is two label heights tall and ends exactly at the top of the main area,
        // inset by distance on both sides.
        demoLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 + parent.distance, (parent.maxHeight - parent.mainHeight) / 2 - 2 * parent.labelHeight, parent.mainWidth - 2 * parent.distance, 2 * parent.labelHeight);
        demoLabel.setFont(new java.awt.Font(parent.fontString, 1, (2 * parent.fontSize))); // NOI18N
        demoLabel.setText("Erklärung der Aufgabe");
        demoLabel.setVisible(true);
        this.add(demoLabel);
        // userLabel, OPPanel and taskLabel got placeholder bounds in initComponents, and these
        // calls replace them with positions derived from the parent's sizes. OPPanel is shifted
        // down by labelHeight + smallSize / 2, which is exactly userLabel's height, so the user
        // line sits directly above the panel.
        userLabel.setBackground(new Color(255, 255, 204));
        userLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 + parent.distance, (parent.maxHeight - parent.mainHeight) / 2, parent.mainWidth - 2 * parent.distance, parent.labelHeight + parent.smallSize / 2);
        userLabel.setText(parent.userName);
        // Called after the pack in initComponents, so the dialog ends up covering the whole
        // maxWidth by maxHeight area from the origin, whatever size pack chose.
        setBounds(0, 0, parent.maxWidth, parent.maxHeight);
        OPPanel.setBounds((parent.maxWidth - parent.mainWidth) / 2, (parent.maxHeight - parent.mainHeight) / 2 + parent.labelHeight + parent.smallSize / 2, parent.mainWidth, parent.mainHeight);
        taskLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 + parent.mainWidth + parent.distance, (parent.maxHeight - parent.mainHeight) / 2 + parent.mainHeight - (3 * parent.distance) / 2 + parent.smallSize / 2, 15 * parent.fontSize, parent.labelHeight);

        // The first demo text is loaded here while the text area stays hidden; the demo sets the
        // matching number pair in run and reveals both together.
        textAufgabe.setText(textaufgaben[0]);
        textAufgabe.setBounds(6 * parent.distance, 6 * parent.distance, parent.mainWidth - 14 * parent.distance, (parent.mainHeight - 14 * parent.distance) / 2 + 2 * parent.fontSize);
        textAufgabe.setVisible(false);

        // The five answer buttons form one row at y = 19 * fontSize in OPPanel coordinates. Each
        // is 3 * fontSize square and their left edges are 4 * fontSize apart, leaving a gap of one
        // fontSize. With fontSize 20 the x values are 130, 210, 290, 370 and 450. Multiplying
        // before dividing keeps half units: fontSize 15 gives 13 * 15 / 2 = 97.
        plusButton.setBounds(13 * parent.fontSize / 2, 19 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        // Each button gets a normal, a pressed ("g") and a disabled ("d") icon chosen by
        // parent.picSize, replacing the placeholder icon set in initComponents. The disabled icon
        // is what the user sees while run keeps the buttons disabled during a task's sound.
        plusButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ixmetro/images/Modul_2OP/plus-" + parent.picSize + ".gif")));
        plusButton.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource("/ixmetro/images/Modul_2OP/plus-" + parent.picSize + "g.gif")));
        plusButton.setDisabledIcon(new javax.swing.ImageIcon(getClass().getResource("/ixmetro/images/Modul_2OP/plus-" + parent.picSize + "d.gif")));

        minusButton.setBounds(21 * parent.fontSize / 2, 19 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        minusButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ixmetro/images/Modul_2OP/minus-" + parent.picSize + ".gif")));
        minusButton.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource("/ixmetro/images/Modul_2OP/minus-" + parent.picSize + "g.gif")));
        minusButton.setDisabledIcon(new javax.swing.ImageIcon(getClass().getResource("/ixmetro/images/Modul_2OP/minus-" + parent.picSize + "d.gif")));

        malButton.setBounds(29 * parent.fontSize / 2, 19 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        malButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ixmetro/images/Modul_2OP/mal-" + parent.picSize + ".gif")));
        malButton.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource("/ixmetro/images/Modul_2OP/mal-" + parent.picSize + "g.gif")));
        malButton.setDisabledIcon(new javax.swing.ImageIcon(getClass().getResource("/ixmetro/images/Modul_2OP/mal-" + parent.picSize + "d.gif")));

        geteiltButton.setBounds(37 * parent.fontSize / 2, 19 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        geteiltButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ixmetro/images/Modul_2OP/geteilt-" + parent.picSize + ".gif")));
        geteiltButton.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource("/ixmetro/images/Modul_2OP/geteilt-" + parent.picSize + "g.gif")));
        geteiltButton.setDisabledIcon(new javax.swing.ImageIcon(getClass().getResource("/ixmetro/images/Modul_2OP/geteilt-" + parent.picSize + "d.gif")));

        blitzButton.setBounds(45 * parent.fontSize / 2, 19 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        blitzButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ixmetro/images/Modul_2OP/blitz-" + parent.picSize + ".gif")));
        blitzButton.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource("/ixmetro/images/Modul_2OP/blitz-" + parent.picSize + "g.gif")));
        blitzButton.setDisabledIcon(new javax.swing.ImageIcon(getClass().getResource("/ixmetro/images/Modul_2OP/blitz-" + parent.picSize + "d.gif")));

        // The ear label is shown only while a task's sound clip is running and is hidden again at
        // the moment the answer buttons are enabled.
        ohrLabel.setBounds((parent.mainWidth - 2 * parent.distance) / 2 + 10 * parent.fontSize, (parent.mainHeight - 2 * parent.distance) / 2, 5 * parent.fontSize, 5 * parent.fontSize);
        ohrLabel.setVisible(false);

        // The start and finish buttons share one centred spot in the panel. Only one of them is
        // shown at a time: the start button after the demo, the finish button after the results
        // are saved.
        startButton.setBounds((parent.mainWidth - 7 * parent.fontSize) / 2, (parent.mainHeight - parent.labelHeight) / 2, 7 * parent.fontSize, parent.labelHeight);
        startButton.setVisible(false);
        finishButton.setVisible(false);
        finishButton.setBounds((parent.mainWidth - 7 * parent.fontSize) / 2, (parent.mainHeight - parent.labelHeight) / 2, 7 * parent.fontSize, parent.labelHeight);
        // demoflag starts true, so this first thread plays the demo. Scored tasks begin only when
        // the start button triggers startModul.
        startTimer();
    }

    /**
     * Creates every child component with null layouts, so each one is placed by explicit
     * setBounds. Most bounds set here are placeholders that the constructor overwrites. It also
     * assigns the action commands PL, MI, MA, DU and BL that pressButton dispatches on.
     */
    private void initComponents() {
        OPPanel = new javax.swing.JPanel();
        startButton = new javax.swing.JButton();
        finishButton = new javax.swing.JButton();
        plusButton = new javax.swing.JButton();
        minusButton = new javax.swing.JButton();
        ohrLabel = new javax.swing.JLabel();
        malButton = new javax.swing.JButton();
        geteiltButton = new javax.swing.JButton();
        blitzButton = new javax.swing.JButton();
        textAufgabe = new javax.swing.JTextArea();
        taskLabel = new javax.swing.JLabel();
        userLabel = new javax.swing.JLabel();

        setBackground(new java.awt.Color(255, 255, 204));
        setTitle("Schnelles Sehen");
        setUndecorated(true);
        addWindowListener(new java.awt.event.WindowAdapter() {

            @Override
            public void windowClosing(java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        });
        // With a null layout nothing is positioned automatically. A component added here without
        // setBounds stays at zero size and does not appear.
        setLayout(null);

        OPPanel.setBackground(new java.awt.Color(255, 255, 255));
        // The rounded border is distance / 2 thick. That is why the text area inside the panel is
        // offset by multiples of distance.
        OPPanel.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0), parent.distance / 2, true));
        // Eingabefeld is created here rather than in a field initializer because its constructor
        // reads parent.picSize and parent.fontSize. Field initializers run before the constructor
        // body stores parent.
        EingabeAufgabe = new Eingabefeld();
        OPPanel.add(EingabeAufgabe);
        EingabeAufgabe.setFocusable(false);

        OPPanel.setLayout(null);

        startButton.setBackground(new java.awt.Color(0, 153, 102));
        startButton.setFont(new java.awt.Font(parent.fontString, 1, parent.fontSize - 4)); // NOI18N
        startButton.setForeground(new java.awt.Color(255, 255, 255));
        startButton.setText("Test starten");
        startButton.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        startButton.setMaximumSize(new java.awt.Dimension(8 * parent.fontSize, parent.fontSize + 6));
        startButton.setMinimumSize(new java.awt.Dimension(8 * parent.fontSize, parent.fontSize + 6));
        startButton.setPreferredSize(new java.awt.Dimension(8 * parent.fontSize, parent.fontSize + 6));
        // This listener is the only path into startModul and therefore into the scored tasks.
        startButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                startModul(evt);
            }
        });
        OPPanel.add(startButton);
        startButton.setBounds(0, 0, 35, 9);

        finishButton.setBackground(new java.awt.Color(255, 255, 255));
        finishButton.setFont(new java.awt.Font(parent.fontString, 1, (parent.fontSize - parent.smallSize))); // NOI18N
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
        OPPanel.add(finishButton);
        finishButton.setBounds(0, 0, 35, 9);

        plusButton.setBackground(new java.awt.Color(0, 153, 102));
        plusButton.setFont(new java.awt.Font(parent.fontString, 1, 2 * parent.fontSize)); // NOI18N
        // The action commands are the only link to pressButton's branches: PL gives input 1, MI 2,
        // MA 3, DU 4 and BL 5. Changing a string here without changing the matching equals test
        // leaves the button without any effect.
        plusButton.setActionCommand("PL");
        plusButton.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        plusButton.setFocusPainted(false);
        // The answer buttons cannot take keyboard focus, so they are operated with the pointer,
        // not with focus and the keyboard.
        plusButton.setFocusable(false);
        plusButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                pressButton(evt);
            }
        });
        OPPanel.add(plusButton);
        plusButton.setBounds(0, 0, 4, 4);

        minusButton.setBackground(new java.awt.Color(0, 153, 102));
        minusButton.setFont(new java.awt.Font(parent.fontString, 1, 2 * parent.fontSize)); // NOI18N
        // Placeholder icon; the constructor replaces it with the picSize-specific minus icons. The
        // same applies to malButton, geteiltButton and blitzButton.
        minusButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ixmetro/images/Modul_2OP/geteilt-2.gif"))); // NOI18N
        minusButton.setActionCommand("MI");
        minusButton.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        minusButton.setFocusPainted(false);
        minusButton.setFocusable(false);
        minusButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                pressButton(evt);
            }
        });
        OPPanel.add(minusButton);
        minusButton.setBounds(0, 0, 58, 58);

        ohrLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ixmetro/images/navigation/ohr-" + parent.picSize + ".gif"))); // NOI18N
        OPPanel.add(ohrLabel);
        ohrLabel.setBounds(0, 0, 0, 0);

        malButton.setBackground(new java.awt.Color(0, 153, 102));
        malButton.setFont(new java.awt.Font(parent.fontString, 1, 2 * parent.fontSize)); // NOI18N
        malButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ixmetro/images/Modul_2OP/geteilt-2.gif"))); // NOI18N
        malButton.setActionCommand("MA");
        malButton.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        malButton.setFocusPainted(false);
        malButton.setFocusable(false);
        malButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                pressButton(evt);
            }
        });
        OPPanel.add(malButton);
        malButton.setBounds(0, 0, 58, 58);

        geteiltButton.setBackground(new java.awt.Color(0, 153, 102));
        geteiltButton.setFont(new java.awt.Font(parent.fontString, 1, 2 * parent.fontSize)); // NOI18N
        geteiltButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ixmetro/images/Modul_2OP/geteilt-2.gif"))); // NOI18N
        geteiltButton.setActionCommand("DU");
        geteiltButton.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        geteiltButton.setFocusPainted(false);
        geteiltButton.setFocusable(false);
        geteiltButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                pressButton(evt);
            }
        });
        OPPanel.add(geteiltButton);
        geteiltButton.setBounds(0, 0, 58, 58);

        blitzButton.setBackground(new java.awt.Color(0, 153, 102));
        blitzButton.setFont(new java.awt.Font(parent.fontString, 1, 2 * parent.fontSize)); // NOI18N
        blitzButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ixmetro/images/Modul_2OP/geteilt-2.gif"))); // NOI18N
        blitzButton.setActionCommand("BL");
        blitzButton.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        blitzButton.setFocusPainted(false);
        blitzButton.setFocusable(false);
        blitzButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                pressButton(evt);
            }
        });
        OPPanel.add(blitzButton);
        blitzButton.setBounds(0, 0, 58, 58);

        textAufgabe.setBackground(new java.awt.Color(254, 254, 254));
        textAufgabe.setColumns(20);
        // The task text is read-only, wraps at word boundaries and cannot take focus, so it serves
        // only as a display. run replaces its content with setText for each task.
        textAufgabe.setEditable(false);
        textAufgabe.setFont(new java.awt.Font(parent.fontString, 1, 3 * parent.fontSize / 2)); // NOI18N
        textAufgabe.setLineWrap(true);
        textAufgabe.setRows(20);
        textAufgabe.setWrapStyleWord(true);
        textAufgabe.setAutoscrolls(false);
        textAufgabe.setFocusable(false);
        OPPanel.add(textAufgabe);
        textAufgabe.setBounds(0, 0, 162, 100);

        // The panel is added to the dialog after its children are in place; its zero bounds are
        // replaced by the constructor.
        this.add(OPPanel);

        OPPanel.setBounds(0, 0, 0, 0);

        taskLabel.setBackground(new java.awt.Color(255, 255, 204));
        taskLabel.setFont(new java.awt.Font(parent.fontString, 1, (parent.fontSize - parent.smallSize))); // NOI18N
        taskLabel.setForeground(new java.awt.Color(0, 133, 103));
        taskLabel.setText("Rechenart");
        this.add(taskLabel);

        taskLabel.setBounds(0, 0, 50, 14);

        userLabel.setFont(new java.awt.Font(parent.fontString, 1, parent.fontSize)); // NOI18N
        this.add(userLabel);
        userLabel.setBounds(0, 0, 0, 0);

        // pack computes a preferred size, but the constructor then sets the dialog bounds
        // explicitly to the full parent area.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void exitForm(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_exitForm
    }//GEN-LAST:event_exitForm

    /**
     * startet die Countdownanzeige fuer den Trainingsdurchlauf
     */
    public void startTimer() {
        // Each call creates a new thread. taskrun is set before start, so a press that arrives
        // before the new thread reaches its first statement is already ignored by pressButton.
        Thread timer = new Thread(this);
        taskrun = true;
        timer.start();
    }

    /**
     * Start des verzögerten Timers
     */
    public void run() {
        // The demo branch runs once. After it clears demoflag, every later thread takes the
        // task-or-finish branch. An InterruptedException from any of the sleeps ends the program
        // after logging.
        try {
            if (demoflag) {
                // The buttons are disabled before they are made visible, so during the demo
                // introduction they appear only with their disabled icons.
                plusButton.setEnabled(false);
                minusButton.setEnabled(false);
                malButton.setEnabled(false);
                geteiltButton.setEnabled(false);
                blitzButton.setEnabled(false);
                demoLabel.setVisible(true);
                // mtk is driven further down with the current pointer location and target points
                // computed from the parent's sizes, followed by MausTasteRunter and MausTasteHoch.
                // taskrun stays true for the whole demo, so pressButton ignores any resulting
                // button action and the demo records nothing.
                MausTastaturKontrolle mtk = new MausTastaturKontrolle();
                taskrun = true;
                countDownSound = new SoundPlay("/ixmetro/wav/Modul_2OP/2OP01.wav");
                Thread.sleep(500);
                countDownSound.start();
                plusButton.setVisible(true);
                minusButton.setVisible(true);
                malButton.setVisible(true);
                geteiltButton.setVisible(true);
                blitzButton.setVisible(true);
                // The first clip gets 21 seconds before it is stopped. Every clip in this method
                // is stopped and cleared before the next one is assigned, so only one is active at
                // a time.
                Thread.sleep(21000);
                if (countDownSound != null) {
                    countDownSound.stop();
                    countDownSound = null;
                }
                countDownSound = new SoundPlay("/ixmetro/wav/Modul_2OP/2OP02.wav");
                countDownSound.start();
                ohrLabel.setVisible(true);
                // Demo task 0 uses zahlenpaare[0] and [1] together with textaufgaben[0], which the
                // constructor loaded. repaint is needed because setzeNummer only stores the
                // strings.
                EingabeAufgabe.setzeNummer(zahlenpaare[0], zahlenpaare[1]);
                EingabeAufgabe.repaint();
                EingabeAufgabe.setVisible(true);
                textAufgabe.setVisible(true);
                // The buttons stay disabled for 6.5 seconds while the task clip runs, and then
                // remain enabled for 8.5 seconds before the scripted pointer action.
                Thread.sleep(6500);
                ohrLabel.setVisible(false);
                plusButton.setEnabled(true);
                minusButton.setEnabled(true);
                malButton.setEnabled(true);
                geteiltButton.setEnabled(true);
                blitzButton.setEnabled(true);
                Thread.sleep(8500);
                //Maus zu Taste
                java.awt.PointerInfo mousepos = java.awt.MouseInfo.getPointerInfo();
                // The target point lies relative to the screen centre: maxWidth / 2 - 3 * fontSize
                // horizontally and maxHeight / 2 + 7 * fontSize + labelHeight vertically. The
                // second demo task uses a different target that is also derived only from the
                // parent's sizes.
                mtk.MausSpur(mousepos.getLocation().x, mousepos.getLocation().y, (parent.maxWidth / 2 - 3 * parent.fontSize), (parent.maxHeight / 2 + 7 * parent.fontSize + parent.labelHeight));
                mousepos = null;
                Thread.sleep(500);
                mtk.MausTasteRunter();
                mtk.MausTasteHoch();
                Thread.sleep(2000);
                if (countDownSound != null) {
                    countDownSound.stop();
                    countDownSound = null;
                }
                textAufgabe.setVisible(false);
                EingabeAufgabe.setVisible(false);
                plusButton.setEnabled(false);
                minusButton.setEnabled(false);
                malButton.setEnabled(false);
                geteiltButton.setEnabled(false);
                blitzButton.setEnabled(false);
                // The second demo task uses pair indices 2 and 3 with textaufgaben[1]. Both are
                // set while hidden and shown two seconds later, after the next clip has started.
                EingabeAufgabe.setzeNummer(zahlenpaare[2], zahlenpaare[3]);
                EingabeAufgabe.repaint();
                countDownSound = new SoundPlay("/ixmetro/wav/Modul_2OP/2OP03.wav");
                countDownSound.start();
                textAufgabe.setText(textaufgaben[1]);
                Thread.sleep(2000);
                textAufgabe.setVisible(true);
                EingabeAufgabe.setVisible(true);
                ohrLabel.setVisible(true);
                Thread.sleep(6500);
                ohrLabel.setVisible(false);
                plusButton.setEnabled(true);
                minusButton.setEnabled(true);
                malButton.setEnabled(true);
                geteiltButton.setEnabled(true);
                blitzButton.setEnabled(true);
                Thread.sleep(5500);
                //Maus zu Taste
                mousepos = java.awt.MouseInfo.getPointerInfo();
                mtk.MausSpur(mousepos.getLocation().x, mousepos.getLocation().y, (parent.maxWidth / 2 + 8 * parent.fontSize), (parent.maxHeight / 2 + 8 * parent.fontSize + parent.labelHeight));
                mousepos = null;
                Thread.sleep(500);
                mtk.MausTasteRunter();
                mtk.MausTasteHoch();
                if (countDownSound != null) {
                    countDownSound.stop();
                    countDownSound = null;
                }
                Thread.sleep(1000);
                // At the end of the demo the buttons are hidden and disabled; startModul makes
                // them visible again, and the first task enables them.
                plusButton.setVisible(false);
                minusButton.setVisible(false);
                malButton.setVisible(false);
                geteiltButton.setVisible(false);
                blitzButton.setVisible(false);
                plusButton.setEnabled(false);
                minusButton.setEnabled(false);
                malButton.setEnabled(false);
                geteiltButton.setEnabled(false);
                blitzButton.setEnabled(false);
                textAufgabe.setVisible(false);
                EingabeAufgabe.setVisible(false);
                Thread.sleep(1000);
                countDownSound = new SoundPlay("/ixmetro/wav/Allgemein/los.wav");
                countDownSound.start();
                Thread.sleep(2000);
                //Mousespur
                mousepos = java.awt.MouseInfo.getPointerInfo();
                // The last pointer target is the screen centre shifted down by labelHeight. No
                // press follows it.
                mtk.MausSpur(mousepos.getLocation().x, mousepos.getLocation().y, parent.maxWidth / 2, (parent.maxHeight / 2 + parent.labelHeight));
                mousepos = null;
                Thread.sleep(3000);
                if (countDownSound != null) {
                    countDownSound.stop();
                    countDownSound = null;
                }
                // Clearing demoflag routes the next run into the task branch. taskrun stays true,
                // so presses are still ignored until the first scored task has been presented.
                demoflag = false;
                startButton.setVisible(true);
            } else {
                //checken, ob noch weitere Aufgaben oder Zeit uebrig
                if (taskcount - 1 <= anzTasks && System.currentTimeMillis() - beginModulTime < maxModulTime) {
                    // This branch runs while taskcount - 1 <= anzTasks and less than maxModulTime
                    // has elapsed since beginModulTime. The check happens only at the start of
                    // each thread, that is after startModul or after an answer. taskcount runs
                    // from 2 to 9 for the eight scored tasks. After the eighth answer it is 10,
                    // and 10 - 1 > 8 sends the thread to the finish branch.
                    Thread.sleep(500);
                    plusButton.setEnabled(false);
                    minusButton.setEnabled(false);
                    malButton.setEnabled(false);
                    geteiltButton.setEnabled(false);
                    blitzButton.setEnabled(false);
                    EingabeAufgabe.setVisible(false);
                    textAufgabe.setVisible(false);
                    // Task data is indexed by taskcount: the text at that index and the pair at 2
                    // * taskcount and 2 * taskcount + 1. For taskcount 2 these are textaufgaben[2]
                    // with zahlenpaare[4] and [5], "28" and "16". New values are set while both
                    // displays are hidden.
                    textAufgabe.setText(textaufgaben[taskcount]);
                    EingabeAufgabe.setzeNummer(zahlenpaare[2 * taskcount], zahlenpaare[2 * taskcount + 1]);
                    Thread.sleep(500);
                    if (countDownSound != null) {
                        countDownSound.stop();
                        countDownSound = null;
                    }
                    // The clip name is built from taskcount - 1, so taskcount 2 plays "2OP001.wav"
                    // and taskcount 9 plays "2OP008.wav". Any clip still running from the previous
                    // task is stopped first.
                    countDownSound = new SoundPlay("/ixmetro/wav/Modul_2OP/2OP00" + (taskcount - 1) + ".wav");
                    countDownSound.start();
                    textAufgabe.setVisible(true);
                    EingabeAufgabe.repaint();
                    ohrLabel.setVisible(true);
                    EingabeAufgabe.setVisible(true);
                    // zeiten[taskcount - 2] maps tasks 2 to 9 onto the eight entries 0 to 7 and
                    // holds back the answers while the clip plays. Right after this,
                    // beginModulTime is advanced by that wait plus 1000 ms, which covers the two
                    // 500 ms sleeps above. For task 2 that adds 10000 ms, so presentation time is
                    // not charged against the 150000 ms limit; only answering time is.
                    Thread.sleep(zeiten[taskcount - 2]);
                    //Abspielzeit der Aufgabe nicht auf die Modulzeit anrechnen
                    beginModulTime += zeiten[taskcount - 2] + 1000;
                    ohrLabel.setVisible(false);
                    plusButton.setEnabled(true);
                    minusButton.setEnabled(true);
                    malButton.setEnabled(true);
                    geteiltButton.setEnabled(true);
                    blitzButton.setEnabled(true);
                    // The buttons are enabled first, then the start time is taken, then taskrun is
                    // cleared. This order makes the response time measured in pressButton start
                    // when the buttons become usable.
                    beginTaskTime = System.currentTimeMillis();
                    taskrun = false;
                } else {
                    // Finish path: everything is hidden and the results are written by
                    // speicherWerte on this worker thread before the finish button appears. A
                    // database failure there ends the program.
                    ohrLabel.setVisible(false);
                    plusButton.setVisible(false);
                    minusButton.setVisible(false);
                    malButton.setVisible(false);
                    geteiltButton.setVisible(false);
                    blitzButton.setVisible(false);
                    textAufgabe.setVisible(false);
                    EingabeAufgabe.setVisible(false);
                    //Liste schreiben 
                    speicherWerte();
                    finishButton.setVisible(true);
                    //Übergang zur Auswahl
                    Thread.sleep(2000);
                    // After the two-second pause a new ModulListeDialog is stored in
                    // parent.modulDialog and shown. This dialog is then hidden and disposed.
                    parent.modulDialog = new ModulListeDialog(parent, true);
                    parent.outTimer.lastAction();
                    parent.modulDialog.setVisible(true);
                    this.setVisible(false);
                    // und sich selbst freigeben
                    dispose();
                }
            }
        } catch (InterruptedException e) {
            // Uses the same logger name and message as the Eingabefeld constructor and exits with
            // status 0.
            java.util.logging.Logger.getLogger("de.birte.ixmetro").log(java.util.logging.Level.SEVERE, "Prozessfehler 007!", e);
            System.exit(0);
        }
    }

    /**
     * starten des eigentlichen Modules
     */
    private void startModul(java.awt.event.ActionEvent evt) {
        //interner Timer zuruecksetzen
        parent.outTimer.lastAction();
        // Switches the labels, panel and dialog from the light yellow demo background to
        // near-white, and swaps in the logo file without the "-g" suffix.
        demoLabel.setVisible(false);
        userLabel.setBackground(new Color(254, 254, 254));
        taskLabel.setBackground(new Color(254, 254, 254));
        versionLabel.setBackground(new Color(254, 254, 254));
        lizenzLabel.setBackground(new Color(254, 254, 254));
        logoLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/birte2/images/navigation/BIRTELogo" + parent.picSize + ".gif")));
        OPPanel.setBackground(new Color(254, 254, 254));
        this.setBackground(new Color(254, 254, 254));
        // The module clock starts when the start button is pressed, so the demo is never counted.
        // run advances it by each task's presentation time.
        beginModulTime = System.currentTimeMillis();
        startButton.setVisible(false);
        plusButton.setVisible(true);
        minusButton.setVisible(true);
        malButton.setVisible(true);
        geteiltButton.setVisible(true);
        blitzButton.setVisible(true);
        // The new thread sees demoflag false and presents task taskcount = 2.
        startTimer();
    }

    /**
     * Abschliessen des Modules
     */
    private void beendeModul(java.awt.event.ActionEvent evt) {
    }

    /**
     * Eingabe auswerten und naechste Aufgabe starten
     */
    private void pressButton(java.awt.event.ActionEvent evt) {
        // Runs on the event thread for each answer button and does nothing while taskrun is true:
        // during the demo and from a press until the next task's buttons are enabled. Otherwise
        // the five branches differ only in command string and input value. Each one logs the
        // answer, scores it, classifies its time, advances taskcount and starts the next thread.
        long zeitCut = 0;
        long zeitCutIndex = 0;
        if (!taskrun) {
            //berechnen der Zeit bei insgesamt 5 Moeglichkeiten
            zeitCut = System.currentTimeMillis() - beginTaskTime;
            // zeitCut has just been set to the milliseconds since beginTaskTime. taskrun is set
            // first in every branch, so a second press before the next task appears is ignored.
            if (evt.getActionCommand().equals("PL")) {
                //neue Bearbeitung erst moeglich, wenn naechste Aufgabe da ist
                taskrun = true;
                //CPM Logdatei-Syntax: <aufnr;löswert;zeit>
                loesungString.append("<");
                // Each answer appends "<" + task number + ";" + input + ";" + milliseconds + ">",
                // where the task number is taskcount - 1, so scored tasks are numbered 1 to 8. For
                // example, taskcount 3 answered with MA after 1800 ms appends "<2;3;1800>".
                loesungString.append(taskcount - 1);
                loesungString.append(";");
                int eingabeZahl = 1;
                loesungString.append(1);
                loesungString.append(";");
                loesungString.append(zeitCut);
                loesungString.append(">");
                // nichtBearbeitet counts down from 8. Whatever remains when speicherWerte runs is
                // the number of unanswered tasks.
                nichtBearbeitet--;
                // eingwerte keeps the chosen input per taskcount. loeswerte becomes 2 for a
                // correct answer and 1 for a wrong one; 0 remains for an unanswered task.
                eingwerte[taskcount] = 1;
                if (eingabeZahl == loesung[taskcount]) {
                    loeswerte[taskcount] = 2;
                    richtigeLoesung++;
                } else {
                    loeswerte[taskcount] = 1;
                    // fehlerKat[taskcount] lists (input, error category) pairs in ascending input
                    // order. The loop stops once a key exceeds the input and increments that
                    // category's counter on a match. For taskcount 4 ({1,7,5,13}, correct input
                    // 2): input 1 increments fehlerKatZaehler[7], input 5 increments [13], and
                    // input 3 stops at key 5 with nothing counted. A {0,0} row counts nothing
                    // because inputs are at least 1.
                    for (int ii = 0; ii < fehlerKat[taskcount].length / 2; ii++) {
                        if (eingabeZahl < fehlerKat[taskcount][2 * ii]) {
                            break;
                        }
                        if (eingabeZahl == fehlerKat[taskcount][2 * ii]) {
                            fehlerKatZaehler[fehlerKat[taskcount][2 * ii + 1]]++;
                        }
                    }
                }
                zeitCutIndex = 5; //Anschalten aller Indikatoren
                // Picks the first of four ascending thresholds that the time does not exceed,
                // giving class 1 to 4, or leaves 5 if the answer was slower than all of them. The
                // break test works because a class found here is at most 4. For taskcount 2
                // ({906,1501,2813,6149}): 900 ms gives 1, 2000 ms gives 3, and 7000 ms gives 5.
                for (int ii = 0; ii < 4; ii++) {
                    if (zeitCutIndex != 5) {
                        break;
                    }
                    if (zeitCut <= zeitCutsIntervalle[taskcount][ii]) {
                        zeitCutIndex = ii + 1;
                    }
                }
                // ZOP_T sums the time classes of answered tasks; speicherWerte divides it by the
                // number of answers.
                ZOP_T += zeitCutIndex;
                // taskcount is advanced before startTimer, so the new thread presents the next
                // task or finishes.
                taskcount++;
                //Timer neu starten, wenn noch Aufgaben
                parent.outTimer.lastAction();
                startTimer();
            } else if (evt.getActionCommand().equals("MI")) {
                //neue Bearbeitung erst moeglich, wenn naechste Aufgabe da ist
                taskrun = true;
                // Same steps as the PL branch, with input value 2.
                int eingabeZahl;
                //CPM Logdatei-Syntax: <aufnr;löswert;zeit>
                loesungString.append("<");
                loesungString.append(taskcount - 1);
                loesungString.append(";");
                eingabeZahl = 2;
                loesungString.append(2);
                loesungString.append(";");
                loesungString.append(zeitCut);
                loesungString.append(">");
                nichtBearbeitet--;
                eingwerte[taskcount] = 2;
                if (eingabeZahl == loesung[taskcount]) {
                    loeswerte[taskcount] = 2;
                    richtigeLoesung++;
                } else {
                    loeswerte[taskcount] = 1;
                    for (int ii = 0; ii < fehlerKat[taskcount].length / 2; ii++) {
                        if (eingabeZahl < fehlerKat[taskcount][2 * ii]) {
                            break;
                        }
                        if (eingabeZahl == fehlerKat[taskcount][2 * ii]) {
                            fehlerKatZaehler[fehlerKat[taskcount][2 * ii + 1]]++;
                        }
                    }
                }
                zeitCutIndex = 5; //Anschalten aller Indikatoren
                for (int ii = 0; ii < 4; ii++) {
                    if (zeitCutIndex != 5) {
                        break;
                    }
                    if (zeitCut <= zeitCutsIntervalle[taskcount][ii]) {
                        zeitCutIndex = ii + 1;
                    }
                }

                ZOP_T += zeitCutIndex;
                taskcount++;
                //Timer neu starten, wenn noch Aufgaben
                parent.outTimer.lastAction();
                startTimer();
            } else if (evt.getActionCommand().equals("MA")) {
                //neue Bearbeitung erst moeglich, wenn naechste Aufgabe da ist
                taskrun = true;
                // Same steps as the PL branch, with input value 3.
                int eingabeZahl;
                //CPM Logdatei-Syntax: <aufnr;löswert;zeit>
                loesungString.append("<");
                loesungString.append(taskcount - 1);
                loesungString.append(";");
                eingabeZahl = 3;
                loesungString.append(3);
                loesungString.append(";");
                loesungString.append(zeitCut);
                loesungString.append(">");
                nichtBearbeitet--;
                eingwerte[taskcount] = 3;
                if (eingabeZahl == loesung[taskcount]) {
                    loeswerte[taskcount] = 2;
                    richtigeLoesung++;
                } else {
                    loeswerte[taskcount] = 1;
                    for (int ii = 0; ii < fehlerKat[taskcount].length / 2; ii++) {
                        if (eingabeZahl < fehlerKat[taskcount][2 * ii]) {
                            break;
                        }
                        if (eingabeZahl == fehlerKat[taskcount][2 * ii]) {
                            fehlerKatZaehler[fehlerKat[taskcount][2 * ii + 1]]++;
                        }
                    }
                }
                zeitCutIndex = 5; //Anschalten aller Indikatoren
                for (int ii = 0; ii < 4; ii++) {
                    if (zeitCutIndex != 5) {
                        break;
                    }
                    if (zeitCut <= zeitCutsIntervalle[taskcount][ii]) {
                        zeitCutIndex = ii + 1;
                    }
                }
                ZOP_T += zeitCutIndex;
                taskcount++;
                //Timer neu starten, wenn noch Aufgaben
                parent.outTimer.lastAction();
                startTimer();
            } else if (evt.getActionCommand().equals("DU")) {
                //neue Bearbeitung erst moeglich, wenn naechste Aufgabe da ist
                taskrun = true;
                // Same steps as the PL branch, with input value 4.
                int eingabeZahl;
                //CPM Logdatei-Syntax: <aufnr;löswert;zeit>
                loesungString.append("<");
                loesungString.append(taskcount - 1);
                loesungString.append(";");
                eingabeZahl = 4;
                loesungString.append(4);
                loesungString.append(";");
                loesungString.append(zeitCut);
                loesungString.append(">");
                nichtBearbeitet--;
                eingwerte[taskcount] = 4;
                if (eingabeZahl == loesung[taskcount]) {
                    loeswerte[taskcount] = 2;
                    richtigeLoesung++;
                } else {
                    loeswerte[taskcount] = 1;
                    for (int ii = 0; ii < fehlerKat[taskcount].length / 2; ii++) {
                        if (eingabeZahl < fehlerKat[taskcount][2 * ii]) {
                            break;
                        }
                        if (eingabeZahl == fehlerKat[taskcount][2 * ii]) {
                            fehlerKatZaehler[fehlerKat[taskcount][2 * ii + 1]]++;
                        }
                    }
                }
                zeitCutIndex = 5; //Anschalten aller Indikatoren
                for (int ii = 0; ii < 4; ii++) {
                    if (zeitCutIndex != 5) {
                        break;
                    }
                    if (zeitCut <= zeitCutsIntervalle[taskcount][ii]) {
                        zeitCutIndex = ii + 1;
                    }
                }
                ZOP_T += zeitCutIndex;
                taskcount++;
                //Timer neu starten, wenn noch Aufgaben
                parent.outTimer.lastAction();
                startTimer();
            } else if (evt.getActionCommand().equals("BL")) {
                //neue Bearbeitung erst moeglich, wenn naechste Aufgabe da ist
                taskrun = true;
                // Same steps as the PL branch, with input value 5.
                int eingabeZahl;
                //CPM Logdatei-Syntax: <aufnr;löswert;zeit>
                loesungString.append("<");
                loesungString.append(taskcount - 1);
                loesungString.append(";");
                eingabeZahl = 5;
                loesungString.append(5);
                loesungString.append(";");
                loesungString.append(zeitCut);
                loesungString.append(">");
                nichtBearbeitet--;
                eingwerte[taskcount] = 5;
                if (eingabeZahl == loesung[taskcount]) {
                    loeswerte[taskcount] = 2;
                    richtigeLoesung++;
                } else {
                    loeswerte[taskcount] = 1;
                    for (int ii = 0; ii < fehlerKat[taskcount].length / 2; ii++) {
                        if (eingabeZahl < fehlerKat[taskcount][2 * ii]) {
                            break;
                        }
                        if (eingabeZahl == fehlerKat[taskcount][2 * ii]) {
                            fehlerKatZaehler[fehlerKat[taskcount][2 * ii + 1]]++;
                        }
                    }
                }
                zeitCutIndex = 5; //Anschalten aller Indikatoren
                for (int ii = 0; ii < 4; ii++) {
                    if (zeitCutIndex != 5) {
                        break;
                    }
                    if (zeitCut <= zeitCutsIntervalle[taskcount][ii]) {
                        zeitCutIndex = ii + 1;
                    }
                }
                ZOP_T += zeitCutIndex;
                taskcount++;
                //Timer neu starten, wenn noch Aufgaben
                parent.outTimer.lastAction();
                startTimer();
            }
        }
    }

    /**
     * Startet den Dialog eigenstaendig
     */
    public static void main(String args[]) {
        // Builds the dialog on the event thread with MainFrame.getInstance() as parent and shows
        // it. The constructor has already started the demo thread.
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                new ModulOPDialog(MainFrame.getInstance(), true).setVisible(true);
            }
        });
    }

    /**
     * Ausgabe der Ergebnisse
     */
    public void speicherWerte() {
        //Datenbankeintrag fuer Statistik
        try {
            // Uses two separate database sessions, each opened, used and closed: the first stores
            // the result string, the second sets the module flag. Both use parent.userData[0] and
            // module number 14, and any exception is logged and ends the program.
            dataBase = new BirteDataBase(parent.userData[0]);
        } catch (Exception ex) {
            java.util.logging.Logger.getLogger("de.birte.ixmetro").log(java.util.logging.Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 003!", ex);
            System.exit(0);
        }
        try {
            // Joins counters 1 to 26 with ":", leaving out index 0, for 26 values in all.
            String fehlerKatString = "" + fehlerKatZaehler[1];
            for (int ii = 2; ii < 27; ii++) {
                fehlerKatString += (":" + fehlerKatZaehler[ii]);
            }
            // Inputs for tasks 2 to 9 are joined with "v", then ":", then the scoring values the
            // same way. If only the first two tasks were answered, with MI and MA, both wrong, the
            // result is "2v3v0v0v0v0v0v0:1v1v0v0v0v0v0v0".
            StringBuilder loesString = new StringBuilder("");
            loesString.append(eingwerte[2]);
            for (int ii = 3; ii <= 9; ii++) {
                loesString.append("v").append(eingwerte[ii]);
            }
            loesString.append(":").append(loeswerte[2]);
            for (int ii = 3; ii <= 9; ii++) {
                loesString.append("v").append(loeswerte[ii]);
            }
            // The summary is prepended so the per-answer entries follow it. It holds the error
            // counters, unanswered count, correct count, mean time class ZOP_T / (8.0 -
            // nichtBearbeitet) and the input/score string. Six answers with a class sum of 15 give
            // 2.5. With no answers, 0 / 0.0 is NaN in double arithmetic and "NaN" is written.
            loesungString.insert(0, "<" + fehlerKatString + ":" + nichtBearbeitet + ":" + richtigeLoesung + ":" + ZOP_T / (8.0 - nichtBearbeitet) + ":" + loesString + ">");
            fehlerKatString = null;
            dataBase.speicherEingaben(parent.userData[0], loesungString.toString(), 14);
        } catch (Exception ex) {
            java.util.logging.Logger.getLogger("de.birte.ixmetro").log(java.util.logging.Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 003!", ex);
            System.exit(0);
        }
        dataBase.closeDB();
        //ModulListenEintrag
        try {
            dataBase = new BirteDataBase(parent.userData[0], parent.modulListe);
        } catch (Exception ex) {
            java.util.logging.Logger.getLogger("de.birte.ixmetro").log(java.util.logging.Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 004!", ex);
            System.exit(0);
        }
        try {
            // The warning flag is chosen when 4 or more of the 8 scored tasks were left
            // unanswered, that is when at most 4 were answered.
            if (nichtBearbeitet >= 4) {
                dataBase.setzeModulFlagWarn(parent.userData, 14);
            } else {
                dataBase.setzeModulFlag(parent.userData, 14);
            }
        } catch (Exception ex) {
            java.util.logging.Logger.getLogger("de.birte.ixmetro").log(java.util.logging.Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 004!", ex);
            System.exit(0);
        }
        dataBase.closeDB();
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private Boolean demoflag = true;
    private JButton blitzButton;
    private JButton plusButton;
    private JButton minusButton;
    private JButton malButton;
    private JButton geteiltButton;
    private JLabel ohrLabel;
    private JPanel OPPanel;
    private JButton startButton;
    public JButton finishButton;
    private JTextArea textAufgabe;
    private JLabel taskLabel;
    private JLabel userLabel;
    private MainFrame parent;
    private SoundPlay countDownSound;
    /**
     * True while a task or the demo is being presented; false only from the moment a task's
     * buttons are enabled until the next accepted press. pressButton accepts input only while it
     * is false.
     */
    private Boolean taskrun = false;
    /**
     * Starts at 2 because indices 0 and 1 of the task arrays belong to the demo. It is the index
     * into every per-task array and reaches 10 after the last answer.
     */
    private int taskcount = 2;
    /**
     * Set when a task's buttons are enabled; pressButton measures the response time from it.
     */
    private long beginTaskTime;
    /**
     * Wait in milliseconds after each scored task's clip starts, indexed by taskcount - 2.
     */
    private int[] zeiten = {9000, 8000, 10000, 8000, 10500, 11500, 9500, 9000};
    /**
     * Texts 0 and 1 are the demo tasks, 2 to 9 the scored ones, all in taskcount order.
     */
    private String[] textaufgaben = {"Jan hat 5 Murmeln. Er schenkt 3 seiner Schwester.\n\nWie viele hat er noch?",
        "Auf einem Schiff sind 3 Frauen und 4 Männer.\n\nWie heißt das Schiff?",
        "Toni hat 28 Orangen. Er bekommt noch 16 geschenkt.\n\nWie viele Orangen hat er jetzt?",
        "Helene hat 12 Mäuse, ihre Schwester hat 2 Katzen.\n\nWie alt ist Helene?",
        "Oliver kauft Limo für 10 € und bezahlt mit einem 50 € Schein.\n\nWie viel bekommt er zurück?",
        "Sabine hat 20 Comics. Sie schenkt 5 ihrer Schwester.\n\nWie viele hat sie noch?",
        "Max kauft Tischtennisbälle. In jeder Packung sind 6 Bälle. Er kauft 3 Packungen.\n\nWie viele Bälle hat er?",
        "Für die Klassenfahrt muss jedes Kind 5 € bezahlen. Es sind 25 Kinder.\n\nWie viel Geld sammelt die Lehrerin ein?",
        "Andrea hat 12 Bananen gekauft. Sie legt immer 4 Bananen auf einen Teller.\n\nWie viele Teller braucht sie?",
        "Ulrike hat 14 Gummibärchen, Monika hat 7 Gummibärchen.\n\nWie viele haben sie zusammen?"};
    /**
     * The number pair for task i sits at 2i and 2i + 1: 20 entries for 10 tasks.
     */
    private String[] zahlenpaare = {"5", "3", "3", "4", "28", "16", "12", "2", "50", "10", "20", "5", "3", "6", "25", "5", "12", "4", "14", "7"};
    private BirteDataBase dataBase;
    /**
     * Collects one entry per answer; speicherWerte inserts the summary at position 0.
     */
    private StringBuilder loesungString = new StringBuilder("");
    /**
     * Number of scored tasks. It also initialises nichtBearbeitet, which works because this field
     * is declared, and so initialised, first.
     */
    private int anzTasks = 8;
    private long beginModulTime;
    /**
     * Limit in milliseconds on answering time, checked against beginModulTime at the start of each
     * task thread.
     */
    private int maxModulTime = 150000;
    private JLabel demoLabel;
    private JLabel logoLabel;
    private JLabel versionLabel;
    private JLabel lizenzLabel;
    /**
     * Counts down with each answer from the initial 8.
     */
    private int nichtBearbeitet = anzTasks;
    private int richtigeLoesung = 0;
    /**
     * Correct input value (1 to 5) per taskcount. Only indices 2 to 9 are read.
     */
    private int[] loesung = {2, 5, 1, 5, 2, 2, 3, 3, 4, 1, 1};
    /**
     * Score per taskcount (0 unanswered, 1 wrong, 2 correct); only indices 2 to 9 are used.
     */
    private int[] loeswerte = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Chosen input per taskcount, 0 if unanswered; only indices 2 to 9 are used.
     */
    private int[] eingwerte = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Sum of time classes 1 to 5 over all answered tasks.
     */
    private long ZOP_T = 0;
    /**
     * 27 counters indexed by the category numbers in fehlerKat; the shown categories are 7, 13 and
     * 14.
     */
    private int[] fehlerKatZaehler = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Four ascending millisecond thresholds per taskcount for the time classes. Rows 0 and 1
     * belong to the demo and are never read.
     */
    private double[][] zeitCutsIntervalle = {{0, 0, 0, 0},
    {0, 0, 0, 0},
    {906, 1501, 2813, 6149},
    {1687, 2718, 4016, 6800},
    {847.5, 1782, 3250, 6132},
    {843, 1375, 2500, 4607},
    {639, 1344, 2534, 5375},
    {750, 1602.5, 2875, 5469},
    {1437, 2724, 4344, 7490},
    {1015, 1863, 3190, 6003}
    };
    /**
     * Flat (input, category) pairs per taskcount. Keys must stay in ascending order because the
     * lookup in pressButton stops at the first larger key.
     */
    private int[][] fehlerKat = {{0, 0},
    {0, 0},
    {2, 7, 5, 14},
    {0, 0},
    {1, 7, 5, 13},
    {1, 7, 5, 13},
    {1, 14, 4, 7, 5, 13},
    {1, 14, 4, 7, 5, 13},
    {2, 14, 3, 7, 5, 13},
    {2, 7, 5, 13}
    };
    // End of variables declaration//GEN-END:variables
    private Eingabefeld EingabeAufgabe;

    /**
     * Anzeigefeld fuer das Zahlenpaar einer Aufgabe
     */
    public final class Eingabefeld extends Canvas {

        private static final long serialVersionUID = 1L;

        /**
         * Konstruktor Eingabefeld
         */
        public Eingabefeld() {
            // The MediaTracker blocks until the circle image is loaded, so the first paint can
            // draw it. An interruption is logged and ends the program.
            MediaTracker mt = new MediaTracker(this);
            kreis = getToolkit().
                    getImage(getClass().getResource("/ixmetro/images/navigation/grau-" + parent.picSize + ".gif"));
            mt.addImage(kreis, 0);
            try {
                mt.waitForAll();
            } catch (java.lang.InterruptedException ev) {
                java.util.logging.Logger.getLogger("de.birte.ixmetro").log(java.util.logging.Level.SEVERE, "Prozessfehler 007!");
                System.exit(0);
            }
            // The canvas is exactly 10 by 3 fontSize, the same area paint fills, so every paint
            // covers the whole component.
            setBounds(11 * parent.fontSize, 14 * parent.fontSize, 10 * parent.fontSize, 3 * parent.fontSize);
            this.setBackground(new Color(254, 254, 254));
            // Stays hidden until run shows it together with a task.
            this.setVisible(false);
        }

        /**
         * Paint-Methode fuer AddField-Teil
         */
        @Override
        public void paint(Graphics g) {
            // il is both the frame thickness and the inset of the white inner rectangle. With
            // fontSize 20 and smallSize 6: il = 2, the outer rectangle is 200 by 60, and the inner
            // one spans 2 to 198 by 2 to 58. The text baseline is 50 - 4 = 46.
            int il = (parent.smallSize - 2) / 2;
            Font font = new Font(parent.fontString, Font.BOLD, 2 * parent.fontSize);
            g.setFont(font);
            FontMetrics fm = getFontMetrics(font);
            int[] x1 = {0, 10 * parent.fontSize, 10 * parent.fontSize, 0};
            int[] y1 = {0, 0, 3 * parent.fontSize, 3 * parent.fontSize};
            g.setColor(new Color(0, 0, 0));
            g.fillPolygon(x1, y1, 4);
            int[] x2 = {il, 10 * parent.fontSize - il, 10 * parent.fontSize - il, il,};
            int[] y2 = {il, il, 3 * parent.fontSize - il, 3 * parent.fontSize - il,};
            g.setColor(new Color(254, 254, 254));
            g.fillPolygon(x2, y2, 4);
            g.setColor(new Color(0, 0, 0));
            // The left number is right-aligned to end at 3 * fontSize (x 60 for fontSize 20). The
            // right number starts at 7 * fontSize (x 140), and the circle image is drawn at 4 *
            // fontSize, between the two.
            g.drawString(links, 3 * parent.fontSize - fm.stringWidth(links), 5 * parent.fontSize / 2 - 4 * il / 2);
            g.drawString(rechts, 7 * parent.fontSize, 5 * parent.fontSize / 2 - 4 * il / 2);
            g.drawImage(kreis, 4 * parent.fontSize, parent.fontSize / 2, this);
        }

        /**
         * Setzt die anzuzeigenden Zahlen im Eingabefeld
         */
        public void setzeNummer(String nummerl, String nummerr) {
            // Only stores the strings; the caller must call repaint for the change to appear, as
            // run does.
            links = nummerl;
            rechts = nummerr;
        }

        /**
         * Update-Methode zeichnet ohne vorheriges Loeschen
         */
        @Override
        public void update(java.awt.Graphics g) {
            // Skips clearing the background before painting. paint fills the whole bounds anyway,
            // so nothing from earlier numbers remains.
            paint(g);
        }
        private String rechts = "";
        private String links = "";
        /**
         * Bild kreis
         */
        private Image kreis;
    }
}

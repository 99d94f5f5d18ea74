/*
 * Runs a size and price estimation test in a full-screen, undecorated AWT dialog: first a narrated
 * demo item, then six multiple-choice questions, each answered by clicking one of five fields. The
 * constructor lays out Swing components from the MainFrame's size values and calls startTimer,
 * which runs run on a new thread. run picks its branch from demoflag, taskcount and the elapsed
 * module time. The start button's handler sets taskcount to 1 and starts run again, and each
 * answer in releaseLoesung scores the click, advances taskcount and starts run once more. The
 * taskrun flag is shared between the run thread and the mouse handlers and makes clicks count only
 * while a question is open; at the end speicherWerte writes the results and the module list dialog
 * takes over.
 */
package ixmetro;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.MouseInfo;
import java.awt.PointerInfo;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Klasse für das Dialogfenster, das das Modul „Größen schätzen“ aufnimmt.
 */
public final class ModulGRDialog extends Dialog implements Runnable {

    private static final long serialVersionUID = 1L;
    /**
     * Flag für den Durchlauf der Demo-Erklärung.
     */
    private Boolean demoflag = true;
    /**
     * Verweis auf das Hauptfenster als Elterncontainer, auf das zurückgesprungen werden kann.
     */
    private MainFrame parent;
    /**
     * Verweis auf das Objekt zur Tonausgabe.
     * @see SoundPlay
     */
    private SoundPlay countDownSound;
    /**
     * Boolsches Flag um die Mauseingaben zu aktivieren oder zu deaktivieren.
     */
    private Boolean taskrun = false;
    /**
     * Aufgabenzähler.
     */
    private int taskcount = 0;
    /**
     * Startzeit der Aufgabe.
     */
    private long beginTaskTime;
    /**
     * Anzeigezeiten der Aufgabe.
     */
    private int[] zeiten = { 0, 12000, 12500, 12000, 11800, 11600, 12300 };
    /**
     * Textaufgaben.
     */
    private String[] textaufgaben = {
        "Wie viel kostet ein Kinderfahrrad?",
        "Wie viel kostet ein Brötchen?",
        "Wie viel kostet der Eintritt ins Kino?",
        "Wie hoch ist eine Tür?",
        "Wie lang ist ein Bleistift?",
        "Wie viel kostet eine Kugel Eis?",
        "Wie hoch ist ein Haus?" };
    /**
     * Quintupel mit zur Auswahl stehenden Zahlen zu jeder Schätzaufgabe.
     */
    private String[] zahlenquintuple = {
        "15 Cent", "1,50 Euro", "15 Euro", "150 Euro", "15000 Euro",
        "30 kg", "30 Cent", "30 cm", "30 m", "30 Euro",
        "5 Cent", "50 Cent", "5 Euro", "50 Euro", "500 Euro",
        "2 cm", "20 cm", "2 m", "20 m", "200 m",
        "2 cm", "20 cm", "2 m", "20 m", "200 m",
        "3 Cent", "7 Cent", "70 Cent", "3 Euro", "7 Euro",
        "7 cm", "20 cm", "70 cm", "2 m", "7 m" };
    /**
     * Verweis auf ein birteDataBase-Objekt.
     * @see BirteDataBase
     */
    private BirteDataBase dataBase;
    /**
     * StringBuilder, in dem die Daten des Modularbeitungsprozesses abgespeichert werden.
     * @see StringBuilder
     */
    private StringBuilder loesungString = new StringBuilder("");
    /**
     * Gesamtanzahl der Aufgaben.
     */
    private int anzTasks = 6;//anzTextAufgaben
    /**
     * Gewählte Antwort der ersten Aufgabe.
     */
    //2GRxx_B
    private int ZGR01_B = 0;
    /**
     * Startzeit des Moduls.
     */
    private long beginModulTime;
    /**
     * Maximale Dauer des Moduls.
     */
    private int maxModulTime = 150000;
    /**
     * Label für die Erklärung.
     */
    private JLabel demoLabel;
    /**
     * Label für Logo.
     */
    private JLabel logoLabel;
    /**
     * Label für die Version.
     */
    private JLabel versionLabel;
    /**
     * Label für die Lizenz.
     */
    private JLabel lizenzLabel;
    /**
     * Anzahl der nicht bearbeiteteten Aufgaben.
     */
    //2GR01_T
    private int nichtBearbeitet = anzTasks;
    /**
     * Anzahl der richtigen Lösungen.
     */
    //2GR01_S
    private int richtigeLoesung = 0;
    /**
     * Array mit den richtigen Lösungen. Die Stelle 0 gehört zur Demo-Erklärung.
     */
    private short[] loesung = {4, 2, 3, 3, 2, 3, 5};
    /**
     * Array mit dem Bewertungscode für die Qualität der Eingaben.
     * 0 = nicht bearbeitet, 1 = falsch, 2 = richtig.
     * Die Stelle 0 ist bedeutungslos.
     */
    //2GR01x-y
    private int[] loeswerte = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Summe der Punkte bei der Zeitbewertung (Durchschnittsscore).
     */
    //2GR_T
    private long ZGR_T = 0;
    /**
     * Array mit den Zählern der falschen Fehlerkategorien.
     */
    private int[] fehlerKatZaehler = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Array mit den Intervallen zur Zeitcut-Bewertung (für jede Aufgabe).
     * Die erste Zeit wird nicht beurteilt.
     */
    private double[][] zeitCutsIntervalle = { { 0, 0, 0, 0 }, { 1109, 1734, 2884, 5156 }, { 422, 703, 1112, 2516 }, { 470, 845, 1547, 3469 }, { 250, 562, 1250, 3311.5 }, { 641, 941, 1531, 3099 }, { 345, 610, 1001, 2344 } };
    /**
     * Paare aus Feldnummer und Fehlerkategorie für falsche Lösungen, aufsteigend nach Feldnummer.
     */
    private int[][] fehlerKat = {{0,0},{0,0},{1,11, 2,10, 4,10, 5,11}, {1,11, 2,10, 4,10, 5,11},
        {1,10, 3,10, 4,11, 5,11}, {1,11, 2,10, 4,10, 5,11}, {1,11, 2,11, 3,11, 4,10} };

    /**
     * Konstruktor des Dialogfensters.
     * @param dialogContainer Verweis auf das Hauptfenster.
     * @param modal Modales oder nicht modales Fenster.
     */
    public ModulGRDialog(MainFrame dialogContainer, boolean modal) {
        super(dialogContainer, modal);
        // parent must be assigned before initComponents, because initComponents reads fontString,
        // fontSize, distance and picSize from it.
        parent = dialogContainer;
        initComponents();

        // create version label
        versionLabel = new JLabel();
        versionLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // The version text is smaller than the base font by parent.smallSize.
        versionLabel.setFont(new Font(parent.fontString, Font.PLAIN, parent.fontSize - parent.smallSize));
        versionLabel.setBackground(new Color(255, 255, 204));
        // (maxWidth + mainWidth) / 2 is the right edge of the centred panel, so the label sits to
        // the right of it; e.g. maxWidth 1280 and mainWidth 800 give an edge at 1040, plus the
        // distance and font offsets. The logo label below shares this x and sits 4 * fontSize
        // higher.
        versionLabel.setBounds((parent.maxWidth + parent.mainWidth) / 2 + 5 * parent.distance + 3 * parent.fontSize, (parent.maxHeight - parent.mainHeight) / 2, 6 * parent.fontSize, parent.labelHeight);
        versionLabel.setText(parent.birteVersion);
        this.add(versionLabel);

        // create lizenz label
        lizenzLabel = new JLabel();
        lizenzLabel.setHorizontalAlignment(SwingConstants.CENTER);
        lizenzLabel.setFont(new Font(parent.fontString, Font.PLAIN, parent.fontSize));
        lizenzLabel.setBackground(new Color(255, 255, 204));
        // The licence line is 3 * fontSize wider than the panel on each side and sits below the
        // panel's bottom edge (maxHeight + mainHeight) / 2, one label height plus one font size
        // further down.
        lizenzLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 - 3 * parent.fontSize, (parent.maxHeight + parent.mainHeight) / 2 + parent.labelHeight + parent.fontSize, parent.mainWidth + 6 * parent.fontSize, parent.labelHeight);
        lizenzLabel.setText(parent.lizenzText);
        this.add(lizenzLabel);

        // create logo label
        java.net.URL picURL;
        logoLabel = new JLabel();
        logoLabel.setBackground(new java.awt.Color(255, 255, 255));
        logoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        logoLabel.setVerticalAlignment(SwingConstants.TOP);
        logoLabel.setFocusable(false);
        logoLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        // The demo shows the logo variant with the "-g" suffix; startModul swaps in the plain file
        // once the real test begins.
        picURL = this.getClass().getResource("/birte2/images/navigation/BIRTELogo" + parent.picSize + "-g.gif");
        logoLabel.setIcon(new javax.swing.ImageIcon(picURL));
        logoLabel.setBounds((parent.maxWidth + parent.mainWidth) / 2 + 5 * parent.distance + 3 * parent.fontSize, (parent.maxHeight - parent.mainHeight) / 2 - 4 * parent.fontSize, 6 * parent.fontSize, 4 * parent.fontSize);
        this.add(logoLabel);

        //create Demo Label
        demoLabel = new JLabel();
        demoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        demoLabel.setBackground(new Color(255, 255, 204));
        // The demo caption fills a band two label heights tall directly above the panel's top
        // edge, so it stays out of the panel area.
        demoLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 + parent.distance, (parent.maxHeight - parent.mainHeight) / 2 - 2 * parent.labelHeight, parent.mainWidth - 2 * parent.distance, 2 * parent.labelHeight);
        demoLabel.setFont(new Font(parent.fontString, Font.BOLD, 2 * parent.fontSize));
        demoLabel.setText("Erklärung der Aufgabe");
        demoLabel.setVisible(true);
        this.add(demoLabel);

        //userLabel setzen
        userLabel.setBackground(new Color(255, 255, 204));
        // The user label starts at the panel's top y. OPPanel below is shifted down by labelHeight
        // + smallSize / 2, which is this label's height, so the two stack without overlap.
        userLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 + parent.distance, (parent.maxHeight - parent.mainHeight) / 2, parent.mainWidth - 2 * parent.distance, parent.labelHeight + parent.smallSize / 2);
        userLabel.setText(parent.userName);

        //Positionen der Bedienelemente setzen
        this.setBounds(0, 0, parent.maxWidth, parent.maxHeight);

        // Centres the panel horizontally: x = (maxWidth - mainWidth) / 2.
        OPPanel.setBounds((parent.maxWidth - parent.mainWidth) / 2, (parent.maxHeight - parent.mainHeight) / 2 + parent.labelHeight + parent.smallSize / 2, parent.mainWidth, parent.mainHeight);

        // The task label is placed just right of the panel, near its bottom edge.
        taskLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 + parent.mainWidth + parent.distance, (parent.maxHeight - parent.mainHeight) / 2 + parent.mainHeight - 3 * parent.distance / 2 + parent.smallSize / 2, 15 * parent.fontSize, parent.labelHeight);

        //Alle Felder des Moduls verschwinden lassen zum Start und ausblenden
        hideFelder();
        
        // Coordinates from here on are relative to OPPanel, because these components were added to
        // it and it uses a null layout.
        textAufgabe.setBounds(6 * parent.distance, 5 * parent.fontSize, parent.mainWidth - 14 * parent.distance, (parent.mainHeight - 14 * parent.distance) / 2);
        // The five fields are each 5 * fontSize wide, and their left edges step by 6 * fontSize,
        // leaving a one-font-size gap; with fontSize 20 the x values are 30, 150, 270, 390 and
        // 510.
        loesungsFeld1.setBounds((3 * parent.fontSize / 2) , 17 * parent.fontSize, 5 * parent.fontSize, 2 * parent.fontSize);
        loesungsFeld2.setBounds(15 * parent.fontSize / 2, 17 * parent.fontSize, 5 * parent.fontSize, 2 * parent.fontSize);
        loesungsFeld3.setBounds(27 * parent.fontSize / 2, 17 * parent.fontSize, 5 * parent.fontSize, 2 * parent.fontSize);
        loesungsFeld4.setBounds(39 * parent.fontSize / 2, 17 * parent.fontSize, 5 * parent.fontSize, 2 * parent.fontSize);
        loesungsFeld5.setBounds(51 * parent.fontSize / 2, 17 * parent.fontSize, 5 * parent.fontSize, 2 * parent.fontSize);

        // Places the ear icon right of the panel's centre.
        ohrLabel.setBounds((parent.mainWidth - 2 * parent.distance) / 2 + 10 * parent.fontSize, (parent.mainHeight - 2 * parent.distance) / 2 - 2 * parent.fontSize, 5 * parent.fontSize, 5 * parent.fontSize);
        ohrLabel.setVisible(false);

        // The start and finish buttons share one centred spot in the panel; both are hidden here,
        // and run shows each at its point in the sequence.
        startButton.setBounds((parent.mainWidth - 7 * parent.fontSize) / 2, (parent.mainHeight - parent.labelHeight) / 2, 7 * parent.fontSize, parent.labelHeight);
        startButton.setVisible(false);

        finishButton.setVisible(false);
        finishButton.setBounds((parent.mainWidth - 7 * parent.fontSize) / 2, (parent.mainHeight - parent.labelHeight) / 2, 7 * parent.fontSize, parent.labelHeight);

        // demoflag starts true, so this first thread plays the demo.
        startTimer();

    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    //Zum Zeichnen des Panels auf dem Rahmen, siehe Netbeans-Dokumentation
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">
    private void initComponents() {
        // Creates the components with placeholder bounds; the constructor sets the real bounds
        // once the layout values are known.
        OPPanel = new javax.swing.JPanel();
        startButton = new javax.swing.JButton();
        finishButton = new javax.swing.JButton();
        ohrLabel = new javax.swing.JLabel();
        textAufgabe = new javax.swing.JTextArea();
        loesungsFeld1 = new javax.swing.JTextField();
        loesungsFeld2 = new javax.swing.JTextField();
        loesungsFeld3 = new javax.swing.JTextField();
        loesungsFeld4 = new javax.swing.JTextField();
        loesungsFeld5 = new javax.swing.JTextField();
        taskLabel = new javax.swing.JLabel();
        userLabel = new javax.swing.JLabel();
        java.net.URL picURL;

        setBackground(new java.awt.Color(255, 255, 204));
        setTitle("Schnelles Sehen");
        // Removes the window frame and title bar; this must be done before the dialog is first
        // shown.
        setUndecorated(true);
        // A close request is passed to exitForm, whose body is empty, so it does not close the
        // dialog.
        addWindowListener(new java.awt.event.WindowAdapter() {

            @Override
            public void windowClosing(java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        });
        // With a null layout, every child appears only where its explicit setBounds puts it.
        setLayout(null);

        //Zum Zeichnen des Panels auf dem Rahmen, siehe Netbeans-Dokumentation
        OPPanel.setBackground(new java.awt.Color(255, 255, 255));
        // The rounded black border is half of parent.distance thick.
        OPPanel.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0), parent.distance / 2, true));
        OPPanel.setLayout(null);

        startButton.setBackground(new java.awt.Color(0, 153, 102));
        // Style 1 is Font.BOLD.
        startButton.setFont(new java.awt.Font(parent.fontString, 1, parent.fontSize - 4));
        startButton.setForeground(new java.awt.Color(255, 255, 255));
        startButton.setText("Test starten");
        startButton.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        startButton.setMaximumSize(new java.awt.Dimension(8 * parent.fontSize, parent.fontSize + 6));
        startButton.setMinimumSize(new java.awt.Dimension(8 * parent.fontSize, parent.fontSize + 6));
        startButton.setPreferredSize(new java.awt.Dimension(8 * parent.fontSize, parent.fontSize + 6));
        startButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                startModul(evt);
            }
        });
        OPPanel.add(startButton);
        startButton.setBounds(0, 0, 35, 9);
        
        finishButton.setBackground(new java.awt.Color(255, 255, 255));
        finishButton.setFont(new java.awt.Font(parent.fontString, 1, parent.fontSize - parent.smallSize));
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

        // The ear image file is chosen by parent.picSize, the same size key the logo uses.
        picURL = this.getClass().getResource("/ixmetro/images/navigation/ohr-" + parent.picSize + ".gif");
        ohrLabel.setIcon(new javax.swing.ImageIcon(picURL));
        OPPanel.add(ohrLabel);
        ohrLabel.setBounds(0, 0, 0, 0);
        
        textAufgabe.setBackground(new java.awt.Color(254, 254, 254));
        textAufgabe.setColumns(20);
        // The question text is read-only and not focusable, and it wraps at word boundaries, so
        // long questions break across lines without taking input.
        textAufgabe.setEditable(false);
        textAufgabe.setFont(new java.awt.Font(parent.fontString, 1, 3 * parent.fontSize / 2));
        textAufgabe.setLineWrap(true);
        textAufgabe.setRows(20);
        textAufgabe.setWrapStyleWord(true);
        textAufgabe.setAutoscrolls(false);
        textAufgabe.setFocusable(false);
        textAufgabe.setSelectionColor(new java.awt.Color(204, 204, 204));
        OPPanel.add(textAufgabe);
        textAufgabe.setBounds(0, 0, 162, 100);

        loesungsFeld1.setBackground(new java.awt.Color(254, 254, 254));
        // Answer fields are not editable and have no highlighter, so a click shows no caret or
        // selection and the fields act as buttons.
        loesungsFeld1.setEditable(false);
        loesungsFeld1.setFont(new java.awt.Font(parent.fontString, 1, parent.fontSize - parent.smallSize));
        loesungsFeld1.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        loesungsFeld1.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED, new Color(0, 0, 0), new Color(0, 0, 0)));
        loesungsFeld1.setHighlighter(null);
        // releaseLoesung parses this name as the chosen answer number and compares it with
        // loesung, so each field's name must be its position, 1 to 5.
        loesungsFeld1.setName("1");
        // Press greys the field and release records the answer; both do so only while taskrun is
        // false.
        loesungsFeld1.addMouseListener(new java.awt.event.MouseAdapter() {

            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                pressLoesung(evt);
            }

            @Override
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                releaseLoesung(evt);
            }
        });
        OPPanel.add(loesungsFeld1);
        loesungsFeld1.setBounds(0, 0, 4, 18);

        loesungsFeld2.setBackground(new java.awt.Color(254, 254, 254));
        loesungsFeld2.setEditable(false);
        loesungsFeld2.setFont(new java.awt.Font(parent.fontString, 1, parent.fontSize - parent.smallSize));
        loesungsFeld2.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        loesungsFeld2.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED, Color.black, Color.black));
        loesungsFeld2.setHighlighter(null);
        loesungsFeld2.setName("2");
        loesungsFeld2.addMouseListener(new java.awt.event.MouseAdapter() {

            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                pressLoesung(evt);
            }

            @Override
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                releaseLoesung(evt);
            }
        });
        OPPanel.add(loesungsFeld2);
        loesungsFeld2.setBounds(0, 0, 4, 18);

        loesungsFeld3.setBackground(new java.awt.Color(254, 254, 254));
        loesungsFeld3.setEditable(false);
        loesungsFeld3.setFont(new java.awt.Font(parent.fontString, 1, parent.fontSize - parent.smallSize));
        loesungsFeld3.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        loesungsFeld3.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED, Color.black, Color.black));
        loesungsFeld3.setHighlighter(null);
        loesungsFeld3.setName("3");
        loesungsFeld3.addMouseListener(new java.awt.event.MouseAdapter() {

            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                pressLoesung(evt);
            }

            @Override
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                releaseLoesung(evt);
            }
        });
        OPPanel.add(loesungsFeld3);
        loesungsFeld3.setBounds(0, 0, 4, 18);

        loesungsFeld4.setBackground(new java.awt.Color(254, 254, 254));
        loesungsFeld4.setEditable(false);
        loesungsFeld4.setFont(new java.awt.Font(parent.fontString, 1, parent.fontSize - parent.smallSize));
        loesungsFeld4.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        loesungsFeld4.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED, Color.black, Color.black));
        loesungsFeld4.setHighlighter(null);
        loesungsFeld4.setName("4");
        loesungsFeld4.addMouseListener(new java.awt.event.MouseAdapter() {

            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                pressLoesung(evt);
            }

            @Override
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                releaseLoesung(evt);
            }
        });
        OPPanel.add(loesungsFeld4);
        loesungsFeld4.setBounds(0, 0, 4, 18);

        loesungsFeld5.setBackground(new java.awt.Color(254, 254, 254));
        loesungsFeld5.setEditable(false);
        loesungsFeld5.setFont(new java.awt.Font(parent.fontString, 1, parent.fontSize - parent.smallSize));
        loesungsFeld5.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        loesungsFeld5.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED, Color.black, Color.black));
        loesungsFeld5.setHighlighter(null);
        loesungsFeld5.setName("5");
        loesungsFeld5.addMouseListener(new java.awt.event.MouseAdapter() {

            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                pressLoesung(evt);
            }

            @Override
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                releaseLoesung(evt);
            }
        });
        OPPanel.add(loesungsFeld5);
        loesungsFeld5.setBounds(0, 0, 4, 18);

        // Adds the panel to the dialog; it holds the buttons, ear icon, question text and answer
        // fields.
        this.add(OPPanel);
        OPPanel.setBounds(0, 0, 0, 0);

        taskLabel.setBackground(new java.awt.Color(255, 255, 204));
        taskLabel.setFont(new java.awt.Font(parent.fontString, 1, parent.fontSize - parent.smallSize));
        taskLabel.setForeground(new java.awt.Color(0, 133, 103));
        taskLabel.setText("Größen");
        this.add(taskLabel);
        taskLabel.setBounds(0, 0, 35, 14);

        userLabel.setFont(new java.awt.Font(parent.fontString, 1, parent.fontSize));
        this.add(userLabel);
        userLabel.setBounds(0, 0, 0, 0);

        // pack sizes the dialog from its children, but the constructor's later setBounds overrides
        // this size.
        pack();
    }// </editor-fold>

    /**
     * Hilfsmethode für weitere Programm-Aktionen. Derzeit nicht verwendet.
     * @param evt Ereignis-Daten.
     */
    //derzeit nicht verwendet
    private void exitForm(java.awt.event.WindowEvent evt) {
    }

    /**
     * Startet den Ablauf-Thread des Moduls und sperrt bis dahin die Eingaben.
     */
    //2Grxx
    public void startTimer() {
        Thread timer = new Thread(this);
        // taskrun is set to true before the thread starts, so clicks are ignored until run's
        // question branch sets it back to false. Each call creates a new thread, so run executes
        // once per call.
        taskrun = true;
        timer.start();
    }

    /**
     * Modulprogramm. Grafische Elemente (Feste Elemente ausgenommen) verschwinden und
     * erscheinen entsprechend dem Zeitablauf.
     */
    public void run() {
        try {
            //Der Tastatur- bzw. Mauseingabe-Listener wird erst nach Start der Aufgabe scharfgeschaltet
            if (demoflag) {
                // Hides the fields and shows the caption, so the demo starts with an empty panel.
                hideFelder();
                demoLabel.setVisible(true);
                MausTastaturKontrolle mtk = new MausTastaturKontrolle();
                // Keeps taskrun true throughout the demo, so the handlers ignore the simulated
                // click below.
                taskrun = true;
                countDownSound = new SoundPlay("/ixmetro/wav/Modul_2GR/2GR01.wav");
                Thread.sleep(500);
                countDownSound.start();
                // taskcount is still 0 here, so showFelder shows the demo question textaufgaben[0]
                // with choices zahlenquintuple[0..4].
                Thread.sleep(6000);
                showFelder();
                // Stops the previous sound and clears the reference before the next one is
                // created.
                if (countDownSound != null) {
                    countDownSound.stop();
                    countDownSound = null;
                }
                countDownSound = new SoundPlay("/ixmetro/wav/Modul_2GR/2GR02.wav");
                countDownSound.start();
                ohrLabel.setVisible(true);
                // The fields are shown but disabled for 15 seconds while the second recording
                // plays; aktivL enables them afterwards.
                Thread.sleep(15000);
                aktivL();
                ohrLabel.setVisible(false);
                Thread.sleep(7000);
                PointerInfo mousepos = MouseInfo.getPointerInfo();
                // Passes the current pointer position and a target point to MausSpur: x = maxWidth
                // / 2 + 6 * fontSize and y = maxHeight / 2 + 8 * fontSize - labelHeight.
                mtk.MausSpur(mousepos.getLocation().x, mousepos.getLocation().y, (parent.maxWidth / 2 + 6 * parent.fontSize), (parent.maxHeight / 2 + 8 * parent.fontSize - parent.labelHeight));
                mousepos = null;
                Thread.sleep(500);
                // The field is greyed and restored by hand because taskrun is true, so
                // pressLoesung would not colour it. Field 4 matches loesung[0] = 4, the choice
                // "150 Euro".
                loesungsFeld4.setBackground(new Color(192, 192, 192));
                mtk.MausTasteRunter();
                mtk.MausTasteHoch();
                loesungsFeld4.setBackground(new Color(254, 254, 254));
                if (countDownSound != null) {
                    countDownSound.stop();
                    countDownSound = null;
                }
                Thread.sleep(1000);
                hideFelder();
                countDownSound = new SoundPlay("/ixmetro/wav/Allgemein/los.wav");
                countDownSound.start();
                Thread.sleep(2000);
                mousepos = MouseInfo.getPointerInfo();
                // The second target is the screen centre, shifted down by one label height.
                mtk.MausSpur(mousepos.getLocation().x, mousepos.getLocation().y, (parent.maxWidth / 2), (parent.maxHeight / 2 + parent.labelHeight));
                mousepos = null;
                Thread.sleep(3000);
                if (countDownSound != null) {
                    countDownSound.stop();
                    countDownSound = null;
                }
                // After this, only startModul, through the start button, starts the next run, and
                // later runs skip the demo.
                demoflag = false;
                startButton.setVisible(true);
            } else if (taskcount <= anzTasks && System.currentTimeMillis() - beginModulTime < maxModulTime) {
                hideFelder();
                Thread.sleep(500);
                if (countDownSound != null) {
                    countDownSound.stop();
                    countDownSound = null;
                }
                // Builds the question's audio name from taskcount, e.g. "2GR001.wav" for question
                // 1.
                countDownSound = new SoundPlay("/ixmetro/wav/Modul_2GR/2GR00" + taskcount + ".wav");
                countDownSound.start();
                // Fills the fields for the current taskcount and shows them disabled.
                showFelder();
                ohrLabel.setVisible(true);
                // Waits the question's listening time, e.g. zeiten[1] = 12000 ms.
                Thread.sleep(zeiten[taskcount]);
                // Moves the module start forward by the listening time plus the 500 ms pause, so
                // the time budget counts answering time only. For example, 12000 ms listening and
                // 4000 ms answering leave about 4000 ms counted.
                beginModulTime = beginModulTime + zeiten[taskcount] + 500;
                ohrLabel.setVisible(false);
                aktivL();
                // Input is opened only after the fields are enabled. beginTaskTime is set right
                // before, so zeitCut measures only the answering time.
                beginTaskTime = System.currentTimeMillis();                
                // Opens input; this thread ends here, and the next one is started by
                // releaseLoesung.
                taskrun = false;
            } else {
                // Reached once the sixth answer has raised taskcount to 7, or once the time budget
                // is used up.
                hideFelder();
                // Results are stored before the finish button and the module list appear.
                speicherWerte();
                finishButton.setVisible(true);
                Thread.sleep(2000);
                // The list dialog is modal, so setVisible(true) returns only after it is hidden;
                // this dialog is then hidden and disposed.
                parent.modulDialog = new ModulListeDialog(parent, true);
                parent.outTimer.lastAction();
                parent.modulDialog.setVisible(true);
                setVisible(false);
                dispose();
            }
        } catch (InterruptedException e) {
            // An interrupted sleep is logged and ends the program.
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Prozessfehler 007!", e);
            System.exit(0);
        }
    }

    /**
     * Startet das Modul nach der Demo-Erklärung.
     * @param evt Ereignis-Daten.
     */
    private void startModul(java.awt.event.ActionEvent evt) {
        parent.outTimer.lastAction();
        // Switches the demo look to the test look: the 255,255,204 backgrounds become 254,254,254
        // and the logo loses its "-g" variant.
        demoLabel.setVisible(false);
        userLabel.setBackground(new Color(254, 254, 254));
        taskLabel.setBackground(new Color(254, 254, 254));
        versionLabel.setBackground(new Color(254, 254, 254));
        lizenzLabel.setBackground(new Color(254, 254, 254));
        java.net.URL picURL = this.getClass().getResource("/birte2/images/navigation/BIRTELogo" + parent.picSize + ".gif");
        logoLabel.setIcon(new javax.swing.ImageIcon(picURL));
        OPPanel.setBackground(new Color(254, 254, 254));
        setBackground(new Color(254, 254, 254));
        // Starts at 1 because index 0 of each question table belongs to the demo.
        taskcount = 1;
        // Starts the time budget checked in run.
        beginModulTime = System.currentTimeMillis();
        // Hides the button so it cannot start a second thread.
        startButton.setVisible(false);
        startTimer();
    }

    /**
     * derzeit noch nicht verwendet.
     * @param evt Ereignis-Daten.
     */
    private void beendeModul(java.awt.event.ActionEvent evt) {

    }

    /**
     * Färbt das gedrückte Lösungsfeld grau ein.
     * @param evt Ereignis-Daten.
     */
    private void pressLoesung(java.awt.event.MouseEvent evt) {
        // Greys the field only while a question is open; releaseLoesung restores the colour.
        if (this.taskrun == false) {
            ((JTextField) evt.getSource()).setBackground(new Color(192, 192, 192));
        }
    }

    /**
     * Reagiert auf die Eingaben des Probanden.
     * @param evt Ereignis-Daten.
     */
    private void releaseLoesung(java.awt.event.MouseEvent evt) {
        long zeitCut = 0, zeitCutIndex = 0;
        // Handles the release only while input is open.
        if (this.taskrun == false) {
            // Locks input at once, so each question is scored once and a second release before the
            // next question is ignored.
            this.taskrun = true;
            parent.outTimer.lastAction();
            ((JTextField) evt.getSource()).setBackground(new Color(254, 254, 254));
            // Appends a record of the form "<question;choice text;milliseconds>", e.g. "<3;2
            // m;1420>".
            loesungString.append("<");
            loesungString.append(taskcount);
            loesungString.append(";");
            // The field's name, 1 to 5, is the answer number.
            int eingabeZahl = Integer.parseInt(((JTextField) evt.getSource()).getName());
            loesungString.append(((JTextField) evt.getSource()).getText());
            // Answer time runs from the moment run opened input.
            zeitCut = System.currentTimeMillis() - beginTaskTime;
            loesungString.append(";");
            loesungString.append(zeitCut);
            loesungString.append(">");
            // Keeps the field number chosen for the first question.
            if(this.taskcount == 1)ZGR01_B = eingabeZahl;
            // Starts at 6 and drops by one per answer, so it ends as the count of unanswered
            // questions.
            nichtBearbeitet--;
            // loesung is indexed like the questions, e.g. loesung[3] = 3 is the "2 m" field for
            // the door question.
            if (eingabeZahl == loesung[taskcount]) {
                loeswerte[taskcount] = 2;
                richtigeLoesung++;
            } else {
                loeswerte[taskcount] = 1;
                // fehlerKat[taskcount] holds (field, category) pairs. For question 2 with field 1,
                // the pair (1,11) matches and fehlerKatZaehler[11] is incremented, then field 2
                // ends the loop. Question 1's only pair is (0,0), which no field matches, so no
                // category is counted for it.
                for (int ii = 0; ii < fehlerKat[taskcount].length / 2; ii++) {
                    // The pairs are sorted by field number, so a larger field number means no
                    // later pair can match.
                    if (eingabeZahl < fehlerKat[taskcount][2 * ii]) {
                        break;
                    }
                    if (eingabeZahl == fehlerKat[taskcount][2 * ii]) {
                        fehlerKatZaehler[fehlerKat[taskcount][2 * ii + 1]]++;
                    }
                }
            }
            // The score starts at 5 and takes the first interval bound the time does not exceed.
            // For question 1 at 2000 ms, 1109 and 1734 are exceeded and 2884 is not, giving 3;
            // 6000 ms stays at 5.
            zeitCutIndex = 5;//Markierung, langsamer als alle Intervalle
            for (int ii = 0; ii < 4 && zeitCutIndex == 5; ii++) {
                if (zeitCut <= zeitCutsIntervalle[taskcount][ii]) {
                    zeitCutIndex = ii + 1;//bewertetes ZeitCut
                }
            }
            // Sums the per-question time scores; speicherWerte averages them.
            ZGR_T += zeitCutIndex;
            // Advances to the next question before starting run, so after the sixth answer
            // taskcount is 7 and run takes its final branch.
            taskcount++;
            startTimer();
        }
    }

    /**
     * Erzeugt das Dialogfenster.
     */
    public static void main(final String args[]) {
        // Builds the dialog on the event thread with the shared MainFrame; its constructor starts
        // the demo.
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                ModulGRDialog dialog = new ModulGRDialog(MainFrame.getInstance(), true);
                dialog.setVisible(true);
            }
        });
    }

    /**
     * Blendet die Felder ein entsprechend dem Zeitablauf.
     */
    private void showFelder() {
        // Each question uses five consecutive entries starting at 5 * taskcount, e.g. taskcount 2
        // gives entries 10 to 14, "5 Cent" to "500 Euro"; taskcount must be 0 to 6.
        textAufgabe.setText(textaufgaben[taskcount]);
        loesungsFeld1.setText(zahlenquintuple[5 * taskcount]);
        loesungsFeld2.setText(zahlenquintuple[5 * taskcount + 1]);
        loesungsFeld3.setText(zahlenquintuple[5 * taskcount + 2]);
        loesungsFeld4.setText(zahlenquintuple[5 * taskcount + 3]);
        loesungsFeld5.setText(zahlenquintuple[5 * taskcount + 4]);

        loesungsFeld1.setVisible(true);
        loesungsFeld2.setVisible(true);
        loesungsFeld3.setVisible(true);
        loesungsFeld4.setVisible(true);
        loesungsFeld5.setVisible(true);
        // The fields stay disabled until aktivL runs after the listening time.
        loesungsFeld1.setEnabled(false);
        loesungsFeld2.setEnabled(false);
        loesungsFeld3.setEnabled(false);
        loesungsFeld4.setEnabled(false);
        loesungsFeld5.setEnabled(false);
        textAufgabe.setVisible(true);        
    }

    /**
     * Blendet die Felder aus.
     */
    private void hideFelder() {
        // Hides only the question and the answer fields; run sets the buttons, caption and ear
        // icon separately.
        textAufgabe.setVisible(false);
        loesungsFeld1.setVisible(false);
        loesungsFeld2.setVisible(false);
        loesungsFeld3.setVisible(false);
        loesungsFeld4.setVisible(false);
        loesungsFeld5.setVisible(false);
    }

    /**
     * Aktiviert die Lösungsfelder.
     */
    private void aktivL() {
        loesungsFeld1.setEnabled(true);
        loesungsFeld2.setEnabled(true);
        loesungsFeld3.setEnabled(true);
        loesungsFeld4.setEnabled(true);
        loesungsFeld5.setEnabled(true);
    }

    /**
     * Speichert die Ergebnisse in die Datenbank.
     */
    public void speicherWerte() {
        try {
            // The first connection is opened with the user id alone and is used to store the
            // answers.
            dataBase = new BirteDataBase(parent.userData[0]);
        } catch (Exception ex) {
            // Any failure to open or write is logged and ends the program.
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 003!", ex);
            System.exit(0);
        }
        try {
            // Joins counters 1 to 26 with ":"; index 0 is left out.
            String fehlerKatString = "" + fehlerKatZaehler[1];
            for (int i = 2; i < 27; i++) {
                fehlerKatString += ":" + fehlerKatZaehler[i];
            }
            StringBuilder loesString = new StringBuilder("");
            loesString.append(loeswerte[1]);
            // Joins the codes for questions 1 to anzTasks with "v", e.g. "2v1v0v2v2v2", where 0
            // means unanswered, 1 wrong and 2 right.
            for (int i = 2; i <= anzTasks; i++) {
                loesString.append("v").append(loeswerte[i]);
            }
            // Prepends a summary to the answer records: the category counters, unanswered count,
            // correct count, average time score, first choice and the code list. For example, 6
            // answers with ZGR_T 18 give an average of 18 / 6.0 = 3.0.
            loesungString.insert(0, "<" + fehlerKatString + ":" + nichtBearbeitet + ":" + richtigeLoesung + ":" + ZGR_T/(6.0 - nichtBearbeitet) + ":" + ZGR01_B + ":" + loesString + ">");
            fehlerKatString = null;
            // 13 is this module's number; the flag calls below use it as well.
            dataBase.speicherEingaben(parent.userData[0], loesungString.toString(), 13);

        } catch (Exception ex) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 003!", ex);
            System.exit(0);
        }
        // The answer connection is closed before a second connection, built with
        // parent.modulListe, sets the module flag.
        dataBase.closeDB();
        //Setzen des Modul-Flags
        try {
            dataBase = new BirteDataBase(parent.userData[0], parent.modulListe);
        } catch (Exception ex) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 004!", ex);
            System.exit(0);
        }
        try {
            // Three or more unanswered questions set the warning flag instead of the normal one.
            if (nichtBearbeitet >= 3) {
                dataBase.setzeModulFlagWarn(parent.userData, 13);
            } else {
                dataBase.setzeModulFlag(parent.userData, 13);
            }
        } catch (Exception ex) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 004!", ex);
            System.exit(0);
        }
        // Closes the second connection.
        dataBase.closeDB();
    }

    //2Grxx
    // Variables declaration - do not modify
    private javax.swing.JPanel OPPanel;
    private javax.swing.JButton startButton;
    public javax.swing.JButton finishButton;
    private javax.swing.JLabel ohrLabel;
    private javax.swing.JTextArea textAufgabe;
    private javax.swing.JTextField loesungsFeld1;
    private javax.swing.JTextField loesungsFeld2;
    private javax.swing.JTextField loesungsFeld3;
    private javax.swing.JTextField loesungsFeld4;
    private javax.swing.JTextField loesungsFeld5;
    private javax.swing.JLabel taskLabel;
    private javax.swing.JLabel userLabel;
    // End of variables declaration
}

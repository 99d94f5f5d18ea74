/*
 * Runs a scripted, timed sequence of tasks in a full-screen dialog and records each answer with
 * its response time. The step number lives in taskcount. Each call to startTimer starts a new
 * thread that runs run once for the current step. run plays sound clips, shows images, and in
 * steps 4 and 7 moves the pointer through MausTastaturKontrolle to demonstrate keypad entry. Mouse
 * and keypad handlers check their activation flags, append "<task;answer;millis>" to
 * loesungString, advance the step with settask and call startTimer again. After step 7 the default
 * branch saves the results through BirteDataBase, opens ModulListeDialog and disposes this dialog.
 */
package ixmetro;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.MouseInfo;
import java.awt.PointerInfo;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

public final class ModulINDialog extends Dialog implements Runnable {
    private static final long serialVersionUID = 1L;
    /**
     * Set by klickBaum from the user record: 1 when the fifth token is "M", 2 for any other token,
     * and 0 for one fixed userData[0] value. mannklick accepts 1 or 0 and frauklick accepts 2 or
     * 0, so with 0 either figure counts as correct.
     */
    private int geschlecht=0;
    /**
     * Set to true by ButtonPressed when Enter is pressed with a wrong answer, and reset to false
     * on a correct one. While it is true, steps 4 to 7 of run take their else branch, which
     * replays 2IN13 and keeps the same item instead of showing a new one.
     */
    private boolean         falscheingabe=false;
    private MainFrame parent;
    /**
     * The clip currently playing. Before a new clip starts, the running one is stopped and nulled,
     * and the click handlers stop it too, so at most one clip from this dialog plays at a time.
     */
    private SoundPlay       countDownSound;
    /**
     * True while run is playing a scripted part, and ButtonPressed ignores all keypad input while
     * it is set. startTimer sets it before the thread starts. It is cleared only at the end of the
     * branches for steps 4 to 7, once the user may answer.
     */
    private boolean         taskrun=false;
    /**
     * Enables klickSonne. It is set at the end of step 1 and cleared by the first counted click,
     * so a second click records nothing. Because it is static, its value is shared by every
     * instance of the dialog.
     */
    private static boolean  sonneaktiv=false;
    /**
     * Enables klickBaum. It is set at the end of step 2 and cleared by the first counted click.
     * Like sonneaktiv it is static and shared across instances.
     */
    private static boolean  baumaktiv=false;
    /**
     * Enables mannklick and frauklick. Step 3 sets it once the two figures are shown, and either
     * handler clears it on its first click, whether the answer was right or wrong.
     */
    private boolean         geschlechtaktiv=false;
    /**
     * Gates changeBack and resetBack. resetBack clears it after it records a single choice, so
     * each tile release counts at most once.
     */
    private boolean         alteraktiv=false;
    /**
     * Six icons filled by loadImages during step 1. Indices 0 to 3 go to imageLabel0 to
     * imageLabel3, and indices 4 and 5 go to imageLabel4 and imageLabel5. Step 2 reads indices 4
     * and 5, so step 1 must have run first in the same instance.
     */
    private ImageIcon[]     leerImage;
    /**
     * Start of the current timed window in epoch milliseconds. Each recorded answer stores the
     * current time minus this value. After a wrong keypad answer it is moved forward by 9500, so
     * the replayed clip is not counted.
     */
    private long            beginTaskTime;
    /**
     * Current step, starting at 1. Both the event thread and the run threads touch it, so it is
     * read and written only through the synchronized gettask and settask.
     */
    private int             taskcount = 1;
    private long            endtask;
    /**
     * Reused for every database session. Each session opens a new BirteDataBase and ends with
     * closeDB before the next one opens.
     */
    private BirteDataBase   dataBase;
    /**
     * Accumulates one entry per answered step, in the form "<task;answer;elapsedMillis>" with no
     * separator between entries. speicherWerte stores the whole string at the end.
     */
    private StringBuilder   loesungString       =new StringBuilder("");
    private JLabel logoLabel;
    /**
     * Display of the number being entered. It is not editable and its key listener consumes every
     * key, so only ButtonPressed and the scripted steps in run change its text.
     */
    public JTextField jNPEingabe;
    public JButton ButtonOK;
    public JButton ButtonDel;
    private JLabel userLabel;
    private JPanel INPanel;
    /**
     * imageLabel0 to imageLabel3 show the four task 1 pictures, and imageLabel4 and imageLabel5
     * are the two figures of step 3. imageLabel6 to imageLabel10 are tiles labelled "5" to "9"
     * with press and release handlers. imageLabel11 is the large number shown in steps 4 to 7.
     */
    private JLabel imageLabel0;
    private JLabel imageLabel1;
    private JLabel imageLabel2;
    private JLabel imageLabel3;
    private JLabel imageLabel4;
    private JLabel imageLabel5;
    private JLabel imageLabel6;
    private JLabel imageLabel7;
    private JLabel imageLabel8;
    private JLabel imageLabel9;
    private JLabel imageLabel10;
    private JLabel imageLabel11;
    private JLabel lizenzLabel;
    private JLabel taskLabel;
    private JSeparator jSeparator1;
    private JLabel versionLabel;
    /**
     * Keypad panel holding the digit buttons, OK, Del, a separator and jNPEingabe. It stays hidden
     * until step 4.
     */
    private JPanel numberPad;
    private JButton button0;
    private JButton button1;
    private JButton button2;
    private JButton button3;
    private JButton button4;
    private JButton button5;
    private JButton button6;
    private JButton button7;
    private JButton button8;
    private JButton button9;

    /**
     * Builds the components, creates the labels that need parent values, and replaces the
     * placeholder bounds set by initComponents with sizes computed from MainFrame's layout fields.
     * It ends by calling startTimer, so step 1 begins as soon as the dialog is constructed.
     */
    public ModulINDialog(final MainFrame parent, boolean modal)
    {
        super(parent, modal);
        // This must be assigned before initComponents, because initComponents reads
        // parent.distance, parent.fontString and parent.fontSize for fonts and borders.
        this.parent=parent;
        initComponents();
        versionLabel =new JLabel();
        this.versionLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // The version text is smaller than the base font by parent.smallSize.
        this.versionLabel.setFont(new java.awt.Font(parent.fontString, Font.PLAIN, parent.fontSize-parent.smallSize));
        this.versionLabel.setBackground(new java.awt.Color(254, 254, 254));
        // Places the label to the right of the centred main area. For example, with maxWidth 1280,
        // mainWidth 800, distance 10 and fontSize 20, x = 1040 + 50 + 60 = 1150, and y is the top
        // edge of the main area.
        this.versionLabel.setBounds((parent.maxWidth+parent.mainWidth)/2+5*parent.distance+3*parent.fontSize, (parent.maxHeight-parent.mainHeight)/2, 6*parent.fontSize, parent.labelHeight);
        this.versionLabel.setText(parent.birteVersion);
        add(this.versionLabel);
        lizenzLabel = new JLabel();
        this.lizenzLabel.setHorizontalAlignment(SwingConstants.CENTER);
        this.lizenzLabel.setFont(new java.awt.Font(parent.fontString, Font.PLAIN, parent.fontSize));
        this.lizenzLabel.setBackground(new java.awt.Color(255, 255, 204));
        // The licence line is centred under the main area and is 6*fontSize wider, 3*fontSize on
        // each side. It sits one labelHeight plus one fontSize below the bottom edge.
        this.lizenzLabel.setBounds((parent.maxWidth-parent.mainWidth)/2-3*parent.fontSize, (parent.maxHeight+parent.mainHeight)/2+parent.labelHeight+parent.fontSize, parent.mainWidth+6*parent.fontSize, parent.labelHeight);
        this.lizenzLabel.setText(parent.lizenzText);
        add(this.lizenzLabel);
        logoLabel = new JLabel();
        this.logoLabel.setBackground(new java.awt.Color(254, 254, 254));
        this.logoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        this.logoLabel.setVerticalAlignment(SwingConstants.TOP);
        this.logoLabel.setFocusable(false);
        this.logoLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        // The logo resource name includes parent.picSize, so the image size follows the parent's
        // chosen size. Steps 4 and 7 swap in the "-g" variant during their demonstrations.
        this.logoLabel.setIcon(new ImageIcon(getClass().getResource("/birte2/images/navigation/BIRTELogo"+parent.picSize+".gif")));
        // The logo sits directly above versionLabel: same x and width, 4*fontSize tall, ending
        // where versionLabel begins.
        this.logoLabel.setBounds((parent.maxWidth+parent.mainWidth)/2+5*parent.distance+3*parent.fontSize, (parent.maxHeight-parent.mainHeight)/2-4*parent.fontSize, 6*parent.fontSize, 4*parent.fontSize);
        add(this.logoLabel);
        this.userLabel.setBackground(new java.awt.Color(254, 254, 254));
        // The user name strip spans the main width minus one distance on each side, at the top of
        // the centred area.
        this.userLabel.setBounds((parent.maxWidth-parent.mainWidth)/2+parent.distance, (parent.maxHeight-parent.mainHeight)/2, parent.mainWidth-2*parent.distance, parent.labelHeight+parent.smallSize/2);
        this.userLabel.setText(parent.userName);
        // The dialog covers the full maxWidth by maxHeight area, and everything else is placed in
        // absolute coordinates inside it.
        setBounds(0, 0, parent.maxWidth,parent.maxHeight );
        // INPanel is centred horizontally and starts just below the user label. With maxWidth 1280
        // and mainWidth 800, x = 240.
        INPanel.setBounds((parent.maxWidth-parent.mainWidth)/2, (parent.maxHeight-parent.mainHeight)/2+parent.labelHeight+parent.smallSize/2, parent.mainWidth, parent.mainHeight);
        // The step label sits right of INPanel, near its bottom edge.
        taskLabel.setBounds((parent.maxWidth-parent.mainWidth)/2+parent.mainWidth+parent.distance, (parent.maxHeight-parent.mainHeight)/2+parent.mainHeight-3*parent.distance/2+parent.smallSize/2, 15*parent.fontSize, parent.labelHeight);
        // The keypad starts one distance right of INPanel, at the same top. Its width,
        // 4*distance+9*fontSize, holds three 3*fontSize columns with four gaps. With distance 10
        // and fontSize 20 that is 220.
        numberPad.setBounds((parent.maxWidth-parent.mainWidth)/2+parent.mainWidth+parent.distance, (parent.maxHeight-parent.mainHeight)/2+parent.labelHeight+parent.smallSize/2, 4*parent.distance+9*parent.fontSize, 14*parent.distance+14*parent.fontSize+2);
        // Every picture starts hidden, and run reveals each group at its step.
        imageLabel0.setVisible(false);
        imageLabel1.setVisible(false);
        imageLabel2.setVisible(false);
        imageLabel3.setVisible(false);
        imageLabel4.setVisible(false);
        imageLabel5.setVisible(false);
        imageLabel6.setVisible(false);
        imageLabel7.setVisible(false);
        imageLabel8.setVisible(false);
        imageLabel9.setVisible(false);
        imageLabel10.setVisible(false);
        imageLabel11.setVisible(false);
        // Picture positions are in fontSize units relative to INPanel, so the layout scales with
        // the font size.
        imageLabel0.setBounds(1*parent.fontSize, parent.fontSize, 11*parent.fontSize, 10*parent.fontSize);
        imageLabel1.setBounds(13*parent.fontSize, parent.fontSize, 18*parent.fontSize, 9*parent.fontSize);
        imageLabel2.setBounds(1*parent.fontSize, 12*parent.fontSize, 9*parent.fontSize,10*parent.fontSize);
        imageLabel3.setBounds(13*parent.fontSize, 13*parent.fontSize, 18*parent.fontSize, 9*parent.fontSize);
        imageLabel4.setBounds(6*parent.fontSize, 8*parent.fontSize, 8*parent.fontSize, 9*parent.fontSize);
        imageLabel5.setBounds(18*parent.fontSize, 8*parent.fontSize, 8*parent.fontSize, 9*parent.fontSize);
        imageLabel6.setBounds(2*parent.fontSize, 9*parent.fontSize, 4*parent.fontSize,4*parent.fontSize);
        imageLabel7.setBounds(8*parent.fontSize, 9*parent.fontSize, 4*parent.fontSize,4*parent.fontSize);
        imageLabel8.setBounds(14*parent.fontSize, 9*parent.fontSize, 4*parent.fontSize,4*parent.fontSize);
        imageLabel9.setBounds(20*parent.fontSize, 9*parent.fontSize, 4*parent.fontSize,4*parent.fontSize);
        imageLabel10.setBounds(26*parent.fontSize, 9*parent.fontSize, 4*parent.fontSize,4*parent.fontSize);
        imageLabel11.setBounds(12*parent.fontSize, 7*parent.fontSize, 8*parent.fontSize,8*parent.fontSize);
        // The keypad appears only in step 4. Its border thickness is half a distance, matching
        // INPanel.
        numberPad.setVisible(false);
        numberPad.setBorder(new LineBorder(new java.awt.Color(0, 0, 0), parent.distance/2, true));
        // Three-by-three digit grid with a 3*fontSize cell. Column x values are distance,
        // 2*distance+3*fontSize and 3*distance+6*fontSize, and rows use the same steps on y.
        button7.setBounds(parent.distance, parent.distance, 3*parent.fontSize,3*parent.fontSize);
        button8.setBounds(2*parent.distance+3*parent.fontSize, parent.distance, 3*parent.fontSize, 3*parent.fontSize);
        button9.setBounds(3*parent.distance+6*parent.fontSize,  parent.distance, 3*parent.fontSize,3*parent.fontSize);
        button4.setBounds(parent.distance, 2*parent.distance+3*parent.fontSize,3*parent.fontSize,3*parent.fontSize);
        button5.setBounds(2*parent.distance+3*parent.fontSize, 2*parent.distance+3*parent.fontSize, 3*parent.fontSize, 3*parent.fontSize);
        button6.setBounds(3*parent.distance+6*parent.fontSize, 2*parent.distance+3*parent.fontSize, 3*parent.fontSize,3*parent.fontSize);
        button1.setBounds(parent.distance, 3*parent.distance+6*parent.fontSize,3*parent.fontSize,3*parent.fontSize);
        button2.setBounds(2*parent.distance+3*parent.fontSize, 3*parent.distance+6*parent.fontSize, 3*parent.fontSize, 3*parent.fontSize);
        button3.setBounds(3*parent.distance+6*parent.fontSize, 3*parent.distance+6*parent.fontSize, 3*parent.fontSize,3*parent.fontSize);
        // 0 sits in the middle column of a fourth row.
        button0.setBounds(2*parent.distance+3*parent.fontSize, 4*parent.distance+9*parent.fontSize, 3*parent.fontSize,3*parent.fontSize);
        // Del and OK share a row below 0, in the outer columns, with one extra distance of gap
        // above.
        ButtonDel.setBounds(parent.distance,6*parent.distance+9*parent.fontSize,3*parent.fontSize,3*parent.fontSize);
        ButtonOK.setBounds(3*parent.distance+6*parent.fontSize,6*parent.distance+9*parent.fontSize,3*parent.fontSize,3*parent.fontSize);
        // The entry field spans all three columns below the separator.
        jNPEingabe.setBounds(parent.distance,10*parent.distance+12*parent.fontSize+2,2*parent.distance+9*parent.fontSize,2*parent.fontSize+2*parent.distance);
        jSeparator1.setBounds(parent.distance,8*parent.distance+12*parent.fontSize,2*parent.distance+9*parent.fontSize,2);
        jNPEingabe.setEnabled(true);
        // Starts step 1 on a worker thread.
        startTimer();
    }


    /**
     * Creates every component, sets its fixed style and listeners, and gives it placeholder bounds
     * that the constructor later replaces. It reads parent fields, so parent must already be set.
     */
    private void initComponents() {
        INPanel = new JPanel();
        imageLabel0 = new JLabel();
        imageLabel1 = new JLabel();
        imageLabel2 = new JLabel();
        imageLabel3 = new JLabel();
        imageLabel4 = new JLabel();
        imageLabel5 = new JLabel();
        imageLabel6 = new JLabel();
        imageLabel7 = new JLabel();
        imageLabel8 = new JLabel();
        imageLabel9 = new JLabel();
        imageLabel10 = new JLabel();
        imageLabel11 = new JLabel();
        taskLabel = new JLabel();
        numberPad = new JPanel();
        button7 = new JButton();
        button8 = new JButton();
        button9 = new JButton();
        button4 = new JButton();
        button5 = new JButton();
        button6 = new JButton();
        button1 = new JButton();
        button2 = new JButton();
        button3 = new JButton();
        button0 = new JButton();
        ButtonOK = new JButton();
        ButtonDel = new JButton();
        jSeparator1 = new JSeparator();
        jNPEingabe = new JTextField();
        userLabel = new JLabel();

        // A borderless dialog kept above other windows, so the task covers the screen with no
        // title bar.
        setAlwaysOnTop(true);
        setBackground(new java.awt.Color(254, 254, 254));
        setUndecorated(true);
        setTitle("Schnelles Sehen");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        });
        // A null layout means every component is positioned by setBounds alone.
        setLayout(null);

        INPanel.setBackground(new java.awt.Color(255, 255, 255));
        INPanel.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0), parent.distance/2, true));
        INPanel.setLayout(null);

        imageLabel0.setBackground(new java.awt.Color(255, 255, 255));
        imageLabel0.setHorizontalAlignment(SwingConstants.CENTER);
        imageLabel0.setFocusable(false);
        imageLabel0.setHorizontalTextPosition(SwingConstants.CENTER);
        // A press counts as the step 1 answer through klickSonne. The release restores the default
        // cursor that the press replaced with a hand cursor.
        imageLabel0.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                klickSonne(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                Sonneloslassen(evt);
            }
        });
        INPanel.add(imageLabel0);
        imageLabel0.setBounds(0,0,0,0);

        imageLabel1.setBackground(new java.awt.Color(255, 255, 255));
        imageLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        imageLabel1.setFocusable(false);
        imageLabel1.setHorizontalTextPosition(SwingConstants.CENTER);
        INPanel.add(imageLabel1);
        imageLabel1.setBounds(0,0,0,0);

        imageLabel2.setBackground(new java.awt.Color(255, 255, 255));
        imageLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        imageLabel2.setFocusable(false);
        imageLabel2.setHorizontalTextPosition(SwingConstants.CENTER);
        // A press is the step 2 answer through klickBaum, and the release resets the cursor like
        // the other pictures.
        imageLabel2.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                klickBaum(evt);
            }

            public void mouseReleased(java.awt.event.MouseEvent evt) {
                Sonneloslassen(evt);
            }
        });
        INPanel.add(imageLabel2);
        imageLabel2.setBounds(0,0,0,0);

        imageLabel3.setBackground(new java.awt.Color(255, 255, 255));
        imageLabel3.setHorizontalAlignment(SwingConstants.CENTER);
        imageLabel3.setFocusable(false);
        imageLabel3.setHorizontalTextPosition(SwingConstants.CENTER);
        INPanel.add(imageLabel3);
        imageLabel3.setBounds(0,0,0,0);

        imageLabel4.setBackground(new java.awt.Color(255, 255, 255));
        imageLabel4.setHorizontalAlignment(SwingConstants.CENTER);
        imageLabel4.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        imageLabel4.setFocusable(false);
        imageLabel4.setHorizontalTextPosition(SwingConstants.CENTER);
        // The figure shown in imageLabel4 answers "M" in step 3 through mannklick.
        imageLabel4.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                mannklick(evt);
            }

            public void mouseReleased(java.awt.event.MouseEvent evt) {
                Sonneloslassen(evt);
            }
        });
        INPanel.add(imageLabel4);
        imageLabel4.setBounds(0,0,2,2);

        imageLabel5.setBackground(new java.awt.Color(255, 255, 255));
        imageLabel5.setHorizontalAlignment(SwingConstants.CENTER);
        imageLabel5.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        imageLabel5.setFocusable(false);
        imageLabel5.setHorizontalTextPosition(SwingConstants.CENTER);
        // The figure shown in imageLabel5 answers "F" in step 3 through frauklick.
        imageLabel5.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                frauklick(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                Sonneloslassen(evt);
            }
        });
        INPanel.add(imageLabel5);
        imageLabel5.setBounds(0,0,2,2);

        // Tiles imageLabel6 to imageLabel10 show "5" to "9". Pressing darkens a tile through
        // changeBack, and releasing records its digit through resetBack. setOpaque(true) is needed
        // for the background colour to show.
        imageLabel6.setBackground(new java.awt.Color(192, 192, 192));
        imageLabel6.setFont(new java.awt.Font(parent.fontString, Font.BOLD, 2*parent.fontSize));
        imageLabel6.setHorizontalAlignment(SwingConstants.CENTER);
        imageLabel6.setText("5");
        imageLabel6.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED,  java.awt.Color.black,  java.awt.Color.black));
        imageLabel6.setFocusable(false);
        imageLabel6.setHorizontalTextPosition(SwingConstants.CENTER);
        imageLabel6.setOpaque(true);
        imageLabel6.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                changeBack(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                resetBack(evt);
            }
        });
        INPanel.add(imageLabel6);
        imageLabel6.setBounds(0,0,10,18);

        imageLabel7.setBackground(new java.awt.Color(192, 192, 192));
        imageLabel7.setFont(new java.awt.Font(parent.fontString, Font.BOLD, 2*parent.fontSize));
        imageLabel7.setHorizontalAlignment(SwingConstants.CENTER);
        imageLabel7.setText("6");
        imageLabel7.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED,  java.awt.Color.black,  java.awt.Color.black));
        imageLabel7.setFocusable(false);
        imageLabel7.setHorizontalTextPosition(SwingConstants.CENTER);
        imageLabel7.setOpaque(true);
        imageLabel7.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                changeBack(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                resetBack(evt);
            }
        });
        INPanel.add(imageLabel7);
        imageLabel7.setBounds(0,0,10,18);

        imageLabel8.setBackground(new java.awt.Color(192, 192, 192));
        imageLabel8.setFont(new java.awt.Font(parent.fontString, Font.BOLD, 2*parent.fontSize));
        imageLabel8.setHorizontalAlignment(SwingConstants.CENTER);
        imageLabel8.setText("7");
        imageLabel8.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED,  java.awt.Color.black,  java.awt.Color.black));
        imageLabel8.setFocusable(false);
        imageLabel8.setHorizontalTextPosition(SwingConstants.CENTER);
        imageLabel8.setOpaque(true);
        imageLabel8.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                changeBack(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                resetBack(evt);
            }
        });
        INPanel.add(imageLabel8);
        imageLabel8.setBounds(0,0,10,18);

        imageLabel9.setBackground(new java.awt.Color(192, 192, 192));
        imageLabel9.setFont(new java.awt.Font(parent.fontString, Font.BOLD, 2*parent.fontSize));
        imageLabel9.setHorizontalAlignment(SwingConstants.CENTER);
        imageLabel9.setText("8");
        imageLabel9.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED,  java.awt.Color.black,  java.awt.Color.black));
        imageLabel9.setFocusable(false);
        imageLabel9.setHorizontalTextPosition(SwingConstants.CENTER);
        imageLabel9.setOpaque(true);
        imageLabel9.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                changeBack(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                resetBack(evt);
            }
        });
        INPanel.add(imageLabel9);
        imageLabel9.setBounds(0,0,10,18);

        imageLabel10.setBackground(new java.awt.Color(192, 192, 192));
        imageLabel10.setFont(new java.awt.Font(parent.fontString, Font.BOLD, 2*parent.fontSize));
        imageLabel10.setHorizontalAlignment(SwingConstants.CENTER);
        imageLabel10.setText("9");
        imageLabel10.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED,  java.awt.Color.black,  java.awt.Color.black));
        imageLabel10.setFocusable(false);
        imageLabel10.setHorizontalTextPosition(SwingConstants.CENTER);
        imageLabel10.setOpaque(true);
        imageLabel10.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                changeBack(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                resetBack(evt);
            }
        });
        INPanel.add(imageLabel10);
        imageLabel10.setBounds(0,0,10,18);

        imageLabel11.setBackground(new java.awt.Color(255, 255, 255));
        // The large number display uses four times the base font. Its text is set by run in steps
        // 4 to 7.
        imageLabel11.setFont(new java.awt.Font(parent.fontString, Font.BOLD, 4*parent.fontSize));
        imageLabel11.setHorizontalAlignment(SwingConstants.CENTER);
        imageLabel11.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED,  java.awt.Color.black,  java.awt.Color.black));
        imageLabel11.setFocusable(false);
        imageLabel11.setHorizontalTextPosition(SwingConstants.CENTER);
        INPanel.add(imageLabel11);
        imageLabel11.setBounds(0,0,4,4);

        add(INPanel);
        INPanel.setBounds(0, 0, 0, 0);

        taskLabel.setBackground(new java.awt.Color(255, 255, 254));
        taskLabel.setFont(new java.awt.Font(parent.fontString, Font.BOLD, parent.fontSize-parent.smallSize));
        taskLabel.setForeground(new java.awt.Color(0, 133, 103));
        // "Intro" is the only text this class ever sets on taskLabel.
        taskLabel.setText("Intro");
        add(taskLabel);
        taskLabel.setBounds(0,0,24,14);

        numberPad.setBackground(new java.awt.Color(204, 255, 255));
        numberPad.setLayout(null);

        button7.setBackground(new java.awt.Color(255, 255, 255));
        button7.setFont(new java.awt.Font(parent.fontString, Font.PLAIN, 2*parent.fontSize));
        button7.setForeground(new java.awt.Color(51, 51, 51));
        button7.setText("7");
        button7.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        button7.setFocusable(false);
        button7.setMargin(new java.awt.Insets(parent.distance, parent.distance, parent.distance, parent.distance));
        // No action command is set for the digit buttons, so Swing uses the button text, and
        // ButtonPressed appends that text ("7" here) to the entry.
        button7.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(button7);
        button7.setBounds(0, 0, 11, 19);

        button8.setBackground(new java.awt.Color(255, 255, 255));
        button8.setFont(new java.awt.Font(parent.fontString, Font.PLAIN, 2*parent.fontSize));
        button8.setForeground(new java.awt.Color(51, 51, 51));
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

        button9.setBackground(new java.awt.Color(255, 255, 255));
        button9.setFont(new java.awt.Font(parent.fontString, Font.PLAIN, 2*parent.fontSize));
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

        button4.setBackground(new java.awt.Color(255, 255, 255));
        button4.setFont(new java.awt.Font(parent.fontString, Font.PLAIN, 2*parent.fontSize));
        button4.setForeground(new java.awt.Color(51, 51, 51));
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

        button5.setBackground(new java.awt.Color(255, 255, 255));
        button5.setFont(new java.awt.Font(parent.fontString, Font.PLAIN, 2*parent.fontSize));
        button5.setForeground(new java.awt.Color(51, 51, 51));
        button5.setText("5");
        button5.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        button5.setFocusable(false);
        button5.setMargin(new java.awt.Insets(2, 2, 2, 2));
        button5.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(button5);
        button5.setBounds(70, 70, 11, 19);

        button6.setBackground(new java.awt.Color(255, 255, 255));
        button6.setFont(new java.awt.Font(parent.fontString, Font.PLAIN, 2*parent.fontSize));
        button6.setForeground(new java.awt.Color(51, 51, 51));
        button6.setText("6");
        button6.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        button6.setFocusable(false);
        button6.setMargin(new java.awt.Insets(2, 2, 2, 2));
        button6.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(button6);
        button6.setBounds(130, 70, 11, 19);

        button1.setBackground(new java.awt.Color(255, 255, 255));
        button1.setFont(new java.awt.Font(parent.fontString, Font.PLAIN, 2*parent.fontSize));
        button1.setForeground(new java.awt.Color(51, 51, 51));
        button1.setText("1");
        button1.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        button1.setFocusable(false);
        button1.setMargin(new java.awt.Insets(2, 2, 2, 2));
        button1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(button1);
        button1.setBounds(10, 130, 11, 19);

        button2.setBackground(new java.awt.Color(255, 255, 255));
        button2.setFont(new java.awt.Font(parent.fontString, Font.PLAIN, 2*parent.fontSize));
        button2.setForeground(new java.awt.Color(51, 51, 51));
        button2.setText("2");
        button2.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        button2.setFocusable(false);
        button2.setMargin(new java.awt.Insets(2, 2, 2, 2));
        button2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(button2);
        button2.setBounds(70, 130, 11, 19);

        button3.setBackground(new java.awt.Color(255, 255, 255));
        button3.setFont(new java.awt.Font(parent.fontString, Font.PLAIN, 2*parent.fontSize));
        button3.setForeground(new java.awt.Color(51, 51, 51));
        button3.setText("3");
        button3.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        button3.setFocusable(false);
        button3.setMargin(new java.awt.Insets(2, 2, 2, 2));
        button3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(button3);
        button3.setBounds(130, 130, 11, 19);

        button0.setBackground(new java.awt.Color(255, 255, 255));
        button0.setFont(new java.awt.Font(parent.fontString, Font.PLAIN, 2*parent.fontSize));
        button0.setForeground(new java.awt.Color(51, 51, 51));
        button0.setText("0");
        button0.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        button0.setFocusable(false);
        button0.setMargin(new java.awt.Insets(2, 2, 2, 2));
        button0.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(button0);
        button0.setBounds(70, 190, 11, 19);

        ButtonOK.setBackground(new java.awt.Color(0, 153, 102));
        ButtonOK.setFont(new java.awt.Font(parent.fontString, Font.BOLD, 3*parent.fontSize/2));
        ButtonOK.setForeground(new java.awt.Color(255, 255, 255));
        ButtonOK.setText("OK");
        ButtonOK.setToolTipText("Eingabe abschlie\u00dfen");
        // The command "Enter" tells ButtonPressed to check the answer. OK starts disabled, and
        // ButtonPressed ignores every button while OK is disabled.
        ButtonOK.setActionCommand("Enter");
        ButtonOK.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        ButtonOK.setEnabled(false);
        ButtonOK.setFocusable(false);
        ButtonOK.setMargin(new java.awt.Insets(2, 2, parent.fontSize/2, 2));
        ButtonOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(ButtonOK);
        ButtonOK.setBounds(130, 210, 19, 19);

        ButtonDel.setBackground(java.awt.Color.red);
        ButtonDel.setFont(new java.awt.Font(parent.fontString, Font.BOLD, 3*parent.fontSize/2));
        ButtonDel.setText("<<");
        ButtonDel.setToolTipText("Eingabe l\u00f6schen");
        // The command "Del" removes the last character of the entry.
        ButtonDel.setActionCommand("Del");
        ButtonDel.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        ButtonDel.setFocusable(false);
        ButtonDel.setHorizontalTextPosition(SwingConstants.CENTER);
        ButtonDel.setMargin(new java.awt.Insets(parent.distance, parent.distance, parent.distance, parent.distance));
        ButtonDel.setVerifyInputWhenFocusTarget(false);
        ButtonDel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(ButtonDel);
        ButtonDel.setBounds(10, 210, 21, 19);

        jSeparator1.setBackground(new java.awt.Color(153, 153, 153));
        jSeparator1.setForeground(new java.awt.Color(153, 153, 153));
        jSeparator1.setFont(new java.awt.Font("Tahoma", 0, 48));
        numberPad.add(jSeparator1);
        jSeparator1.setBounds(10, 240, 0, 2);

        jNPEingabe.setBackground(new java.awt.Color(204, 204, 204));
        // The field is read-only and its key handlers consume every key event, so the keyboard
        // cannot change the answer.
        jNPEingabe.setEditable(false);
        jNPEingabe.setFont(new java.awt.Font(parent.fontString,Font.BOLD, 2*parent.fontSize ));
        jNPEingabe.setHorizontalAlignment(SwingConstants.CENTER);
        jNPEingabe.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        jNPEingabe.setSelectionColor(new java.awt.Color(102, 255, 102));
        jNPEingabe.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                jNPEingabeTastatur(evt);
            }
            public void keyReleased(java.awt.event.KeyEvent evt) {
                TastaturKontrolle(evt);
            }
            public void keyTyped(java.awt.event.KeyEvent evt) {
                TastaturKontrolle(evt);
            }
        });
        numberPad.add(jNPEingabe);
        jNPEingabe.setBounds(10, 278, 4, 18);

        add(numberPad);
        numberPad.setBounds(0, 0, 0, 0);

        userLabel.setBackground(new java.awt.Color(254, 254, 254));
        userLabel.setFont(new java.awt.Font(parent.fontString, Font.BOLD, parent.fontSize));
        add(userLabel);
        userLabel.setBounds(0, 0, 0, 0);

        // pack runs before the constructor sets the final bounds. The constructor's setBounds then
        // sets the dialog to full screen.
        pack();
    }

    private void exitForm(java.awt.event.WindowEvent evt) {
    }

    /**
     * Each call runs exactly one step of run on a new thread. taskrun is set before the thread
     * starts, so keypad input is blocked from that moment until run clears it.
     */
    public void startTimer()
    {
       // Reports activity to parent.outTimer, as every user handler here does.
       parent.outTimer.lastAction();
       Thread timer=new Thread(this);
       taskrun=true;
       timer.start();
    }    
    
    /**
     * Runs one step chosen by the current taskcount, and control then returns to the event
     * handlers until one of them calls startTimer again. The sleeps pace the steps to the sound
     * clips. An interrupted sleep logs and ends the process.
     */
    @Override
    public void run() {
        try
        {
            // Used only in the step 4 and step 7 demonstrations, to move the pointer and press and
            // release the mouse button.
            MausTastaturKontrolle mtk=new MausTastaturKontrolle();
            taskrun=true;
            switch (gettask())
            {
                // Step 1 plays the intro clip and loads the six icons. After 7 s it shows the four
                // pictures, then plays 2IN02. Two seconds later it starts the timer and enables
                // klickSonne.
                case 1: countDownSound=new SoundPlay("/ixmetro/wav/Modul_2IN/2IN01.wav");
                        Thread.sleep(500);
                        countDownSound.start();
                        loadImages();
                        Thread.sleep(7000);
                        imageLabel0.setIcon(leerImage[0]);
                        imageLabel1.setIcon(leerImage[1]);
                        imageLabel2.setIcon(leerImage[2]);
                        imageLabel3.setIcon(leerImage[3]);
                        imageLabel0.setVisible(true);
                        imageLabel1.setVisible(true);
                        imageLabel2.setVisible(true);
                        imageLabel3.setVisible(true);
                        Thread.sleep(2000);
                        // The clip is stopped before another starts. The same guard repeats before
                        // every new clip below.
                        if (countDownSound!=null)
                        {
                            countDownSound.stop();
                            countDownSound=null;
                        }
                        countDownSound=new SoundPlay("/ixmetro/wav/Modul_2IN/2IN02.wav");
                        countDownSound.start();
                        Thread.sleep(2000);
                        beginTaskTime=System.currentTimeMillis();
                        sonneaktiv=true;
                        break;
                // Step 2 assigns the figure icons while their labels are still hidden, plays
                // 2IN03, and after 1.5 s starts timing and enables klickBaum.
                case 2: Thread.sleep(500);
                        countDownSound=new SoundPlay("/ixmetro/wav/Modul_2IN/2IN03.wav");
                        countDownSound.start();
                        imageLabel4.setIcon(leerImage[4]);
                        imageLabel5.setIcon(leerImage[5]);
                        Thread.sleep(1500);
                        beginTaskTime=System.currentTimeMillis();
                        baumaktiv=true;
                        break;
                // Step 3 hides the four pictures and keeps the figures disabled while 2IN04 plays.
                // After 4.5 s it shows and enables the figures and opens mannklick and frauklick.
                // A wrong figure runs this step again from the start.
                case 3: imageLabel4.setEnabled(false);
                        imageLabel5.setEnabled(false);
                        imageLabel0.setVisible(false);
                        imageLabel1.setVisible(false);
                        imageLabel2.setVisible(false);
                        imageLabel3.setVisible(false);
                        countDownSound=new SoundPlay("/ixmetro/wav/Modul_2IN/2IN04.wav");
                        countDownSound.start();
                        Thread.sleep(4500);
                        imageLabel4.setVisible(true);
                        imageLabel5.setVisible(true);
                        imageLabel4.setEnabled(true);
                        imageLabel5.setEnabled(true);
                        geschlechtaktiv=true;
                        beginTaskTime=System.currentTimeMillis();
                        break;
                // Step 4 is reached from step 3 on the first pass, or from ButtonPressed after an
                // answer to the "37" item.
                case 4: if (countDownSound!=null)
                        {
                            countDownSound.stop();
                            countDownSound=null;
                        }
                        imageLabel4.setVisible(false);
                        imageLabel5.setVisible(false);
                        // First pass with no wrong answer: a demonstration of keypad entry on a
                        // yellow-tinted screen, followed by the first real item.
                        if (falscheingabe==false)
                        {
                            // The tint and the "-g" logo mark the demonstration, and both are
                            // restored below before the real item appears.
                            userLabel.setBackground(new java.awt.Color(254, 254, 204));
                            taskLabel.setBackground(new java.awt.Color(254, 254, 204));
                            versionLabel.setBackground(new java.awt.Color(254, 254, 204));
                            lizenzLabel.setBackground(new java.awt.Color(254, 254, 204));
                            logoLabel.setIcon(new ImageIcon(getClass().getResource("/birte2/images/navigation/BIRTELogo"+parent.picSize+"-g.gif")));
                            INPanel.setBackground(new java.awt.Color(254, 254, 254));
                            setBackground(new java.awt.Color(254, 254, 204));
                            Thread.sleep(500);
                            imageLabel6.setVisible(false);
                            imageLabel7.setVisible(false);
                            imageLabel8.setVisible(false);
                            imageLabel9.setVisible(false);
                            imageLabel10.setVisible(false);
                            if (countDownSound!=null)
                            {
                                countDownSound.stop();
                                countDownSound=null;
                            }
                            countDownSound=new SoundPlay("/ixmetro/wav/Modul_2IN/2IN06.wav");
                            countDownSound.start();
                            Thread.sleep(6500);
                            imageLabel11.setText("26");
                            // The keypad becomes visible but stays disabled while the example
                            // number "26" is explained.
                            numberPad.setVisible(true);
                            disablenumberPad();
                            imageLabel11.setVisible(true);
                            if (countDownSound!=null)
                            {
                                countDownSound.stop();
                                countDownSound=null;
                            }
                            Thread.sleep(1500);
                            countDownSound=new SoundPlay("/ixmetro/wav/Modul_2IN/2IN07.wav");
                            countDownSound.start();
                            Thread.sleep(6500);
                            enablenumberPad();
                            PointerInfo mousepos= MouseInfo.getPointerInfo();
                            // MausSpur moves the pointer from its current position to a computed
                            // point over the keypad, and a press and release follow through mtk.
                            // Any click that lands on a button reaches ButtonPressed while taskrun
                            // is still true, so it is ignored. The digits come only from the
                            // setText calls.
                            mtk.MausSpur(mousepos.getLocation().x, mousepos.getLocation().y, (parent.maxWidth+parent.mainWidth)/2+2*parent.distance+9*parent.fontSize/2,(parent.maxHeight-parent.mainHeight)/2+5*parent.distance/2+21*parent.fontSize/2);
                            mousepos=null;
                            Thread.sleep(500);
                            mtk.MausTasteRunter();
                            jNPEingabe.setText("2");
                            mtk.MausTasteHoch();
                            Thread.sleep(500);
                            mousepos= MouseInfo.getPointerInfo();
                            mtk.MausSpur(mousepos.getLocation().x, mousepos.getLocation().y, (parent.maxWidth+parent.mainWidth)/2+2*parent.distance+16*parent.fontSize/2,(parent.maxHeight-parent.mainHeight)/2+5*parent.distance/2+14*parent.fontSize/2);
                            mousepos=null;
                            Thread.sleep(500);
                            mtk.MausTasteRunter();
                            jNPEingabe.setText("26");
                            mtk.MausTasteHoch();
                            Thread.sleep(500);
                            if (countDownSound!=null)
                            {
                                countDownSound.stop();
                                countDownSound=null;
                            }
                            Thread.sleep(1500);
                            countDownSound=new SoundPlay("/ixmetro/wav/Modul_2IN/2IN08.wav");
                            countDownSound.start();
                            Thread.sleep(4000);
                            mousepos= MouseInfo.getPointerInfo();
                            // A third pointer move ends with the entry and the example number
                            // cleared and OK disabled.
                            mtk.MausSpur(mousepos.getLocation().x, mousepos.getLocation().y, (parent.maxWidth+parent.mainWidth)/2+4*parent.distance+15*parent.fontSize/2,(parent.maxHeight-parent.mainHeight)/2+13*parent.distance/2+26*parent.fontSize/2);
                            mousepos=null;
                            Thread.sleep(500);
                            mtk.MausTasteRunter();
                            jNPEingabe.setText("");
                            imageLabel11.setText("");
                            ButtonOK.setEnabled(false);
                            mtk.MausTasteHoch();
                            Thread.sleep(500);
                            if (countDownSound!=null)
                            {
                                countDownSound.stop();
                                countDownSound=null;
                            }
                            Thread.sleep(1500);
                            countDownSound=new SoundPlay("/ixmetro/wav/Modul_2IN/2IN09.wav");
                            countDownSound.start();
                            // Restores the normal colours and logo before the real item.
                            userLabel.setBackground(new java.awt.Color(254, 254, 254));
                            taskLabel.setBackground(new java.awt.Color(254, 254, 254));
                            versionLabel.setBackground(new java.awt.Color(254, 254, 254));
                            lizenzLabel.setBackground(new java.awt.Color(254, 254, 254));
                            logoLabel.setIcon(new ImageIcon(getClass().getResource("/birte2/images/navigation/BIRTELogo"+parent.picSize+".gif")));
                            INPanel.setBackground(new java.awt.Color(254, 254, 254));
                            setBackground(new java.awt.Color(254, 254, 254));
                            disablenumberPad();
                            Thread.sleep(5000);
                            // "37" is the first scored item. After one second taskrun is cleared,
                            // timing starts and the keypad is enabled. ButtonPressed accepts only
                            // "37" in step 4.
                            imageLabel11.setText("37");
                            Thread.sleep(1000);
                            taskrun=false;
                            beginTaskTime=System.currentTimeMillis();
                            ButtonOK.setEnabled(true);
                            enablenumberPad();
                            jNPEingabe.requestFocus();
                        }
                        else
                        {
                            if (countDownSound!=null)
                            {
                                countDownSound.stop();
                                countDownSound=null;
                            }
                            countDownSound=new SoundPlay("/ixmetro/wav/Modul_2IN/2IN13.wav");
                            countDownSound.start();
                            disablenumberPad();
                            Thread.sleep(9500);
                            // Moving the start forward by the clip length keeps the replay out of
                            // the recorded time.
                            beginTaskTime+=9500;
                            enablenumberPad();
                            taskrun=false;
                        }
                        break;
                // Step 5 hides the number for 0.5 s, clears the entry, shows "82" and restarts
                // timing. A wrong answer takes the same replay branch as step 4.
                case 5: if (falscheingabe==false)
                        {
                            imageLabel11.setVisible(false);
                            jNPEingabe.setText("");
                            Thread.sleep(500);
                            imageLabel11.setText("82");
                            imageLabel11.setVisible(true);
                            beginTaskTime=System.currentTimeMillis();
                            taskrun=false;
                            jNPEingabe.requestFocus();
                        }
                        else
                        {
                            if (countDownSound!=null)
                            {
                                countDownSound.stop();
                                countDownSound=null;
                            }
                            countDownSound=new SoundPlay("/ixmetro/wav/Modul_2IN/2IN13.wav");
                            countDownSound.start();
                            disablenumberPad();
                            Thread.sleep(9500);
                            beginTaskTime+=9500;
                            enablenumberPad();
                            taskrun=false;                        
                        }
                        break;
                // Step 6 works like step 5, with "76" as the item.
                case 6: if (falscheingabe==false)
                        {
                            imageLabel11.setVisible(false);
                            jNPEingabe.setText("");
                            Thread.sleep(500);
                            imageLabel11.setText("76");
                            imageLabel11.setVisible(true);
                            beginTaskTime=System.currentTimeMillis();
                            taskrun=false;
                            jNPEingabe.requestFocus();
                        }
                        else
                        {
                            if (countDownSound!=null)
                            {
                                countDownSound.stop();
                                countDownSound=null;
                            }
                            countDownSound=new SoundPlay("/ixmetro/wav/Modul_2IN/2IN13.wav");
                            countDownSound.start();
                            disablenumberPad();
                            Thread.sleep(9500);
                            beginTaskTime+=9500;
                            enablenumberPad();
                            taskrun=false;                        
                        }
                        break;
                // Step 7 on its first pass runs a second demonstration, correcting "36" to "37",
                // and then shows the last item "75".
                case 7: if (falscheingabe==false)
                        {
                            taskrun=true;
                            userLabel.setBackground(new java.awt.Color(254, 254, 204));
                            taskLabel.setBackground(new java.awt.Color(254, 254, 204));
                            versionLabel.setBackground(new java.awt.Color(254, 254, 204));
                            lizenzLabel.setBackground(new java.awt.Color(254, 254, 204));
                            logoLabel.setIcon(new ImageIcon(getClass().getResource("/birte2/images/navigation/BIRTELogo"+parent.picSize+"-g.gif")));
                            INPanel.setBackground(new java.awt.Color(254, 254, 254));
                            setBackground(new java.awt.Color(254, 254, 204));
                            disablenumberPad();
                            imageLabel11.setVisible(false);
                            // The entry starts as "36" while "37" is shown, so the walkthrough
                            // demonstrates replacing a wrong entry.
                            jNPEingabe.setText("36");
                            Thread.sleep(500);
                            imageLabel11.setText("37");
                            imageLabel11.setVisible(true);
                            if (countDownSound!=null)
                            {
                                countDownSound.stop();
                                countDownSound=null;
                            }
                            Thread.sleep(1500);
                            countDownSound=new SoundPlay("/ixmetro/wav/Modul_2IN/2IN10.wav");
                            countDownSound.start();
                            Thread.sleep(6500);
                            enablenumberPad();
                            Thread.sleep(1500);
                            if (countDownSound!=null)
                            {
                                countDownSound.stop();
                                countDownSound=null;
                            }
                            countDownSound=new SoundPlay("/ixmetro/wav/Modul_2IN/2IN11.wav");
                            countDownSound.start();
                            Thread.sleep(6500);
                            PointerInfo mousepos= MouseInfo.getPointerInfo();
                            // The first move is followed by setText("3"), and a later one by
                            // setText("37"). As in step 4, the displayed text comes from setText
                            // and not from real button actions.
                            mtk.MausSpur(mousepos.getLocation().x, mousepos.getLocation().y, (parent.maxWidth+parent.mainWidth)/2+2*parent.distance+4*parent.fontSize/2,(parent.maxHeight-parent.mainHeight)/2+5*parent.distance/2+28*parent.fontSize/2);
                            mousepos=null;
                            Thread.sleep(500);
                            mtk.MausTasteRunter();
                            jNPEingabe.setText("3");
                            mtk.MausTasteHoch();
                            Thread.sleep(500);
                            if (countDownSound!=null)
                            {
                                countDownSound.stop();
                                countDownSound=null;
                            }
                            countDownSound=new SoundPlay("/ixmetro/wav/Modul_2IN/2IN12.wav");
                            countDownSound.start();
                            Thread.sleep(3000);
                            mousepos= MouseInfo.getPointerInfo();
                            mtk.MausSpur(mousepos.getLocation().x, mousepos.getLocation().y, (parent.maxWidth+parent.mainWidth)/2+2*parent.distance+4*parent.fontSize/2,(parent.maxHeight-parent.mainHeight)/2+5*parent.distance/2+8*parent.fontSize/2);
                            mousepos=null;
                            Thread.sleep(500);
                            mtk.MausTasteRunter();
                            jNPEingabe.setText("37");
                            mtk.MausTasteHoch();
                            Thread.sleep(500);
                            if (countDownSound!=null)
                            {
                                countDownSound.stop();
                                countDownSound=null;
                            }
                            Thread.sleep(1500);
                            mousepos= MouseInfo.getPointerInfo();
                            // The final move clears the entry and the number and disables OK.
                            mtk.MausSpur(mousepos.getLocation().x, mousepos.getLocation().y, (parent.maxWidth+parent.mainWidth)/2+4*parent.distance+15*parent.fontSize/2,(parent.maxHeight-parent.mainHeight)/2+13*parent.distance/2+26*parent.fontSize/2);
                            mousepos=null;
                            Thread.sleep(500);
                            mtk.MausTasteRunter();
                            jNPEingabe.setText("");
                            imageLabel11.setText("");
                            ButtonOK.setEnabled(false);
                            mtk.MausTasteHoch();
                            Thread.sleep(500);
                            if (countDownSound!=null)
                            {
                                countDownSound.stop();
                                countDownSound=null;
                            }
                            disablenumberPad();
                            jNPEingabe.setText("");
                            taskrun=true;
                            if (countDownSound!=null)
                            {
                                countDownSound.stop();
                                countDownSound=null;
                            }
                            imageLabel11.setVisible(false);
                            Thread.sleep(500);
                            userLabel.setBackground(new java.awt.Color(254, 254, 254));
                            taskLabel.setBackground(new java.awt.Color(254, 254, 254));
                            versionLabel.setBackground(new java.awt.Color(254, 254, 254));
                            lizenzLabel.setBackground(new java.awt.Color(254, 254, 254));
                            logoLabel.setIcon(new ImageIcon(getClass().getResource("/birte2/images/navigation/BIRTELogo"+parent.picSize+".gif")));
                            INPanel.setBackground(new java.awt.Color(254, 254, 254));
                            setBackground(new java.awt.Color(254, 254, 254));
                            // The scored item "75" is shown with "79" already in the field, so the
                            // user must edit the entry to answer "75".
                            imageLabel11.setText("75");
                            imageLabel11.setVisible(true);
                            jNPEingabe.setText("79");
                            countDownSound=new SoundPlay("/ixmetro/wav/Modul_2IN/2IN12a.wav");
                            countDownSound.start();
                            // Timing starts only after the 10 s 2IN12a clip.
                            Thread.sleep(10000);
                            beginTaskTime=System.currentTimeMillis();
                            taskrun=false;
                            enablenumberPad();
                            jNPEingabe.requestFocus();
                        }
                        else
                        {
                            if (countDownSound!=null)
                            {
                                countDownSound.stop();
                                countDownSound=null;
                            }
                            countDownSound=new SoundPlay("/ixmetro/wav/Modul_2IN/2IN13.wav");
                            countDownSound.start();
                            disablenumberPad();
                            Thread.sleep(9500);
                            beginTaskTime+=9500;
                            enablenumberPad();
                            taskrun=false;                        
                        }
                        break;
                // Reached after step 7 is answered correctly and taskcount becomes 8. It saves the
                // results, stops any clip, sets parent.firsttry, shows a new ModulListeDialog in
                // place of this dialog and disposes this one.
                default:    speicherWerte();
                            if (countDownSound!=null)
                            {
                                countDownSound.stop();
                                countDownSound=null;
                            }
                            parent.firsttry=true;
                            parent.modulDialog=new ModulListeDialog(parent,true);
                            this.setVisible(false);
                            parent.modulDialog.setVisible(true);
                            // Activity is reported again after the list dialog's setVisible call
                            // returns, and only then is this dialog disposed.
                            parent.outTimer.lastAction();
                            this.dispose();
            }
        }
        catch (InterruptedException e)
        {
            // Any interrupted sleep is treated as fatal: it is logged and the process exits.
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE,"Prozessfehler 007!", e);
            System.exit(0);
        }
    }
    
    /**
     * Handles every keypad button on the event thread. Input counts only while OK is enabled and
     * no scripted part is running. disablenumberPad also disables OK, so it blocks this handler as
     * well.
     */
    private void ButtonPressed(java.awt.event.ActionEvent evt) {
        String bcommand=evt.getActionCommand();
        String evalue=jNPEingabe.getText();
        parent.outTimer.lastAction();
        if (ButtonOK.isEnabled() && taskrun==false)
        {
            // Del removes the last character. On an empty entry it does nothing.
            if ("Del".equals(bcommand)) {
                if (evalue.length()>0)
                    jNPEingabe.setText(evalue.substring(0, evalue.length()-1));
            }
            else if ("Enter".equals(bcommand)) {
                // Enter on an empty entry is ignored and does not advance or retry.
                if (evalue.length()>0)
                {
                    endtask=System.currentTimeMillis();
                    if (taskrun==false)
                    {
                        // Expected answers by step: 4 is "37", 5 is "82", 6 is "76" and 7 is "75".
                        // For example, step 5 answered "82" 3120 ms after the item appeared
                        // appends "<5;82;3120>" and moves to step 6.
                        if ((gettask()==4 && "37".equals(jNPEingabe.getText())) || (gettask()==5 && "82".equals(jNPEingabe.getText())) || (gettask()==7 && "75".equals(jNPEingabe.getText())) || (gettask()==6 && "76".equals(jNPEingabe.getText())))
                        {
                            endtask=System.currentTimeMillis();
                            loesungString.append("<");
                            loesungString.append(gettask());
                            loesungString.append(";");
                            loesungString.append(jNPEingabe.getText());
                            loesungString.append(";");
                            loesungString.append(endtask-beginTaskTime);
                            loesungString.append(">");
                            jNPEingabe.setText("");
                            settask(gettask()+1);
                            falscheingabe=false;
                        }
                        else falscheingabe=true;
                    }
                    if (taskrun==true) 
                        jNPEingabe.setText("");                    
                    // Runs the next step, or the retry branch, on a new thread whichever way the
                    // answer went.
                    startTimer();
                }
            }
            else {
                // Digits are appended only while the entry has fewer than three characters. "37"
                // plus "5" gives "375", and later digits are dropped.
                if (evalue.length()<3)
                    jNPEingabe.setText(evalue+bcommand);
            }
        }
    }

    /**
     * Consumes key presses so the keyboard cannot enter digits, while still reporting activity to
     * parent.outTimer.
     */
    private void jNPEingabeTastatur(java.awt.event.KeyEvent evt) {
        parent.outTimer.lastAction();
        evt.consume();
    }

    /**
     * Consumes typed and released key events for the same reason. It does not report activity.
     */
    private void TastaturKontrolle(java.awt.event.KeyEvent evt) {
        evt.consume();
    }

    /**
     * Step 1 answer. Only the first click after step 1 enables sonneaktiv counts. It records
     * "<1;1;elapsed>", moves to step 2 and starts it.
     */
    private void klickSonne(java.awt.event.MouseEvent evt) {
        if (sonneaktiv)
        {
            if (countDownSound!=null)
            {
                countDownSound.stop();
                countDownSound=null;
            }
            // Clearing the flag first stops a second click from appending a second entry.
            sonneaktiv=false;
            Cursor cursor= Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
            setCursor(cursor);
            cursor=null;
            parent.outTimer.lastAction();
            loesungString.append("<");
            loesungString.append(gettask());
            loesungString.append(";");
            loesungString.append("1");
            loesungString.append(";");
            loesungString.append(System.currentTimeMillis()-beginTaskTime);
            loesungString.append(">");
            settask(2);
            startTimer();
        }
    }

    /**
     * Step 2 answer. It records "<2;1;elapsed>" before the database lookup, so the lookup time is
     * not counted. It then reads the user's record to set geschlecht for step 3 and starts step 3.
     */
    private void klickBaum(java.awt.event.MouseEvent evt) {
        if (baumaktiv)
        {
            baumaktiv=false;
            if (countDownSound!=null)
            {
                countDownSound.stop();
                countDownSound=null;
            }
            parent.outTimer.lastAction();
            Cursor cursor= Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
            setCursor(cursor);
            cursor=null;
            loesungString.append("<");
            loesungString.append(gettask());
            loesungString.append(";");
            loesungString.append("1");
            loesungString.append(";");
            loesungString.append(System.currentTimeMillis()-beginTaskTime);
            loesungString.append(">");
            try 
            {
                // Any failure to open the database logs and ends the process.
                dataBase = new BirteDataBase();
            }
            catch(Exception ex)
            {
                Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE,"Kritischer Datenbankfehler 001!", ex);
                System.exit(0);
            }        
            try
            {
                // The user row is found by matching passwort against userData[0], with single
                // quotes doubled so the value stays inside the SQL literal. Only the first row is
                // read.
                dataBase.resultSet=dataBase.statement.executeQuery("SELECT name,id,userinfo from B2U where passwort like '"+parent.userData[0].replace("'", "''")+"'");
                dataBase.resultSet.next();
                String userInfo=null;
                // The decrypted userinfo is joined with the id by a space and split on spaces, and
                // token index 4 decides geschlecht. A missing row, or fewer than five tokens,
                // throws and is caught below, which logs and exits.
                userInfo=dataBase.dekryptuserinfo((dataBase.resultSet.getObject(3)).toString())+" "+dataBase.resultSet.getObject(2).toString();
                String[] eingaben=userInfo.split(" ");
                if (((String) eingaben[4]).equals("M"))
                {
                   geschlecht=1;
                }
                else
                {
                   geschlecht=2;
                }
                // For this one fixed userData[0] value, geschlecht is forced to 0, so either
                // figure is accepted.
                if (((String) parent.userData[0]).equals("9DF6B21B87A40D1E561E740ABFD6B79C"))
                    geschlecht=0;
                eingaben=null;
                userInfo=null;
            }
            catch(Exception ex)
            {
                Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE,"Kritischer Datenbankfehler 002!", ex);
                System.exit(0);
            }                
            // The database is closed before step 3 starts.
            dataBase.closeDB();
            settask(3);
            startTimer();
        }
    }

    /**
     * Step 3 answer for the imageLabel5 figure. If geschlecht is 2 or 0 it records "<3;F;elapsed>"
     * and moves to step 4. Otherwise it only clears the flag, and startTimer reruns step 3, which
     * replays its clip and resets the timer.
     */
    private void frauklick(java.awt.event.MouseEvent evt) {
       if (geschlechtaktiv)
       {
            parent.outTimer.lastAction();
            Cursor cursor= Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
            setCursor(cursor);
            cursor=null;
            if (geschlecht==2 || geschlecht==0)
            {
                geschlechtaktiv=false;
                loesungString.append("<");
                loesungString.append(gettask());
                loesungString.append(";");
                loesungString.append("F");
                loesungString.append(";");
                loesungString.append(System.currentTimeMillis()-beginTaskTime);
                loesungString.append(">");
                settask(4);
            }
            // The flag is cleared on both outcomes, so input stays closed until the step that
            // startTimer runs reopens it.
            geschlechtaktiv=false;
            startTimer();
       }
    }

    /**
     * Mirror of frauklick for the imageLabel4 figure. It accepts geschlecht 1 or 0 and records
     * "M".
     */
    private void mannklick(java.awt.event.MouseEvent evt) {
        if (geschlechtaktiv)
        {
            parent.outTimer.lastAction();
            Cursor cursor= Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
            setCursor(cursor);
            cursor=null;
            if (geschlecht==1 || geschlecht==0)
            {
                geschlechtaktiv=false;        
                loesungString.append("<");
                loesungString.append(gettask());
                loesungString.append(";");
                loesungString.append("M");
                loesungString.append(";");
                loesungString.append(System.currentTimeMillis()-beginTaskTime);
                loesungString.append(">");
                settask(4);
            }
            geschlechtaktiv=false;
            startTimer();        
        }
    }

    /**
     * On release of a numbered tile, it restores the grey, records the tile's digit ("5" for
     * imageLabel6 up to "9" for imageLabel10), sets step 5 and runs it.
     */
    private void resetBack(java.awt.event.MouseEvent evt) {
        if (alteraktiv)
        {
            ((JLabel) evt.getSource()).setBackground(new java.awt.Color(192, 192, 192));
            alteraktiv=false;
            parent.outTimer.lastAction();
            loesungString.append("<");
            loesungString.append(gettask());
            loesungString.append(";");
            if (evt.getSource()==imageLabel6) loesungString.append("5");
            if (evt.getSource()==imageLabel7) loesungString.append("6");
            if (evt.getSource()==imageLabel8) loesungString.append("7");
            if (evt.getSource()==imageLabel9) loesungString.append("8");
            if (evt.getSource()==imageLabel10) loesungString.append("9");
            loesungString.append(";");
            loesungString.append(System.currentTimeMillis()-beginTaskTime);
            loesungString.append(">");
            settask(5);
            startTimer(); 
        }
    }

    /**
     * While alteraktiv is set, a pressed tile turns darker grey until resetBack restores it.
     */
    private void changeBack(java.awt.event.MouseEvent evt) {
        if (alteraktiv)
            ((JLabel) evt.getSource()).setBackground(new java.awt.Color(128, 128, 128));
    }

    /**
     * Restores the default cursor after the hand cursor set by the click handlers. It is shared by
     * the picture labels' release events.
     */
    private void Sonneloslassen(java.awt.event.MouseEvent evt) {
        Cursor cursor= Cursor.getDefaultCursor();
        setCursor(cursor);
        cursor=null;
    }   
    
    /**
     * Stand-alone entry point that builds the dialog on the event thread with the MainFrame
     * instance. The constructor starts step 1.
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                new ModulINDialog(MainFrame.getInstance(), true).setVisible(true);
            }
        });
    }

    /**
     * Saves the results in two separate database sessions. The first stores loesungString for
     * userData[0]. The second, opened with parent.modulList, sets this module's flag with 0. Each
     * session is closed before the next opens, and any failure logs a message containing
     * userData[0] and exits.
     */
    public void speicherWerte()
    {
        try 
        {
            dataBase = new BirteDataBase(parent.userData[0]);
        }
        catch(Exception ex)
        {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE,"Kritischer Datenbankfehler ("+parent.userData[0]+") 003!", ex);
            System.exit(0);
        }
        try
        {
            dataBase.speicherEingaben(parent.userData[0], loesungString.toString(), 0);
        }
        catch(Exception ex)
        {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE,"Kritischer Datenbankfehler ("+parent.userData[0]+") 003!", ex);
            System.exit(0);
        }                
        dataBase.closeDB();
        try 
        {
            dataBase = new BirteDataBase(parent.userData[0], parent.modulListe);
        }
        catch(Exception ex)
        {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE,"Kritischer Datenbankfehler ("+parent.userData[0]+") 004!", ex);
            System.exit(0);
        }        
        try
        {
            dataBase.setzeModulFlag(parent.userData, 0);
        }
        catch(Exception ex)
        {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE,"Kritischer Datenbankfehler ("+parent.userData[0]+") 004!", ex);
            System.exit(0);
        }                
        dataBase.closeDB();
    }
    
    /**
     * Loads the six task images, sized by parent.picSize. Indices 0 to 3 are the step 1 pictures
     * and 4 and 5 are the step 3 figures.
     */
    private void loadImages()
    {
        this.leerImage=new ImageIcon[6];
        leerImage[0]=new ImageIcon(this.getClass().getResource("/ixmetro/images/Modul_2IN/sonne-"+parent.picSize+".gif"));
        leerImage[1]=new ImageIcon(this.getClass().getResource("/ixmetro/images/Modul_2IN/wolke-"+parent.picSize+".gif"));
        leerImage[2]=new ImageIcon(this.getClass().getResource("/ixmetro/images/Modul_2IN/baum-"+parent.picSize+".gif"));
        leerImage[3]=new ImageIcon(this.getClass().getResource("/ixmetro/images/Modul_2IN/auto-"+parent.picSize+".gif"));
        leerImage[4]=new ImageIcon(this.getClass().getResource("/ixmetro/images/Modul_2IN/bub-"+parent.picSize+".gif"));
        leerImage[5]=new ImageIcon(this.getClass().getResource("/ixmetro/images/Modul_2IN/weib-"+parent.picSize+".gif"));
    }

    /**
     * Disables all twelve keypad buttons. Because OK is among them, ButtonPressed also ignores
     * input until enablenumberPad runs.
     */
    private void disablenumberPad()
    {
        button7.setEnabled(false);
        button8.setEnabled(false);
        button9.setEnabled(false);
        button4.setEnabled(false);
        button5.setEnabled(false);
        button6.setEnabled(false);
        button1.setEnabled(false);
        button2.setEnabled(false);
        button3.setEnabled(false);
        button0.setEnabled(false);
        ButtonDel.setEnabled(false);
        ButtonOK.setEnabled(false);                  
    }
    
    /**
     * Re-enables all twelve buttons. Enabling OK reopens ButtonPressed, which still also requires
     * taskrun to be false.
     */
    private void enablenumberPad()
    {
        button7.setEnabled(true);
        button8.setEnabled(true);
        button9.setEnabled(true);
        button4.setEnabled(true);
        button5.setEnabled(true);
        button6.setEnabled(true);
        button1.setEnabled(true);
        button2.setEnabled(true);
        button3.setEnabled(true);
        button0.setEnabled(true);
        ButtonDel.setEnabled(true);
        ButtonOK.setEnabled(true);                  
    }

    /**
     * Synchronized because event handlers on the event thread and the run threads both read the
     * step.
     */
    private synchronized int gettask()
    {
        return taskcount;
    }
    
    /**
     * Synchronized for the same reason as gettask. It is called from handlers on the event thread,
     * before startTimer launches the next step.
     */
    private synchronized void settask(int task)
    {
        if (taskcount!=task) taskcount=task;
    }
}

/*
 * Runs a timed number-line exercise in a full-screen, undecorated dialog. A marker sits on a line
 * labelled 0, a middle value and an end value, and the user answers by pressing one of six
 * numbered buttons. The constructor lays out every component from the parent frame's sizes, then
 * starts a background thread whose run() first plays a narrated demo; after the start button is
 * pressed, each run() call prepares one task. Each accepted press records the answer, its
 * correctness, any error category and a response-time class, then advances taskcount and starts a
 * new thread for the next step. After task 7, or once the time limit is found exceeded at a task
 * change, the results are saved to the database and the module list dialog is opened, while the
 * shared taskrun flag blocks presses whenever a task is not on screen.
 */
package ixmetro;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.MouseInfo;
import java.awt.PointerInfo;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

/**
 * BIRTE-Modul Zahlenstrich
 **/
final public class ModulZSDialog extends Dialog implements java.lang.Runnable {

	private static final long serialVersionUID = 1L;
	private javax.swing.JButton Button1;
	private javax.swing.JButton Button2;
	private javax.swing.JButton Button3;
	private javax.swing.JButton Button4;
	private javax.swing.JButton Button5;
	private javax.swing.JButton Button6;
	private javax.swing.JPanel ZSPanel;
	public javax.swing.JButton finishButton;
	/**
	 * Read-only field placed above the marker; it shows the number the user chose, or "2" during
	 * the demo.
	 */
	private javax.swing.JTextField loesungsFeld1;
	private javax.swing.JLabel markerLabel;
	private javax.swing.JButton startButton;
	/**
	 * The three strahlFeld fields label the line's start, middle and end ticks; only the middle
	 * and end labels change per task.
	 */
	private javax.swing.JTextField strahlFeld1;
	private javax.swing.JTextField strahlFeld2;
	private javax.swing.JTextField strahlFeld3;
	private javax.swing.JLabel strich1;
	private javax.swing.JLabel strich2;
	private javax.swing.JLabel strich3;
	private javax.swing.JLabel strich4;
	private javax.swing.JLabel taskLabel;
	private javax.swing.JLabel userLabel;
	/**
	 * Layout unit, a quarter of the font size; the number line is 100*abs long, so a position
	 * given in percent maps directly to pixels.
	 */
	private int abs;
	/**
	 * Left x of the number line inside the panel, chosen so the 100*abs line is centred
	 * horizontally.
	 */
	private int startp;
	/**
	 * Thickness of the tick marks and of the horizontal line, half of parent.distance.
	 */
	private int strbr;
	
	// Konstruktor der Klasse
	
	/** Creates new form ModulZSDialog 
	 * @param parent Übergabe des Elternframes
	 * @param modal Gibt an, ob das Fenster modal ist
	 *
	 */
	public ModulZSDialog(MainFrame parent, boolean modal) {
		super(parent, modal);
		// parent must be set before initComponents, which reads its font and size fields
		// throughout.
		this.parent = parent;
		// Example: fontSize 20 gives abs 5, a 500 px line, and with mainWidth 800 startp becomes
		// (800-500)/2 = 150.
		abs=(parent.fontSize/4);
		startp=(parent.mainWidth-100*abs)/2;
		strbr=parent.distance/2;
		initComponents();
		versionLabel = new JLabel();
		versionLabel.setHorizontalAlignment(SwingConstants.CENTER);
		versionLabel.setFont(new Font(parent.fontString, java.awt.Font.PLAIN, parent.fontSize - parent.smallSize));
		versionLabel.setBackground(new Color(255, 255, 204));
		// Version and logo sit to the right of the centred main area, whose left edge is
		// (maxWidth-mainWidth)/2.
		versionLabel.setBounds((parent.maxWidth + parent.mainWidth) / 2 + 5 * parent.distance + 3 * parent.fontSize, (parent.maxHeight - parent.mainHeight) / 2, 6 * parent.fontSize, parent.labelHeight);
		versionLabel.setText(parent.birteVersion);
		add(versionLabel);
		lizenzLabel = new JLabel();
		lizenzLabel.setHorizontalAlignment(SwingConstants.CENTER);
		lizenzLabel.setFont(new Font(parent.fontString, java.awt.Font.PLAIN, parent.fontSize));
		lizenzLabel.setBackground(new Color(255, 255, 204));
		lizenzLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 - 3 * parent.fontSize, (parent.maxHeight + parent.mainHeight) / 2 + parent.labelHeight + parent.fontSize, parent.mainWidth + 6 * parent.fontSize, parent.labelHeight);
		lizenzLabel.setText(parent.lizenzText);
		add(lizenzLabel);
		logoLabel = new JLabel();
		logoLabel.setBackground(new java.awt.Color(255, 255, 255));
		logoLabel.setHorizontalAlignment(SwingConstants.CENTER);
		logoLabel.setVerticalAlignment(SwingConstants.TOP);
		logoLabel.setFocusable(false);
		logoLabel.setHorizontalTextPosition(SwingConstants.LEFT);
		// The "-g" logo variant is shown during the demo; startModul swaps it for the file without
		// "-g".
		logoLabel.setIcon(new ImageIcon(getClass().getResource("/birte2/images/navigation/BIRTELogo" + parent.picSize + "-g.gif")));
		logoLabel.setBounds((parent.maxWidth + parent.mainWidth) / 2 + 5 * parent.distance + 3 * parent.fontSize, (parent.maxHeight - parent.mainHeight) / 2 - 4 * parent.fontSize, 6 * parent.fontSize, 4 * parent.fontSize);
		add(logoLabel);
		demoLabel = new JLabel();
		demoLabel.setHorizontalAlignment(SwingConstants.CENTER);
		demoLabel.setBackground(new java.awt.Color(255, 255, 204));
		demoLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 + parent.distance, (parent.maxHeight - parent.mainHeight) / 2 - 2 * parent.labelHeight, parent.mainWidth - 2 * parent.distance, 2 * parent.labelHeight);
		demoLabel.setFont(new Font(parent.fontString, java.awt.Font.BOLD, 2 * parent.fontSize));
		demoLabel.setText("Erklärung der Aufgabe");
		demoLabel.setVisible(true);
		add(demoLabel);
		userLabel.setBackground(new Color(255, 255, 204));
		userLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 + parent.distance, (parent.maxHeight - parent.mainHeight) / 2, parent.mainWidth - 2 * parent.distance, parent.labelHeight + parent.smallSize / 2);
		userLabel.setText(parent.userName);
		// Initialisierungen des MOdulLayouts
		setBounds(0, 0, parent.maxWidth, parent.maxHeight);
		ZSPanel.setBounds((parent.maxWidth - parent.mainWidth) / 2, (parent.maxHeight - parent.mainHeight) / 2 + parent.labelHeight + parent.smallSize / 2, parent.mainWidth, parent.mainHeight);
		taskLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 + parent.mainWidth + parent.distance, (parent.maxHeight - parent.mainHeight) / 2 + parent.mainHeight - 3 * parent.distance / 2 + parent.smallSize / 2, 15 * parent.fontSize, parent.labelHeight);
		markerLabel.setIcon(new ImageIcon(getClass().getResource("/ixmetro/images/Modul_2ZS/marker-" + parent.picSize + ".gif")));
		// Task components stay hidden until run() has filled in the numbers for the current task.
		hideFelder();
		// The six 12*abs-wide buttons start at 4*abs and step by 16*abs, so they span 4*abs to
		// 96*abs of the line; with abs 5 the first two sit at startp+20 and startp+100.
		Button1.setBounds(startp+4*abs,6 * parent.fontSize, 12*abs, 12*abs);
		Button2.setBounds(startp+20*abs,6 * parent.fontSize, 12*abs, 12*abs);
		Button3.setBounds(startp+36*abs,6 * parent.fontSize, 12*abs, 12*abs);
		Button4.setBounds(startp+52*abs,6 * parent.fontSize, 12*abs, 12*abs);
		Button5.setBounds(startp+68*abs,6 * parent.fontSize, 12*abs, 12*abs);
		Button6.setBounds(startp+84*abs,6 * parent.fontSize, 12*abs, 12*abs);
		// Each label is 4*fontSize wide and shifted left by 2*fontSize, so it is centred under its
		// tick at 0, 50*abs or 100*abs.
		strahlFeld1.setBounds(startp-2*parent.fontSize, 18 * parent.fontSize, 4 * parent.fontSize, parent.labelHeight);
		strahlFeld2.setBounds(startp+50*abs-2*parent.fontSize, 18 * parent.fontSize, 4 * parent.fontSize, parent.labelHeight);
		strahlFeld3.setBounds(startp+100*abs-2*parent.fontSize, 18 * parent.fontSize, 4 * parent.fontSize, parent.labelHeight);
		strich1.setIcon(new ImageIcon(getClass().getResource("/ixmetro/images/Modul_2ZS/strich-" + parent.picSize + ".gif")));
		strich2.setIcon(new ImageIcon(getClass().getResource("/ixmetro/images/Modul_2ZS/strich-" + parent.picSize + ".gif")));
		strich3.setIcon(new ImageIcon(getClass().getResource("/ixmetro/images/Modul_2ZS/strich-" + parent.picSize + ".gif")));
		strich4.setIcon(new ImageIcon(getClass().getResource("/ixmetro/images/Modul_2ZS/strichq-" + parent.picSize + ".gif")));
		// strich1, strich2 and strich3 are the middle, end and start ticks, each centred on its x
		// by strbr/2; strich4 is the horizontal line, reaching 2*abs beyond both ends.
		strich1.setBounds(startp+50*abs-strbr/2, 17*parent.fontSize,strbr,parent.fontSize);
		strich2.setBounds(startp+100*abs-strbr/2, 17*parent.fontSize,strbr,parent.fontSize);
		strich3.setBounds(startp-strbr/2, 17*parent.fontSize,strbr,parent.fontSize);
		strich4.setBounds(startp-2*abs, 35*parent.fontSize/2-strbr/2,104*abs,strbr);
		// The start and finish buttons share the same centred spot in the panel and are shown one
		// at a time; the demo run started below reveals the start button when it ends.
		startButton.setBounds((parent.mainWidth - 7 * parent.fontSize) / 2, (parent.mainHeight - parent.labelHeight) / 2, 7 * parent.fontSize, parent.labelHeight);
		startButton.setVisible(false);
		finishButton.setVisible(false);
		finishButton.setBounds((parent.mainWidth - 7 * parent.fontSize) / 2, (parent.mainHeight - parent.labelHeight) / 2, 7 * parent.fontSize, parent.labelHeight);
		// Timer für Tasks starten
		startTimer();
	}

	/**
	 * Creates components and sets their looks and listeners; the placeholder bounds set here are
	 * replaced by the constructor afterwards.
	 */
	private void initComponents() {
		ZSPanel = new JPanel();
		startButton = new JButton();
		finishButton = new JButton();
		Button1 = new JButton();
		Button2 = new JButton();
		Button3 = new JButton();
		Button4 = new JButton();
		Button5 = new JButton();
		Button6 = new JButton();
		loesungsFeld1 = new JTextField();
		strahlFeld1 = new JTextField();
		strahlFeld2 = new JTextField();
		strahlFeld3 = new JTextField();
		markerLabel = new JLabel();
		strich1 = new JLabel();
		strich2 = new JLabel();
		strich3 = new JLabel();
		strich4 = new JLabel();
		taskLabel = new JLabel();
		userLabel = new JLabel();

		setBackground(new java.awt.Color(255, 255, 204));
		setTitle("Schnelles Sehen");
		setUndecorated(true);
		addWindowListener(new java.awt.event.WindowAdapter() {
			@Override
			public void windowClosing(java.awt.event.WindowEvent evt) {
				exitForm(evt);
			}

		});
		setLayout(null);

		ZSPanel.setBackground(new java.awt.Color(255, 255, 255));
		// The border width follows parent.distance/2, matching the tick thickness strbr.
		ZSPanel.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0), parent.distance/2, true));
		ZSPanel.setLayout(null);

		startButton.setBackground(new java.awt.Color(0, 153, 102));
		startButton.setFont(new Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize-4));
		startButton.setForeground(new java.awt.Color(255, 255, 255));
		startButton.setText("Test starten");
		startButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		startButton.setMaximumSize(new java.awt.Dimension(8 * parent.fontSize, parent.fontSize + 6));
		startButton.setMinimumSize(new java.awt.Dimension(8 * parent.fontSize, parent.fontSize + 6));
		startButton.setPreferredSize(new java.awt.Dimension(8 * parent.fontSize, parent.fontSize + 6));
		startButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				startModul(evt);
			}

		});

		ZSPanel.add(startButton);
		startButton.setBounds(0, 0, 35, 9);

		finishButton.setBackground(new java.awt.Color(255, 255, 255));
		finishButton.setFont(new Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize-parent.smallSize));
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

		ZSPanel.add(finishButton);
		finishButton.setBounds(0, 0, 35, 9);

		Button1.setBackground(new java.awt.Color(192, 192, 192));
		Button1.setFont(new Font(parent.fontString, java.awt.Font.PLAIN, 3 * parent.fontSize / 2));
		Button1.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.black, Color.black));
		// All six buttons share pressButton, which reads the pressed number from the action
		// command that showFelder sets to the button text.
		Button1.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				pressButton(evt);
			}

		});

		ZSPanel.add(Button1);
		Button1.setBounds(0, 0, 5, 5);

		Button2.setBackground(new java.awt.Color(192, 192, 192));
		Button2.setFont(new Font(parent.fontString, java.awt.Font.PLAIN, 3 * parent.fontSize / 2));
		Button2.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.black, Color.black));
		Button2.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				pressButton(evt);
			}

		});

		ZSPanel.add(Button2);
		Button2.setBounds(0, 0, 5, 5);

		Button3.setBackground(new java.awt.Color(192, 192, 192));
		Button3.setFont(new Font(parent.fontString, java.awt.Font.PLAIN, 3 * parent.fontSize / 2));
		Button3.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.black, Color.black));
		Button3.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				pressButton(evt);
			}

		});

		ZSPanel.add(Button3);
		Button3.setBounds(0, 0, 5, 5);

		Button4.setBackground(new java.awt.Color(192, 192, 192));
		Button4.setFont(new Font(parent.fontString, java.awt.Font.PLAIN, 3 * parent.fontSize / 2));
		Button4.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.black, Color.black));
		Button4.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				pressButton(evt);
			}

		});

		ZSPanel.add(Button4);
		Button4.setBounds(0, 0, 5, 5);

		Button5.setBackground(new java.awt.Color(192, 192, 192));
		Button5.setFont(new Font(parent.fontString, java.awt.Font.PLAIN, 3 * parent.fontSize / 2));
		Button5.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.black, Color.black));
		Button5.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				pressButton(evt);
			}

		});

		ZSPanel.add(Button5);
		Button5.setBounds(0, 0, 5, 5);

		Button6.setBackground(new java.awt.Color(192, 192, 192));
		Button6.setFont(new Font(parent.fontString, java.awt.Font.PLAIN, 3 * parent.fontSize / 2));
		Button6.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.black, Color.black));
		Button6.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				pressButton(evt);
			}

		});

		ZSPanel.add(Button6);
		Button6.setBounds(0, 0, 5, 5);

		loesungsFeld1.setBackground(new Color(254, 254, 254));
		// Not editable, so its text changes only through pressButton, showFelder and the demo.
		loesungsFeld1.setEditable(false);
		loesungsFeld1.setFont(new Font(parent.fontString, java.awt.Font.BOLD, 3 * parent.fontSize / 2));
		loesungsFeld1.setHorizontalAlignment(JTextField.CENTER);
		loesungsFeld1.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, new java.awt.Color(0, 0, 0), new java.awt.Color(0, 0, 0)));
		ZSPanel.add(loesungsFeld1);
		loesungsFeld1.setBounds(0, 0, 4 , 18 );

		strahlFeld1.setBackground(new Color(254, 254, 254));
		strahlFeld1.setEditable(false);
		strahlFeld1.setFont(new Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize ));
		strahlFeld1.setHorizontalAlignment(JTextField.CENTER);
		// The start label is fixed at "0"; showFelder sets the middle and end labels for each
		// task.
		strahlFeld1.setText("0");
		strahlFeld1.setBorder(null);

		ZSPanel.add(strahlFeld1);
		strahlFeld1.setBounds(0, 0,  6,  14 );

		strahlFeld2.setBackground(new Color(254, 254, 254));
		strahlFeld2.setEditable(false);
		strahlFeld2.setFont(new Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize));
		strahlFeld2.setHorizontalAlignment(JTextField.CENTER);
		strahlFeld2.setBorder(null);

		ZSPanel.add(strahlFeld2);
		strahlFeld2.setBounds(0, 0,  0,  14);

		strahlFeld3.setBackground(new Color(254, 254, 254));
		strahlFeld3.setEditable(false);
		strahlFeld3.setFont(new Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize));
		strahlFeld3.setHorizontalAlignment(JTextField.CENTER);
		strahlFeld3.setBorder(null);

		ZSPanel.add(strahlFeld3);
		strahlFeld3.setBounds(0,0,  0,  14);

		markerLabel.setHorizontalAlignment(JLabel.CENTER);
		ZSPanel.add(markerLabel);
		markerLabel.setBounds(0,0,  0,  0);

		strich1.setBackground(new Color(0, 0, 0));
		ZSPanel.add(strich1);
		strich1.setBounds(0, 0, 0, 0);

		strich2.setBackground(new Color(0, 0, 0));
		ZSPanel.add(strich2);
		strich2.setBounds(0, 0,  0,  0);

		strich3.setBackground(new Color(0, 0, 0));
		ZSPanel.add(strich3);
		strich3.setBounds(0, 0,  0,  0);

		strich4.setBackground(new Color(0, 0, 0));
		ZSPanel.add(strich4);
		strich4.setBounds(0, 0,  0,  0);

		add(ZSPanel);
		ZSPanel.setBounds(0, 0,  0,  0);

		taskLabel.setBackground(new java.awt.Color(255, 255, 204));
		taskLabel.setFont(new Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize - parent.smallSize));
		taskLabel.setForeground(new Color(0, 133, 103));
		taskLabel.setText("Zahlenstrich");
		add(taskLabel);
		taskLabel.setBounds(0, 0, 58, 14);

		userLabel.setFont(new Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize));
		add(userLabel);
		userLabel.setBounds(0, 0,  0,  0);

		// pack() sizes the dialog from its contents, but the constructor's later setBounds
		// overrides that size with the full screen.
		pack();
	}

	private void exitForm(java.awt.event.WindowEvent evt) {
	}

	/** Startet den Task-Timer */
	public void startTimer() {
		// Each call runs a single step of run() on a fresh thread; taskrun is set before start so
		// that presses are ignored until the step makes a task visible.
		Thread timer = new Thread(this);
		taskrun = true;
		timer.start();
	}

	/**
	 * Performs one step per thread: the demo while demoflag is true, otherwise either the setup of
	 * task taskcount or the end of the module.
	 */
	public void run() {
		try {
			// The demo shows task index 0 (range 10/20, marker at 2) and ends by enabling the
			// start button.
			if (demoflag) {// Erklärung des Tasks
				hideFelder();
				demoLabel.setVisible(true);
				MausTastaturKontrolle mtk = new MausTastaturKontrolle();
				// With taskrun true, pressButton ignores any click made during the demo, so the
				// demo leaves no results.
				taskrun = true;
				showFelder();
				countDownSound = new SoundPlay("/ixmetro/wav/Modul_2ZS/2ZS01.wav");
				java.lang.Thread.sleep(500);
				countDownSound.start();
				// Waits 20 seconds for the explanation sound before the simulated answer.
				java.lang.Thread.sleep(20000);
				if (countDownSound != null) {
					countDownSound.stop();
					countDownSound=null;
				}
				PointerInfo mousepos=MouseInfo.getPointerInfo();
				// Moves the pointer from its current position to a target point left of the screen
				// centre, ahead of the simulated press.
				mtk.MausSpur(mousepos.getLocation().x,mousepos.getLocation().y,parent.maxWidth / 2 - 6 * parent.fontSize , parent.maxHeight / 2 - 5 * parent.fontSize + parent.labelHeight);
				mousepos=null;
				java.lang.Thread.sleep(500);
				mtk.MausTasteRunter();
				// The demo answer "2" matches the demo marker position aufgaben[0] and is written
				// directly into the field.
				loesungsFeld1.setText("2");
				mtk.MausTasteHoch();
				if (countDownSound != null) {
					countDownSound.stop();
					countDownSound=null;
				}
				java.lang.Thread.sleep(1000);
				hideFelder();
				countDownSound = new SoundPlay("/ixmetro/wav/Allgemein/los.wav");
				countDownSound.start();
				java.lang.Thread.sleep(2000);
				mousepos=MouseInfo.getPointerInfo();
				mtk.MausSpur(mousepos.getLocation().x,mousepos.getLocation().y,parent.maxWidth / 2 , parent.maxHeight / 2 +parent.labelHeight);
				mousepos=null;
				java.lang.Thread.sleep(3000);
				if (countDownSound!=null) {
					countDownSound.stop();
					countDownSound=null;
				}
				// Clearing demoflag makes the next startTimer call, from startModul, run the task
				// branch.
				demoflag = false;
				startButton.setVisible(true);
			} else {
				// Runs tasks 1 to 7 while the elapsed time stays under 150000 ms; the limit is
				// checked only here, when a step begins, and this guard also keeps showFelder
				// within the eight rows of task data (indices 0 to 7).
				if ((taskcount <= anzTasks) && ((System.currentTimeMillis() - beginModulTime < maxModulTime))) {
					java.lang.Thread.sleep(500);
					hideFelder();
					java.lang.Thread.sleep(1000);
					// Before task 4 a pause sound separates the first block (tasks 1–3) from the
					// second (tasks 4–7).
					if (taskcount == 4) // Pause nach 3 Aufgaben
					{
						countDownSound = new SoundPlay("/ixmetro/wav/Modul_2ZS/2ZS06.wav");
						java.lang.Thread.sleep(500);
						countDownSound.start();
						java.lang.Thread.sleep(5000);
						if (countDownSound != null) {
							countDownSound.stop();
							countDownSound=null;
						}
						// Adds the 500 ms and 5000 ms pause sleeps to the start time so the pause
						// does not count against the limit.
						beginModulTime = beginModulTime + 5500;
					}
					showFelder();
					// Likewise excludes the 500 ms and 1000 ms sleeps above from the module time.
					beginModulTime = beginModulTime + 1500;
					// Response times measured in pressButton start from the moment the task
					// becomes visible.
					beginTaskTime = java.lang.System.currentTimeMillis();
					// Opens the task for answers; pressButton accepts exactly one press before
					// setting taskrun again.
					taskrun = false;
				} else { // Modul beenden
					// Reached after task 7 is answered (taskcount 8) or once the time limit is
					// found exceeded at a task change.
					hideFelder();
					speicherWerte();
					finishButton.setVisible(true);
					java.lang.Thread.sleep(2000);
					// The list dialog is modal, so setVisible(true) on it returns only after it is
					// hidden; this dialog is hidden and disposed only after that.
					parent.modulDialog=new ModulListeDialog(parent,true);
					parent.outTimer.lastAction();
					parent.modulDialog.setVisible(true);
					setVisible(false);
					dispose();
				}
			}
		} catch (InterruptedException e) {
			// Any interruption of a sleep is logged and ends the whole application.
			Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Prozessfehler 007!", e);
			java.lang.System.exit(0);
		}
	}

	/**
	 * Switches the background colours to near-white, sets taskcount to 1, sets the time-limit
	 * baseline and starts the thread that prepares task 1.
	 */
	private void startModul(java.awt.event.ActionEvent evt) {
		parent.outTimer.lastAction();
		demoLabel.setVisible(false);
		userLabel.setBackground(new Color(254, 254, 254));
		taskLabel.setBackground(new Color(254, 254, 254));
		versionLabel.setBackground(new Color(254, 254, 254));
		lizenzLabel.setBackground(new Color(254, 254, 254));
		logoLabel.setIcon(new ImageIcon(getClass().getResource("/birte2/images/navigation/BIRTELogo" + parent.picSize + ".gif")));
		ZSPanel.setBackground(new Color(254, 254, 254));
		setBackground(new Color(254, 254, 254));
		taskcount = 1;
		startButton.setVisible(false);
		beginModulTime = java.lang.System.currentTimeMillis(); // Aktuelle
																// Zeit der Zeitbegrenzung
																// zuweisen
		startTimer(); // Aufgabe 1 starten
	}

	private void beendeModul(java.awt.event.ActionEvent evt) {
	}

	// Antwort Button gedrückt
	private void pressButton(java.awt.event.ActionEvent evt) {
		// zeitCut holds the answer time in ms. zeitCutIndex holds its time class, from 1 to 5.
		long zeitCut=0;
		long zeitCutIndex=0;
		// Presses while a task is being prepared, or during the demo, are ignored.
		if (!taskrun) {
			parent.outTimer.lastAction();
			// Appends a record "<task;answer;ms>", for example "<1;15;4200>" for answering 15 in
			// task 1 after 4.2 s.
			loesungString.append("<");
			loesungString.append(taskcount);
			loesungString.append(";");
			// The action command holds the button's number as text, as set by showFelder.
			int eingabeZahl = Integer.parseInt(evt.getActionCommand());
			loesungString.append(eingabeZahl);
			loesungString.append(";");
			zeitCut = java.lang.System.currentTimeMillis() - beginTaskTime;
			loesungString.append(zeitCut);
			loesungString.append(">");
			loesungsFeld1.setText(evt.getActionCommand());
			// Starts at 7, so after the module it holds the number of tasks left unanswered.
			nichtBearbeitet--;
			// For tasks 1 to 7, loesung holds the same value as aufgaben, so the correct answer is
			// the number the marker points at.
			if (eingabeZahl == loesung[taskcount]) {
				loeswerte[taskcount]=2;
				richtigeLoesung++;
				// Correct answers are counted per block: tasks 1–3 in slot 0, tasks 4–7 in slot 1.
				if (taskcount<4) modulLoesungen[0]++;
				else modulLoesungen[1]++;
			} 
			else {
				loeswerte[taskcount]=1;
				// fehlerKat rows are ascending (answer, category) pairs, so the scan stops once a
				// pair's answer exceeds the input; example: task 1, answer 2 passes pair (1,12),
				// matches (2,12) and increments category 12, then stops at 5.
				for (int ii=0;ii<fehlerKat[taskcount].length/2 && eingabeZahl>=fehlerKat[taskcount][2*ii];ii++) {
					if (eingabeZahl==fehlerKat[taskcount][2*ii]) {
						fehlerKatZaehler[fehlerKat[taskcount][2*ii+1]]++;
						}
					}
			} 	
			// Einordnung der Antwortzeit in die Zeitklassen 1-5 anhand der Grenzwerte der Aufgabe
			zeitCutIndex=5;
			// Takes the first limit the time does not exceed; example for task 1 with limits 4531,
			// 5953, 8422, 12514 and 6000 ms: the first two fail and 8422 gives class 3, while
			// times above 12514 stay class 5.
			for (int ii=0;ii<4 && zeitCutIndex==5;ii++) {
				if (zeitCut<=zeitCutsIntervalle[taskcount][ii]) zeitCutIndex=ii+1;
			}
			// Sums the time classes over answered tasks; speicherWerte divides this sum by the
			// answered count.
			ZZS_T+=zeitCutIndex;
			// Advancing taskcount before starting the thread makes run() prepare the next task, or
			// end the module after task 7.
			taskcount++;
			taskrun = true;
			startTimer();
		}
	}

	/**
	 * Standalone start on the event thread, using the MainFrame instance as parent.
	 */
	public static void main(String args[]) {
		java.awt.EventQueue.invokeLater(new Runnable() {

			public void run() {
				new ModulZSDialog(MainFrame.getInstance(),true).setVisible(true);
			}

		});
	}

	private void showFelder() {
		// Task t uses the six button numbers at zahlensixtuple[6*t] to [6*t+5] as both label and
		// action command.
		Button1.setActionCommand(zahlensixtuple[6*taskcount+0]);
		Button2.setActionCommand(zahlensixtuple[6*taskcount+1]);
		Button3.setActionCommand(zahlensixtuple[6*taskcount+2]);
		Button4.setActionCommand(zahlensixtuple[6*taskcount+3]);
		Button5.setActionCommand(zahlensixtuple[6*taskcount+4]);
		Button6.setActionCommand(zahlensixtuple[6*taskcount+5]);
		Button1.setText(zahlensixtuple[6*taskcount+0]);
		Button2.setText(zahlensixtuple[6*taskcount+1]);
		Button3.setText(zahlensixtuple[6*taskcount+2]);
		Button4.setText(zahlensixtuple[6*taskcount+3]);
		Button5.setText(zahlensixtuple[6*taskcount+4]);
		Button6.setText(zahlensixtuple[6*taskcount+5]);
		// The marker x is aufgaben*100/end value percent of the line, centred by 6*abs; example
		// task 1: 15*100/20 = 75, giving startp+75*abs-6*abs, and the answer field below uses the
		// same x.
		markerLabel.setBounds(startp+aufgaben[taskcount]*100/Integer.parseInt(zahlenbereich[2*taskcount+1])*abs-6*abs, 29 * parent.fontSize / 2, 12*abs, 3*parent.fontSize+2*strbr);
		loesungsFeld1.setBounds(startp+aufgaben[taskcount]*100/Integer.parseInt(zahlenbereich[2*taskcount+1])*abs-6*abs, 12 * parent.fontSize, 12*abs, 12*abs);
		loesungsFeld1.setText("");
		// zahlenbereich holds a (middle, end) pair per task at indices 2*t and 2*t+1.
		strahlFeld2.setText(zahlenbereich[2*taskcount+0]);
		strahlFeld3.setText(zahlenbereich[2*taskcount+1]);
		markerLabel.setVisible(true);
		loesungsFeld1.setVisible(true);
		strahlFeld1.setVisible(true);
		strahlFeld2.setVisible(true);
		strahlFeld3.setVisible(true);
		Button1.setVisible(true);
		Button2.setVisible(true);
		Button3.setVisible(true);
		Button4.setVisible(true);
		Button5.setVisible(true);
		Button6.setVisible(true);
		strich1.setVisible(true);
		strich2.setVisible(true);
		strich3.setVisible(true);
		strich4.setVisible(true);	
	}

	/**
	 * Hides every task component in the panel; the labels outside the panel stay visible.
	 */
	private void hideFelder() {
		markerLabel.setVisible(false);
		Button1.setVisible(false);
		Button2.setVisible(false);
		Button3.setVisible(false);
		Button4.setVisible(false);
		Button5.setVisible(false);
		Button6.setVisible(false);
		strich1.setVisible(false);
		strich2.setVisible(false);
		strich3.setVisible(false);
		strich4.setVisible(false);
		loesungsFeld1.setVisible(false);
		strahlFeld1.setVisible(false);
		strahlFeld2.setVisible(false);
		strahlFeld3.setVisible(false);
	}

	/**
	 * Writes the log string for module 3, then reopens the database with the module list to set
	 * the module's completion flag; any failure is logged and ends the application.
	 */
	public void speicherWerte () {
			try {
					dataBase = new BirteDataBase(parent.userData[0]); 
			} 
			catch (Exception ex) {
				Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0]+ ") 003!", ex);
				java.lang.System.exit(0);
			}
			try {
				// Joins the counters of error categories 1 to 26 with ':'; index 0 is not written.
				String fehlerKatString=""+fehlerKatZaehler[1]; 
				for (int i=2;i<27;i++) {
					fehlerKatString=fehlerKatString+":"+fehlerKatZaehler[i];
				}
				// Per-task results 1 to 7, each 0 (unanswered), 1 (wrong) or 2 (right), joined
				// with 'v', for example "2v1v2v0v0v0v0".
				StringBuilder loesString = new StringBuilder("");
				loesString.append(loeswerte[1]);
				for (int i=2;i<=anzTasks;i++) {
					loesString.append("v");loesString.append(loeswerte[i]);
				}
				// Prepends the summary: categories, unanswered count, correct total, the two block
				// totals, the mean time class and the per-task results; example: 5 answered tasks
				// with a class sum of 12 give 12/5.0 = 2.4.
				loesungString.insert(0, "<"+fehlerKatString+":"+nichtBearbeitet+":"+richtigeLoesung+":"+modulLoesungen[0]+":"+modulLoesungen[1]+":"+(ZZS_T/(7.0-nichtBearbeitet))+":"+loesString+">");
				fehlerKatString=null;
				dataBase.speicherEingaben(parent.userData[0], loesungString.toString(), 3); //persNr und Logfile
			} 
			catch (Exception ex) {
				Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0]+ ") 003!", ex);
				java.lang.System.exit(0);
			}
			// The first connection is closed before a second one is opened with the module list.
			dataBase.closeDB();
			try {
				dataBase = new BirteDataBase(parent.userData[0],parent.modulListe); 
			} 
			catch (Exception ex) {
				Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0]+ ") 004!", ex);
				java.lang.System.exit(0);
			}
			try {
				// Four or more unanswered tasks set the warning variant of the completion flag
				// instead of the plain one.
				if (nichtBearbeitet>=4) dataBase.setzeModulFlagWarn(parent.userData, 3); //Modul abgeschlossen markieren
				else dataBase.setzeModulFlag(parent.userData, 3);
			} 
			catch (Exception ex) {
				Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0]+ ") 003!", ex);
				java.lang.System.exit(0);
			}
			dataBase.closeDB();
		}
	
	/**
	 * Starts true, so the first run() call plays the demo.
	 */
	private Boolean demoflag = true; // Flag für DemoTaks
	private MainFrame parent; // Elternelement
	private SoundPlay countDownSound;
	/**
	 * True whenever no task is open for an answer; pressButton records nothing while it is set.
	 */
	private Boolean taskrun = false; // Läuft Task ?
	/**
	 * 0 during the demo, 1 to 7 while tasks run, 8 after the last answer.
	 */
	private int taskcount = 0; // Aktuelle Aufgabennummer
	private long beginTaskTime; // Beginn des Tasks
	private long beginModulTime; // Beginn des Moduls
	private int maxModulTime = 150000; // Maximale Dauer 2 1/2 Minuten
	/**
	 * Marker value per task index 0 to 7, given within that task's range; index 0 is the demo
	 * task.
	 */
	private int[] aufgaben={2,15,6,18,10,40,72,85}; // Markierungsposition innerhalb des Zahlenbereichs
	/**
	 * (middle, end) label pairs per task; the end value is also the divisor for the marker's
	 * percent position.
	 */
	private String[] zahlenbereich={"10","20","10","20","10","20","10","20","50","100","50","100","50","100","50","100"};
	/**
	 * Six button numbers per task, 48 entries for task indices 0 to 7.
	 */
	private String[] zahlensixtuple={"1","2","5","11","12","15","1","2","5","11","12","15","3","6","9","14","16","18","3","6","9","14","16","18",
			                "1","4","10","25","40","49","1","4","10","25","40","49","51","53","61","72","85","98","51","53","61","72","85","98"};
	private BirteDataBase dataBase;
	/**
	 * Collects one "<task;answer;ms>" record per answer; speicherWerte prepends the summary.
	 */
	private StringBuilder loesungString = new StringBuilder("");
	private int anzTasks = 7;
	private JLabel demoLabel;
	private JLabel logoLabel;
	private JLabel versionLabel;
	private JLabel lizenzLabel;
	private int nichtBearbeitet=anzTasks; // Zähler für nicht bearbeitete Aufgaben
	private int richtigeLoesung=0; // Zähler für richtige Antworten
	/**
	 * Correct answer per task; indices 0 and 8 are not used by tasks.
	 */
	private int[] loesung={0,15,6,18,10,40,72,85,0}; // Zulässige richtige Lösungen
	/**
	 * Per-task result, 0 unanswered, 1 wrong, 2 right; only indices 1 to 7 are saved.
	 */
	private int[] loeswerte={0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
	private long ZZS_T=0; // Summe der Zeitklassen
	private int[] modulLoesungen={0,0}; // Zähler für richtige Antworten je Aufgabenblock
	/**
	 * Counters per error category, indexed by the category numbers in fehlerKat; slots 1 to 26 are
	 * saved.
	 */
	private int[] fehlerKatZaehler={0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
	/**
	 * Four ascending upper limits in ms per task for time classes 1 to 4; row 0 belongs to the
	 * demo and is never used for scoring.
	 */
	private double[][] zeitCutsIntervalle={{0,0,0,0},{4531,5953,8422,12514},{3955,5560,7539,11390.5},{3047,3890,4969,7171},
			      {4516,5750,7200,10031},{3859,5531,7375,11507},{3766,5625,7963,12007},{2625,3766,5172,8218}};
	// Je Aufgabe Paare aus falscher Antwort und Fehlerkategorie
	private int[][] fehlerKat={{0,0},{1,12,2,12,5,12,11,12,12,11},{3,11,9,11,14,12,16,12,18,12},{3,12,6,12,9,12,14,12,16,11},
			                   {1,12,4,11,25,11,40,12,49,12},{1,12,4,12,10,12,25,11,49,11},
			                   {51,12,53,12,61,11,85,11,98,12},{51,12,53,12,61,12,72,11,98,11}};

}

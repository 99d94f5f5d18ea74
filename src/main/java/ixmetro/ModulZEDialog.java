/*
 * Runs one timed test module in a full-screen, undecorated dialog. Each task shows six numbers in
 * a row with five clickable circles between them, and the user picks one circle per task. The
 * constructor lays out the components using sizes read from MainFrame, then starts a background
 * thread. That thread's run method first plays a narrated demo; after the start button is pressed
 * it presents tasks one at a time. Each release on a circle scores the answer in Released,
 * advances aufgabenZaehler and starts run again. When six tasks are done or the time limit has
 * passed, speicherWerte writes the results to BirteDataBase and the dialog hands over to
 * ModulListeDialog.
 */
package ixmetro;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Implements Runnable so that each timed step, with its sleeps and sounds, runs on a thread of its
 * own. The state fields are shared between that thread and the mouse handlers, and taskrun decides
 * which side may act.
 */
public final class ModulZEDialog extends Dialog implements Runnable{

   private static final long serialVersionUID = 1L;

/**
   * Creates new form Spielstein
   */
  public ModulZEDialog(MainFrame parent, boolean modal) {
     super(parent, modal);
     // Stored before initComponents runs, because that method and every bounds computation below
     // read sizes, fonts and image suffixes from parent.
     this.parent = parent;
     ImageIcon grauPic = new ImageIcon (getClass().getResource("/ixmetro/images/navigation/grau-"+parent.picSize+".gif"));
     ImageIcon gruenPic = new ImageIcon (getClass().getResource("/ixmetro/images/navigation/gruen-"+parent.picSize+".gif"));
     initComponents();
     versionLabel = new JLabel();
     versionLabel.setHorizontalAlignment(SwingConstants.CENTER);
     versionLabel.setFont(new Font(parent.fontString, Font.PLAIN, parent.fontSize-parent.smallSize));
     versionLabel.setBackground(new java.awt.Color(255, 255, 204));
     // (maxWidth+mainWidth)/2 is the right edge of the centred main area, so this label sits just
     // to its right. For example, maxWidth 1280 and mainWidth 1000 give an edge at 1140, before
     // the distance and font offsets are added.
     versionLabel.setBounds((parent.maxWidth+parent.mainWidth)/2+5*parent.distance+3*parent.fontSize, (parent.maxHeight-parent.mainHeight)/2, 6*parent.fontSize, parent.labelHeight);
     versionLabel.setText(parent.birteVersion);
     add(versionLabel);
     lizenzLabel = new JLabel();
     lizenzLabel.setHorizontalAlignment(SwingConstants.CENTER);
     lizenzLabel.setFont(new Font(parent.fontString, Font.PLAIN, parent.fontSize));
     lizenzLabel.setBackground(new java.awt.Color(255, 255, 204));
     // Placed below the main area and widened by 3*fontSize on each side, so it can hold text
     // wider than the panel.
     lizenzLabel.setBounds((parent.maxWidth-parent.mainWidth)/2-3*parent.fontSize, (parent.maxHeight+parent.mainHeight)/2+parent.labelHeight+parent.fontSize, parent.mainWidth+6*parent.fontSize, parent.labelHeight);
     lizenzLabel.setText(parent.lizenzText);
     add(lizenzLabel);
     logoLabel = new JLabel();
     logoLabel.setBackground(new java.awt.Color(255, 255, 255));
     logoLabel.setHorizontalAlignment(SwingConstants.CENTER);
     logoLabel.setVerticalAlignment(SwingConstants.TOP);
     logoLabel.setFocusable(false);
     logoLabel.setHorizontalTextPosition(SwingConstants.LEFT);
     logoLabel.setIcon(new ImageIcon(getClass().getResource("/birte2/images/navigation/BIRTELogo"+parent.picSize+"-g.gif")));
     // Same x and width as versionLabel but 4*fontSize higher, so the logo stands directly above
     // the version text.
     logoLabel.setBounds((parent.maxWidth+parent.mainWidth)/2+5*parent.distance+3*parent.fontSize, (parent.maxHeight-parent.mainHeight)/2-4*parent.fontSize, 6*parent.fontSize, 4*parent.fontSize);
     add(logoLabel);
     demoLabel = new JLabel();
     demoLabel.setHorizontalAlignment(SwingConstants.CENTER);
     demoLabel.setBackground(new java.awt.Color(255, 255, 204));
     // Takes the two label heights directly above the top of the main area, above userLabel.
     demoLabel.setBounds((parent.maxWidth-parent.mainWidth)/2+parent.distance, (parent.maxHeight-parent.mainHeight)/2-2*parent.labelHeight, parent.mainWidth-2*parent.distance, 2*parent.labelHeight);
     demoLabel.setFont(new Font(parent.fontString, Font.BOLD, 2*parent.fontSize));
     demoLabel.setText("Erklärung der Aufgabe");
     demoLabel.setVisible(true);
     add(demoLabel);
     userLabel.setBackground(new java.awt.Color(255, 255, 204));
     userLabel.setBounds((parent.maxWidth-parent.mainWidth)/2+parent.distance, (parent.maxHeight-parent.mainHeight)/2, parent.mainWidth-2*parent.distance, parent.labelHeight+parent.smallSize/2);
     userLabel.setText(parent.userName);
     // The dialog starts at (0,0) and covers the full area, so positions inside it equal the
     // screen positions that run uses when it moves the pointer in the demo.
     setBounds(0, 0, parent.maxWidth, parent.maxHeight);
     // ZEPanel is centred but shifted down by userLabel's height (labelHeight+smallSize/2), so the
     // user name sits on top of the panel.
     ZEPanel.setBounds((parent.maxWidth-parent.mainWidth)/2, (parent.maxHeight-parent.mainHeight)/2+parent.labelHeight+parent.smallSize/2, parent.mainWidth, parent.mainHeight);
     taskLabel.setBounds((parent.maxWidth-parent.mainWidth)/2+parent.mainWidth+parent.distance, (parent.maxHeight-parent.mainHeight)/2+parent.mainHeight-3*parent.distance/2+parent.smallSize/2, 15*parent.fontSize, parent.labelHeight);
     
     int breite=parent.fontSize;
     // Numbers are 3*fontSize wide at steps of 5*fontSize, and circles fill the 2*fontSize gaps,
     // so the row spans 28*fontSize, centred inside the panel border. With mainWidth 1000,
     // distance 20 and fontSize 20: (1000-40-560)/2 = 200, so Label1 covers x 200–260, Kreis1
     // 260–300 and Label2 300–360.
     Label1.setBounds((parent.mainWidth-2*parent.distance-28*breite)/2+0*parent.fontSize, (parent.mainHeight-2*parent.distance-12*breite)/2, 3*parent.fontSize, 3*parent.fontSize);
     Label2.setBounds((parent.mainWidth-2*parent.distance-28*breite)/2+5*parent.fontSize, (parent.mainHeight-2*parent.distance-12*breite)/2, 3*parent.fontSize, 3*parent.fontSize);
     Label3.setBounds((parent.mainWidth-2*parent.distance-28*breite)/2+10*parent.fontSize, (parent.mainHeight-2*parent.distance-12*breite)/2, 3*parent.fontSize, 3*parent.fontSize);
     Label4.setBounds((parent.mainWidth-2*parent.distance-28*breite)/2+15*parent.fontSize, (parent.mainHeight-2*parent.distance-12*breite)/2, 3*parent.fontSize, 3*parent.fontSize);
     Label5.setBounds((parent.mainWidth-2*parent.distance-28*breite)/2+20*parent.fontSize, (parent.mainHeight-2*parent.distance-12*breite)/2, 3*parent.fontSize, 3*parent.fontSize);
     Label6.setBounds((parent.mainWidth-2*parent.distance-28*breite)/2+25*parent.fontSize, (parent.mainHeight-2*parent.distance-12*breite)/2, 3*parent.fontSize, 3*parent.fontSize);
     // The fontSize/2 drop centres each circle, 2*fontSize tall, against the 3*fontSize tall
     // number boxes.
     Kreis1.setBounds((parent.mainWidth-2*parent.distance-28*breite)/2+3*parent.fontSize, (parent.mainHeight-2*parent.distance-12*breite)/2+parent.fontSize/2, 2*parent.fontSize, 2*parent.fontSize);
     Kreis2.setBounds((parent.mainWidth-2*parent.distance-28*breite)/2+8*parent.fontSize, (parent.mainHeight-2*parent.distance-12*breite)/2+parent.fontSize/2, 2*parent.fontSize, 2*parent.fontSize);
     Kreis3.setBounds((parent.mainWidth-2*parent.distance-28*breite)/2+13*parent.fontSize, (parent.mainHeight-2*parent.distance-12*breite)/2+parent.fontSize/2, 2*parent.fontSize, 2*parent.fontSize);
     Kreis4.setBounds((parent.mainWidth-2*parent.distance-28*breite)/2+18*parent.fontSize, (parent.mainHeight-2*parent.distance-12*breite)/2+parent.fontSize/2, 2*parent.fontSize, 2*parent.fontSize);
     Kreis5.setBounds((parent.mainWidth-2*parent.distance-28*breite)/2+23*parent.fontSize, (parent.mainHeight-2*parent.distance-12*breite)/2+parent.fontSize/2, 2*parent.fontSize, 2*parent.fontSize);

     ZEPanel.setBackground(new java.awt.Color(254, 254, 254));
     // The ear icon sits right of and below the panel centre and stays hidden until a sound prompt
     // is playing.
     ohrLabel.setBounds((parent.mainWidth-2*parent.distance)/2+4*parent.fontSize, (parent.mainHeight-2*parent.distance)/2+3*parent.fontSize, 5*parent.fontSize, 5*parent.fontSize);
     ohrLabel.setVisible(false);
     // startButton and finishButton share the same centred spot; the code only ever makes one of
     // them visible at a time.
     startButton.setBounds((parent.mainWidth-7*parent.fontSize)/2, (parent.mainHeight-parent.labelHeight)/2, 7*parent.fontSize, parent.labelHeight);
     startButton.setVisible(false);
     finishButton.setBounds((parent.mainWidth-7*parent.fontSize)/2, (parent.mainHeight-parent.labelHeight)/2, 7*parent.fontSize, parent.labelHeight);
     finishButton.setVisible(false);
     // demoflag starts true, so this first thread plays the demo.
     this.startTimer();
  }
  
  /**
   * Each call starts a fresh thread that runs run once. startTimer is called from the constructor,
   * startModul and Released, so those are the only ways the module moves forward.
   */
  public void startTimer(){
     Thread timer = new Thread(this);
     timer.start(); 
  }
  
  /**
   * Performs one step chosen by demoflag and aufgabenZaehler, then returns without looping. The
   * next step needs another startTimer call.
   */
  public void run(){
     try{
        // The demo uses aufgabenZaehler 0, which shows row 0 of aufgaben.
        if (demoflag) {
           demoLabel.setVisible(true);
           MausTastaturKontrolle mtk = new MausTastaturKontrolle();
           showFelder();
           countDownSound = new SoundPlay("/ixmetro/wav/Modul_2ZE/2ZE01.wav");
           // Each narration is started and the thread then sleeps a fixed time before stopping it,
           // so these sleep lengths decide how long each sound may play.
           countDownSound.start();
           Thread.sleep(7000);
           if (countDownSound != null) {
              countDownSound.stop();
              countDownSound = null;
           }
           countDownSound = new SoundPlay("/ixmetro/wav/Modul_2ZE/2ZE02.wav");
           countDownSound.start();
           Thread.sleep(9000);
           if (countDownSound != null) {
              countDownSound.stop();
              countDownSound = null;
           }
           countDownSound = new SoundPlay("/ixmetro/wav/Modul_2ZE/2ZE03.wav");
           countDownSound.start();
           // The ear icon is shown for the first 2 s of the third narration, and the thread then
           // waits 7 s more.
           ohrLabel.setVisible(true);
           Thread.sleep(2000);
           ohrLabel.setVisible(false);
           Thread.sleep(7000);
           java.awt.PointerInfo mousepos = java.awt.MouseInfo.getPointerInfo();
           // The target x is the panel's left edge plus the row offset plus 9*fontSize, the
           // horizontal centre of Kreis2, which starts at 8*fontSize and is 2*fontSize wide. The y
           // value adds 2*fontSize and labelHeight to the row top, which lands inside Kreis2's
           // vertical span.
           mtk.MausSpur(mousepos.getLocation().x, mousepos.getLocation().y,(parent.maxWidth-parent.mainWidth)/2+(parent.mainWidth-2*parent.distance-28*parent.fontSize)/2+9*parent.fontSize, (parent.maxHeight-parent.mainHeight)/2+(parent.mainHeight-2*parent.distance-12*parent.fontSize)/2+4*parent.fontSize/2+parent.labelHeight);
           mousepos = null;
           Thread.sleep(500);
           mtk.MausTasteRunter();
           // Pressed and Released ignore input while taskrun is true, and taskrun stays true from
           // construction until the first real task is shown. The demo therefore sets the green
           // icon itself instead of relying on the simulated click.
           Kreis2.setIcon(new ImageIcon (getClass().getResource("/ixmetro/images/navigation/gruen-"+parent.picSize+".gif")));
           mtk.MausTasteHoch();
           if (countDownSound != null) {
              countDownSound.stop();
              countDownSound = null;
           }
           countDownSound = new SoundPlay("/ixmetro/wav/Modul_2ZE/2ZE04.wav");
           countDownSound.start();
           Thread.sleep(5500);
           hideFelder();
           mousepos = java.awt.MouseInfo.getPointerInfo();
           // Moves the pointer to the centre of the screen area, where startButton is about to
           // appear.
           mtk.MausSpur(mousepos.getLocation().x, mousepos.getLocation().y, parent.maxWidth/2, parent.maxHeight/2+parent.labelHeight);
           mousepos = null;
           Thread.sleep(2000);
           if (countDownSound != null) {
              countDownSound.stop();
              countDownSound = null;
           }
           // The demo ends here; the next step comes only when startButton triggers startModul.
           startButton.setVisible(true);
        } else {
           // The limit is checked only when a new task would begin. A task already on screen waits
           // for a click with no timeout in this class. For real tasks aufgabenZaehler runs from 1
           // to anzTasks (6).
           if ((aufgabenZaehler<=anzTasks) && ((System.currentTimeMillis()-beginModulTime)<maxModulTime)) {
              // Hiding and showing with a second's pause on each side blanks the row briefly
              // between tasks.
              Thread.sleep(1000);
              hideFelder();
              Thread.sleep(1000);
              showFelder();
              if (countDownSound != null) {
                 countDownSound.stop();
                 countDownSound = null;
              }
              // The file name follows the task number, so task 3 plays 2ZE003.wav.
              countDownSound = new SoundPlay("/ixmetro/wav/Modul_2ZE/2ZE00" + String.valueOf(aufgabenZaehler) + ".wav");
              countDownSound.start();
              ohrLabel.setVisible(true);
              Thread.sleep(4000);
              // Adds back the 6000 ms slept in this branch (1000+1000+4000), so presentation time
              // does not count against maxModulTime. Over six tasks, 36 s are excluded.
              beginModulTime = beginModulTime+6000;
              ohrLabel.setVisible(false);
              // Response time is measured from here, after the ear disappears. taskrun is cleared
              // last, so clicks are accepted only once beginTaskTime is set.
              beginTaskTime=System.currentTimeMillis();
              taskrun=false;
           } else {
              // Results are saved before anything is hidden. The finish button then stays visible
              // for 2 s before the next dialog opens.
              speicherWerte();
              hideFelder();
              finishButton.setVisible(true);
                          
              Thread.sleep(2000);

              parent.modulDialog = new ModulListeDialog(parent, true);
              parent.outTimer.lastAction();
              parent.modulDialog.setVisible(true);
              this.setVisible(false);
              // This dialog is hidden and disposed only after the module list dialog has been
              // created and shown.
              this.dispose();
           }
        }
     } catch(InterruptedException e) {
          // An interrupted sleep logs the exception and ends the whole program.
          Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE,"Prozessfehler 007!",e);
          System.exit(0);
     }
  }  
  
  /**
   * This method is called from within the constructor to initialize the form.
   */
  private void initComponents() {
      // Creates and styles the components with small bounds; the constructor overwrites every size
      // afterwards, so initComponents must run before those setBounds calls.
      ZEPanel = new javax.swing.JPanel();
      startButton = new javax.swing.JButton();
      finishButton = new javax.swing.JButton();
      ohrLabel = new javax.swing.JLabel();
      Label1 = new javax.swing.JLabel();
      Label2 = new javax.swing.JLabel();
      Label3 = new javax.swing.JLabel();
      Label4 = new javax.swing.JLabel();
      Label5 = new javax.swing.JLabel();
      Label6 = new javax.swing.JLabel();
      Kreis1 = new javax.swing.JLabel();
      Kreis2 = new javax.swing.JLabel();
      Kreis3 = new javax.swing.JLabel();
      Kreis4 = new javax.swing.JLabel();
      Kreis5 = new javax.swing.JLabel();
      taskLabel = new javax.swing.JLabel();
      userLabel = new javax.swing.JLabel();

      setBackground(new java.awt.Color(255, 255, 204));
      setTitle("Spielstein");
      setUndecorated(true);
      addWindowListener(new java.awt.event.WindowAdapter() {
          public void windowClosing(java.awt.event.WindowEvent evt) {
              exitForm(evt);
          }
      });
      // With a null layout, every component in the dialog and in ZEPanel is placed only by
      // explicit setBounds.
      setLayout(null);

      ZEPanel.setBackground(new java.awt.Color(254, 254, 254));
      // The panel's rounded black border is distance/2 thick, which is why the row offsets
      // subtract 2*distance from mainWidth.
      ZEPanel.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0), parent.distance/2, true));
      ZEPanel.setFocusable(false);
      ZEPanel.setLayout(null);

      startButton.setBackground(new java.awt.Color(0, 153, 102));
      startButton.setFont(new java.awt.Font(parent.fontString, Font.BOLD, parent.fontSize-4));
      startButton.setForeground(new java.awt.Color(255, 255, 255));
      startButton.setText("Test starten");
      startButton.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
      startButton.setFocusable(false);
      startButton.setMaximumSize(new Dimension(8*parent.fontSize,parent.fontSize+6));
      startButton.setMinimumSize(new Dimension(8*parent.fontSize,parent.fontSize+6));
      startButton.setPreferredSize(new Dimension(8*parent.fontSize,parent.fontSize+6));
      startButton.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(java.awt.event.ActionEvent evt) {
              startModul(evt);
          }
      });

      ZEPanel.add(startButton);
      startButton.setBounds(0, 0, 35, 9);

      finishButton.setBackground(new java.awt.Color(255, 255, 255));
      finishButton.setFont(new java.awt.Font(parent.fontString, Font.BOLD, parent.fontSize-parent.smallSize));
      finishButton.setText("Prima");
      finishButton.setBorder(null);
      finishButton.setFocusPainted(false);
      finishButton.setFocusable(false);
      finishButton.setMaximumSize(new Dimension(8*parent.fontSize,parent.fontSize+6));
      finishButton.setMinimumSize(new Dimension(8*parent.fontSize,parent.fontSize+6));
      finishButton.setPreferredSize(new Dimension(8*parent.fontSize,parent.fontSize+6));
      finishButton.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(java.awt.event.ActionEvent evt) {
              // beendeModul has an empty body; the dialog closes itself from run about 2 s after
              // this button appears.
              beendeModul(evt);
          }
      });

      ZEPanel.add(finishButton);
      finishButton.setBounds(0, 0, 35, 9);

      ohrLabel.setIcon(new ImageIcon (getClass().getResource("/ixmetro/images/navigation/ohr-"+parent.picSize+".gif")));
      ZEPanel.add(ohrLabel);
      ohrLabel.setBounds(0, 0, 0, 0);

      Label1.setBackground(new java.awt.Color(254, 254, 254));
      Label1.setFont(new java.awt.Font(parent.fontString, Font.BOLD, 3*parent.fontSize/2));
      Label1.setHorizontalAlignment(SwingConstants.CENTER);
      Label1.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
      Label1.setFocusable(false);
      Label1.setHorizontalTextPosition(SwingConstants.CENTER);
      ZEPanel.add(Label1);
      Label1.setBounds(0, 0, 2, 2);

      Label2.setBackground(new java.awt.Color(254, 254, 254));
      Label2.setFont(new java.awt.Font(parent.fontString, Font.BOLD, 3*parent.fontSize/2));
      Label2.setHorizontalAlignment(SwingConstants.CENTER);
      Label2.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
      Label2.setHorizontalTextPosition(SwingConstants.CENTER);
      ZEPanel.add(Label2);
      Label2.setBounds(0, 0, 2, 2);

      Label3.setBackground(new java.awt.Color(254, 254, 254));
      Label3.setFont(new java.awt.Font(parent.fontString, Font.BOLD, 3*parent.fontSize/2));
      Label3.setHorizontalAlignment(SwingConstants.CENTER);
      Label3.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
      Label3.setHorizontalTextPosition(SwingConstants.CENTER);
      ZEPanel.add(Label3);
      Label3.setBounds(0, 0, 2, 2);

      Label4.setBackground(new java.awt.Color(254, 254, 254));
      Label4.setFont(new java.awt.Font(parent.fontString, Font.BOLD, 3*parent.fontSize/2));
      Label4.setHorizontalAlignment(SwingConstants.CENTER);
      Label4.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
      Label4.setHorizontalTextPosition(SwingConstants.CENTER);
      ZEPanel.add(Label4);
      Label4.setBounds(0, 0, 2, 2);

      Label5.setBackground(new java.awt.Color(254, 254, 254));
      Label5.setFont(new java.awt.Font(parent.fontString, Font.BOLD, 3*parent.fontSize/2));
      Label5.setHorizontalAlignment(SwingConstants.CENTER);
      Label5.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
      Label5.setHorizontalTextPosition(SwingConstants.CENTER);
      ZEPanel.add(Label5);
      Label5.setBounds(0, 0, 2, 2);

      Label6.setBackground(new java.awt.Color(254, 254, 254));
      Label6.setFont(new java.awt.Font(parent.fontString, Font.BOLD, 3*parent.fontSize/2));
      Label6.setHorizontalAlignment(SwingConstants.CENTER);
      Label6.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
      Label6.setHorizontalTextPosition(SwingConstants.CENTER);
      ZEPanel.add(Label6);
      Label6.setBounds(0, 0, 2, 2);

      Kreis1.setBackground(new java.awt.Color(254, 254, 254));
      Kreis1.setHorizontalAlignment(SwingConstants.CENTER);
      Kreis1.setIcon(new javax.swing.ImageIcon (getClass().getResource("/ixmetro/images/navigation/grau-"+parent.picSize+".gif")));
      Kreis1.setFocusable(false);
      Kreis1.setHorizontalTextPosition(SwingConstants.CENTER);
      // Released parses the names "1" to "5" as the chosen answer, so they must stay numeric and
      // match the values stored in loesung.
      Kreis1.setName("1");
      Kreis1.addMouseListener(new java.awt.event.MouseAdapter() {
          public void mousePressed(java.awt.event.MouseEvent evt) {
              Pressed(evt);
          }
          public void mouseReleased(java.awt.event.MouseEvent evt) {
              Released(evt);
          }
      });

      ZEPanel.add(Kreis1);
      Kreis1.setBounds(0, 0, 0, 0);

      Kreis2.setBackground(new java.awt.Color(254, 254, 254));
      Kreis2.setHorizontalAlignment(SwingConstants.CENTER);
      Kreis2.setIcon(new javax.swing.ImageIcon (getClass().getResource("/ixmetro/images/navigation/grau-"+parent.picSize+".gif")));
      Kreis2.setFocusable(false);
      Kreis2.setHorizontalTextPosition(SwingConstants.CENTER);
      Kreis2.setName("2");
      Kreis2.addMouseListener(new java.awt.event.MouseAdapter() {
          public void mousePressed(java.awt.event.MouseEvent evt) {
              Pressed(evt);
          }
          public void mouseReleased(java.awt.event.MouseEvent evt) {
              Released(evt);
          }
      });

      ZEPanel.add(Kreis2);
      Kreis2.setBounds(0, 0, 0, 0);

      Kreis3.setBackground(new java.awt.Color(254, 254, 254));
      Kreis3.setHorizontalAlignment(SwingConstants.CENTER);
      Kreis3.setIcon(new javax.swing.ImageIcon (getClass().getResource("/ixmetro/images/navigation/grau-"+parent.picSize+".gif")));
      Kreis3.setFocusable(false);
      Kreis3.setHorizontalTextPosition(SwingConstants.CENTER);
      Kreis3.setName("3");
      Kreis3.addMouseListener(new java.awt.event.MouseAdapter() {
          public void mousePressed(java.awt.event.MouseEvent evt) {
              Pressed(evt);
          }
          public void mouseReleased(java.awt.event.MouseEvent evt) {
              Released(evt);
          }
      });

      ZEPanel.add(Kreis3);
      Kreis3.setBounds(0, 0, 0, 0);

      Kreis4.setBackground(new java.awt.Color(254, 254, 254));
      Kreis4.setHorizontalAlignment(SwingConstants.CENTER);
      Kreis4.setIcon(new javax.swing.ImageIcon (getClass().getResource("/ixmetro/images/navigation/grau-"+parent.picSize+".gif")));
      Kreis4.setFocusable(false);
      Kreis4.setHorizontalTextPosition(SwingConstants.CENTER);
      Kreis4.setName("4");
      Kreis4.addMouseListener(new java.awt.event.MouseAdapter() {
          public void mousePressed(java.awt.event.MouseEvent evt) {
              Pressed(evt);
          }
          public void mouseReleased(java.awt.event.MouseEvent evt) {
              Released(evt);
          }
      });

      ZEPanel.add(Kreis4);
      Kreis4.setBounds(0, 0, 0, 0);

      Kreis5.setBackground(new java.awt.Color(254, 254, 254));
      Kreis5.setHorizontalAlignment(SwingConstants.CENTER);
      Kreis5.setIcon(new javax.swing.ImageIcon (getClass().getResource("/ixmetro/images/navigation/grau-"+parent.picSize+".gif")));
      Kreis5.setFocusable(false);
      Kreis5.setHorizontalTextPosition(SwingConstants.CENTER);
      Kreis5.setName("5");
      Kreis5.addMouseListener(new java.awt.event.MouseAdapter() {
          public void mousePressed(java.awt.event.MouseEvent evt) {
              Pressed(evt);
          }
          public void mouseReleased(java.awt.event.MouseEvent evt) {
              Released(evt);
          }
      });

      ZEPanel.add(Kreis5);
      Kreis5.setBounds(0, 0, 0, 0);

      add(ZEPanel);
      ZEPanel.setBounds(0, 0, 0, 0);

      taskLabel.setBackground(new java.awt.Color(255, 255, 204));
      taskLabel.setFont(new java.awt.Font(parent.fontString, Font.BOLD, parent.fontSize-parent.smallSize));
      taskLabel.setForeground(new java.awt.Color(0, 133, 103));
      taskLabel.setText("Zahlen einordnen");
      add(taskLabel);
      taskLabel.setBounds(0, 0, 83, 14);

      userLabel.setFont(new java.awt.Font(parent.fontString, Font.BOLD, parent.fontSize));
      add(userLabel);
      userLabel.setBounds(0, 0, 0, 0);

  }
  
  /**
   * Empty, so a window-closing event leaves the dialog open; it ends only through the last branch
   * of run.
   */
  private void exitForm(java.awt.event.WindowEvent evt) {
  }
    
	/**
	 * Hides all six numbers and five circles; run calls this between tasks and at the end.
	 */
	private void hideFelder(){
		Label1.setVisible(false);
		Label2.setVisible(false);
		Label3.setVisible(false);
		Label4.setVisible(false);
		Label5.setVisible(false);
		Label6.setVisible(false);
		Kreis1.setVisible(false);
		Kreis2.setVisible(false);
		Kreis3.setVisible(false);
		Kreis4.setVisible(false);
		Kreis5.setVisible(false);
	}
	
	/**
	 * Fills the labels from row aufgabenZaehler of aufgaben, at indexes 6*n to 6*n+5. For n = 2
	 * this reads 65, 69, 75, 77, 85 and 89. The circles are reset to grey so that the previous
	 * task's green choice is cleared.
	 */
	private void showFelder(){
		Label1.setText(aufgaben[6*aufgabenZaehler].toString());
		Label2.setText(aufgaben[6*aufgabenZaehler+1].toString());
		Label3.setText(aufgaben[6*aufgabenZaehler+2].toString());
		Label4.setText(aufgaben[6*aufgabenZaehler+3].toString());
		Label5.setText(aufgaben[6*aufgabenZaehler+4].toString());
		Label6.setText(aufgaben[6*aufgabenZaehler+5].toString());
		
		Kreis1.setIcon(new ImageIcon (getClass().getResource("/ixmetro/images/navigation/grau-"+parent.picSize+".gif")));
		Kreis2.setIcon(new ImageIcon (getClass().getResource("/ixmetro/images/navigation/grau-"+parent.picSize+".gif")));
        Kreis3.setIcon(new ImageIcon (getClass().getResource("/ixmetro/images/navigation/grau-"+parent.picSize+".gif")));
        Kreis4.setIcon(new ImageIcon (getClass().getResource("/ixmetro/images/navigation/grau-"+parent.picSize+".gif")));
        Kreis5.setIcon(new ImageIcon (getClass().getResource("/ixmetro/images/navigation/grau-"+parent.picSize+".gif")));
		Label1.setVisible(true);
		Label2.setVisible(true);
		Label3.setVisible(true);
		Label4.setVisible(true);
		Label5.setVisible(true);
		Label6.setVisible(true);
		Kreis1.setVisible(true);
		Kreis2.setVisible(true);
		Kreis3.setVisible(true);
		Kreis4.setVisible(true);
		Kreis5.setVisible(true);
	}
    
  /**
   * Switches from the demo look to the test look, with white backgrounds and the other logo.
   * aufgabenZaehler is set to 1 to skip demo row 0, and the 150 s budget starts now.
   */
  private void startModul(java.awt.event.ActionEvent evt) {
      parent.outTimer.lastAction();
      demoLabel.setVisible(false);
      userLabel.setBackground(new java.awt.Color(254, 254, 254));
      taskLabel.setBackground(new java.awt.Color(254, 254, 254));
      versionLabel.setBackground(new java.awt.Color(254, 254, 254));
      lizenzLabel.setBackground(new java.awt.Color(254, 254, 254));
      logoLabel.setIcon(new ImageIcon (getClass().getResource("/birte2/images/navigation/BIRTELogo"+parent.picSize+".gif")));
      ZEPanel.setBackground(new java.awt.Color(254, 254, 254));
      this.setBackground(new java.awt.Color(254, 254, 254));
      startButton.setVisible(false);
      // Clearing demoflag before startTimer makes the new thread take the task branch of run.
      demoflag=false;
      aufgabenZaehler=1;
      beginModulTime=System.currentTimeMillis();
      this.startTimer();
  }

  private void beendeModul(java.awt.event.ActionEvent evt) {
  }

  /**
   * Turns the pressed circle green at once as feedback; nothing happens while taskrun is true.
   */
  private void Pressed(java.awt.event.MouseEvent evt) {
      if (!taskrun) {
    	  ((JLabel) evt.getSource()).setIcon(new ImageIcon (getClass().getResource("/ixmetro/images/navigation/gruen-"+parent.picSize+".gif")));}
}

  /**
   * Records at most one answer per task. Holding a correct/wrong score, error categories and a
   * time band, it then starts the next step.
   */
  private void Released(java.awt.event.MouseEvent evt) {
	  long zeitCut=0;
	  long zeitCutIndex=0;

      if (!taskrun) {
    	  // Set first, so any further press or release is ignored until run has shown the next
    	  // task and cleared taskrun.
    	  taskrun = true;
    	  parent.outTimer.lastAction();
          // Appends one entry of the form <task;circle;ms>, for example <1;5;3000>.
          loesungString.append("<");
          loesungString.append(aufgabenZaehler);
          loesungString.append(";");
          int eingabeZahl=Integer.parseInt(((JLabel) evt.getSource()).getName());
          loesungString.append(eingabeZahl);
          loesungString.append(";");
          zeitCut=System.currentTimeMillis()-beginTaskTime;
          loesungString.append(zeitCut);
          loesungString.append(">");
          // Starts at anzTasks and drops by one per answer, so it ends as the number of tasks left
          // unanswered when time ran out.
          nichtBearbeitet-=1;
          
          // loesung holds the correct circle per task. A hit stores 2 in loeswerte and a miss
          // stores 1, while unanswered tasks keep 0.
          if (eingabeZahl==loesung[aufgabenZaehler]){
        	  loeswerte[aufgabenZaehler]=2;
        	  richtigeLoesung+=1;
          }
          else{
        	  loeswerte[aufgabenZaehler]=1;
        	  // Each fehlerKat row holds (choice, category) pairs in ascending choice order, and
        	  // the loop stops at the first pair whose choice exceeds the input. For task 1,
        	  // choice 3 skips the pairs for 1 and 2, counts category 12, then stops at 4.
        	  for (int ii=0;(ii< fehlerKat[aufgabenZaehler].length/2)&&(eingabeZahl>=fehlerKat[aufgabenZaehler][2*ii]);ii++){
        		  if (eingabeZahl==fehlerKat[aufgabenZaehler][2*ii]){fehlerKatZaehler[fehlerKat[aufgabenZaehler][2*ii+1]]+=1;}
        	  }
          }
          
          zeitCutIndex=5;
          // The band is the first of the four ascending thresholds that the time does not exceed
          // (1 to 4), or 5 if it is slower than all of them. For task 1, 3000 ms passes 2110 and
          // 2953 and fits 4131, giving band 3.
          for(int ii=0;(ii<4)&&(zeitCutIndex==5);ii++){
        	  if (zeitCut<=zeitCutsIntervalle[aufgabenZaehler][ii]){zeitCutIndex=ii+1;}
          }
          ZZE_T+=zeitCutIndex;
          
          aufgabenZaehler+=1;
          // run then either shows the next task or, after task 6 or once time is up, saves and
          // finishes.
          startTimer();
          
          
      } 
}
 
  /**
   * Opens the dialog on the event thread with the MainFrame singleton as parent, so the module can
   * be started on its own.
   */
  public static void main(String args[]) {
      java.awt.EventQueue.invokeLater(new Runnable() {
          public void run() {
              new ModulZEDialog(MainFrame.getInstance(), true).setVisible(true);
          }
      });
  }
  

  /**
   * Writes the answer record through one database connection, then opens a second one, built with
   * modulListe, to set the module flag. Each failure logs and ends the program.
   */
  public void speicherWerte(){
    try {
       dataBase = new BirteDataBase(parent.userData[0]);
    } catch (Exception ex){
       Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 003!", ex);
       System.exit(0);
    }
    
    try {
		    // Joins the category counters 1 to 26 with ':'; index 0 is not written.
		    String fehlerKatString=""+fehlerKatZaehler[1];
		    for(int i=2;i<27;i++){
		    	fehlerKatString+=(":"+fehlerKatZaehler[i]);
		    }
		    StringBuilder loesString = new StringBuilder("");   
		    // Joins the scores of tasks 1 to 6 with 'v', for example 2v1v2v0v0v0 when three tasks
		    // were answered.
		    loesString.append(loeswerte[1]);
		    for(int i=2;i<7;i++){
		    	loesString.append("v").append(loeswerte[i]);
		    }
		    
		    // The header holds the category counts, the unanswered count, the correct count and
		    // the mean time band over answered tasks. Examples: ZZE_T 15 over 5 answered tasks
		    // gives 3.0, and with no answers the double division 0/0.0 yields NaN. The header is
		    // inserted at position 0, ahead of the per-click entries.
		    loesungString.insert(0,"<"+fehlerKatString+":"+nichtBearbeitet+":"+richtigeLoesung+":"+(ZZE_T/(6.0-nichtBearbeitet))   +":"  + loesString +">");
		    fehlerKatString=null;
		    // The constant 2 is also passed to the module-flag calls below.
		    dataBase.speicherEingaben(parent.userData[0], loesungString.toString(), 2);
    } catch (Exception ex){
        Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 003!", ex);
        System.exit(0);
    }
    
    // The first connection is closed before the second one, built with modulListe, is opened.
    dataBase.closeDB();
    // setze ModulFlag
    try{
        dataBase = new BirteDataBase(parent.userData[0],parent.modulListe);  
    } catch (Exception ex){
        Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 004!", ex);
        System.exit(0);
    }
    
    try{
       // Three or more unanswered tasks set the warning flag instead of the normal one.
       if (nichtBearbeitet>=3) {
          dataBase.setzeModulFlagWarn(parent.userData,2);
       }
       else {
          dataBase.setzeModulFlag(parent.userData,2);
       }
    } catch (Exception ex){
           Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 004!", ex);
           System.exit(0);
    }
    
    dataBase.closeDB();
  }
  
  // Variablendeklaration
  private JPanel ZEPanel;
  private JButton startButton;
  public JButton finishButton;
  private JLabel ohrLabel;
  private JLabel Label1, Label2, Label3, Label4,Label5, Label6;
  private JLabel Kreis1, Kreis2, Kreis3, Kreis4,Kreis5;

  private JLabel taskLabel;
  private JLabel userLabel;
  
  /**
   * True only until startModul, and decides which branch run takes.
   */
  private Boolean demoflag=true;
  /**
   * Row index into aufgaben, loesung, loeswerte, fehlerKat and zeitCutsIntervalle: 0 for the demo,
   * 1 to 6 for the tasks.
   */
  private int aufgabenZaehler=0;
  private MainFrame parent;
  private SoundPlay countDownSound;
  private BirteDataBase dataBase;
  /**
   * Gate between the mouse handlers and run. It is true while no answer may be given and false
   * while the current task waits for its single click.
   */
  private Boolean taskrun=true;
  private long beginTaskTime, beginModulTime;
  /**
   * Module time budget in milliseconds (150 s), measured from beginModulTime with presentation
   * pauses added back.
   */
  private int maxModulTime=150000;
  /**
   * Collects one <task;circle;ms> entry per answer; speicherWerte prepends the summary header.
   */
  private StringBuilder loesungString = new StringBuilder("");
  private int anzTasks=6;
  /**
   * 42 numbers, so 7 rows of six: row 0 for the demo and rows 1 to 6 for the tasks.
   */
  private Integer[] aufgaben={6,10,15,27,67,99,4,6,21,34,45,57,65,69,75,77,85,89,24,46,51,72,95,99,17,21,43,71,75,91,60,68,74,79,89,98,35,38,53,59,82,91};
  private JLabel demoLabel,logoLabel,versionLabel,lizenzLabel;
  private int nichtBearbeitet=anzTasks;
  private int richtigeLoesung=0;
  /**
   * Correct circle number (1 to 5) per task index; entry 0 belongs to the demo row and is never
   * compared.
   */
  private int[] loesung={0, 5, 1, 3, 5, 3, 4, 0};
  /**
   * Per-task score: 0 unanswered, 1 wrong, 2 correct. Only entries 1 to 6 are written out.
   */
  private int[] loeswerte={0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
  /**
   * Sum of the time bands (1 to 5) of all answered tasks; speicherWerte divides it by the number
   * answered.
   */
  private long ZZE_T=0;

  /**
   * Counts of wrong choices per error category, filled through the category numbers in fehlerKat.
   */
  private int[] fehlerKatZaehler={0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0} ;
  /**
   * Per task, four ascending millisecond limits that split response times into bands 1 to 5; row 0
   * is not used by Released.
   */
  private double[][] zeitCutsIntervalle={{0,0,0,0},{2110,2953,4131,6670},{1587.5,2702,4063.5,6304.5},{2235,3684,5438,8462},{1813,2713,3875,6234},{1783,2813,3969,6156},{2187,3297,4782,7250}}; 
  /**
   * Per task, (wrong choice, category) pairs sorted by choice; a wrong choice not listed adds to
   * no category.
   */
  private int[][] fehlerKat={{0,0},{1,12,2,12,3,12,4,11},{2,11,3,2,4,12,5,12},{1,12,2,11,4,11,5,2},{1,2,2,12,3,12,4,11},{1,2,2,11,4,11,5,12},{1,2,2,12,3,11,5,11}}; 
    
}

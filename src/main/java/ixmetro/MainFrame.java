/*
 * Builds and shows the program's single full-screen, undecorated start window, then opens a modal
 * login dialog on a background thread. The constructor runs in a fixed order: it sets up logging,
 * reads the database path and PDF viewer command from ini files, checks a license file, and picks
 * sizes from the screen height. Only after that does it create the labels, position them, and
 * create the database if its script file is missing. userData[5] must be set before the license
 * and database steps, and picSize and fontSize before initComponents. The inner SetTimer writes
 * the shared lastActionTime field and, while status reports true, rewrites a status file in the
 * database directory.
 */
package ixmetro;

import com.lowagie.tools.Executable;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Objects;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Only one frame exists at a time: the constructor is private, getInstance creates it lazily, and
 * delInstance clears it.
 */
public final class MainFrame extends JFrame implements Runnable {

    /** Timer-Klasse: merkt sich die Zeit der letzten Aktion und schreibt die Statusdatei **/
    public final class SetTimer  {
        /**
         * Stamps the time at creation, so GetActionTime returns a real time as soon as outTimer is
         * assigned.
         */
        public SetTimer()
        {
            SetActionTime();
        }
        public void lastAction()
        {
            // Writes the status file only while status reports true; aktualisiereStatus checks the
            // same condition again before writing.
            if(status.getStatus())
            this.aktualisiereStatus();
        }
        public void SetActionTime()
        {
        MainFrame.this.lastActionTime=System.currentTimeMillis();
        }
    /**
     * Synchronized on the SetTimer object, so two callers cannot interleave writes to the status
     * file through this timer.
     */
    private synchronized void aktualisiereStatus () {

      BufferedWriter nfile;
      try{
    	// The action time is refreshed before the write, so it is updated even when the file write
    	// later fails.
    	this.SetActionTime();  
        // No file is written while userData[0] is null. Example: userData[5] "." and userData[0]
        // "7" produce the file "./S7", overwritten with the single line "0".
        if (MainFrame.this.userData[0] != null && status.getStatus()) {
            nfile = new BufferedWriter(new FileWriter(MainFrame.this.userData[5] + "/S"
                + MainFrame.this.userData[0]));
            nfile.write("0");
            nfile.newLine();
            nfile.close();
          }
      }
      catch(IOException ex){
    	  // A failed status write is only logged as a warning; the program keeps running.
    	  Logger.getLogger("de.birte.ixmetro").log(Level.WARNING,
                 "Dateisystemzugriffswarnung (Statusdatei) 001!", ex);
      }
      
    }
    }


    private static final long serialVersionUID = 1L;

    /**
     * Runs run() on a new thread, so the constructor returns while the login dialog is still open.
     */
    private void start() {
        Thread loginThread = new Thread(this);
        loginThread.start();
    }

   

    /** läuft im Hintergrund und zeigt den Login-Dialog **/
    public void run()
    {   LoginDialog MyLoginDialog=new LoginDialog(this,true);
        // The dialog is modal, so setVisible blocks this background thread, not the constructor,
        // until the dialog closes.
        MyLoginDialog.setVisible(true);
    }
    
    /** Konstruktor (privat für Singleton Design) **/
    private MainFrame() {
        this.maxWidth = this.getToolkit().getScreenSize().width;
        this.maxHeight = this.getToolkit().getScreenSize().height;

        // Logger konfigurieren
        if ((System.getProperty("java.util.logging.config.class") == null)
            && (System.getProperty("java.util.logging.config.file") == null)) {
            // Runs only when neither logging system property is set. The logger stops passing
            // records to parent handlers and writes only to a file in the user's home directory;
            // %g is the rotation generation, for example BIRTE_2-0.log.
            try {
                Logger.getLogger("de.birte.ixmetro").setLevel(Level.INFO);
                Logger.getLogger("de.birte.ixmetro").setUseParentHandlers(false);
                Handler handler = new FileHandler("%h/BIRTE_2-%g.log");
                handler.setFormatter(new SimpleFormatter());
                Logger.getLogger("de.birte.ixmetro").addHandler(handler);
            }
            catch (IOException e) {
                // If the log file cannot be opened, the error is logged and startup continues.
                Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE,
                    "Dateisystemzugriffsfehler (Logger) 002!", e);
            }
        }
        
        // Pfad der DataBase
        this.userData[5] = ".";
        // Without BIRTE_2.ini, or with an empty one, the database path stays "." (the working
        // directory). Otherwise its first line, with quotes removed and spaces trimmed, becomes the
        // path.
        File file = new File("BIRTE_2.ini");
        if (file.exists()) {
            try {
                BufferedReader nfile = new BufferedReader(new FileReader("BIRTE_2.ini"));

                this.userData[5] = Objects.toString(nfile.readLine(), this.userData[5]).replace("\"", "").trim();
                nfile.close();
                nfile = null;
            }
            catch (IOException e) {
                Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE,
                    "Dateisystemzugriffsfehler (BIRTE_2.ini) 002!", e);
                // A read error ends the program at once, with exit status 0.
                System.exit(0);
            }
        }
        file = null;

        // Programmstart-Befehl für den pdf-Viewer
        this.userData[7] = "";
        file = new File("BIRTE_2_pdf.ini");
        if (file.exists()) {
            try {
                BufferedReader nfile = new BufferedReader(new FileReader("BIRTE_2_pdf.ini"));

                this.userData[7] = Objects.toString(nfile.readLine(), this.userData[7]).replace("\"", "").trim();
                nfile.close();
                nfile = null;
            }
            catch (IOException e) {
                Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE,
                    "Dateisystemzugriffsfehler (BIRTE_2_pdf.ini) 002!", e);
                System.exit(0);
            }
        }
        file = null;
        // A command shorter than two characters is replaced by an OS default. On an OS matching
        // none of the three checks, the short value stays as it is.
        if (this.userData[7].length() < 2) {
            if (Executable.isWindows()) this.userData[7] = "cmd";
            else if (Executable.isLinux()) this.userData[7] = "evince";
            else if (Executable.isMac()) this.userData[7] = "/usr/bin/open";
        }

        // Lizenzkontrolle
        file = new File(this.userData[5] + "/lizenz");
        // Without a license file, lizenz stays false and lizenzText keeps its default text.
        if (file.exists()) {
            try {
                BufferedReader nfile = new BufferedReader(new FileReader(this.userData[5] + "/lizenz"));
                String testlizenz = nfile.readLine();
                // A file with only one line counts as no valid license.
                if (nfile.ready()) {
                    // The second line holds the expected number from its seventh character onward.
                    // A shorter line leaves zahl empty, and an empty zahl can never match.
                    String pruefsumme = nfile.readLine();
                    StringBuilder zahl = new StringBuilder("");
                    for (int j = 6; j < pruefsumme.length(); ++j)
                        zahl.append(pruefsumme.charAt(j));
                    long quersumme = 0;
                    byte[] asciifolge = testlizenz.getBytes();
                    long checksum = 0;
                    long laenge = testlizenz.length();
                    for (int i = 0; i < laenge; ++i) {
                        // Three particular byte values add fixed replacement weights; every other
                        // byte adds its own value.
                        if (asciifolge[i] == 0x30) checksum += 0x2e;
                        else if (asciifolge[i] == 0x33) checksum += 41;
                        else if (asciifolge[i] == 0x38) checksum += 6;
                        else checksum += asciifolge[i];
                    }
                    asciifolge = null;
                    String zahlstring = Long.toString(checksum);
                    laenge = zahlstring.length();
                    // Each digit character's code minus 12 is summed. Example: checksum 131 gives
                    // (49-12)+(51-12)+(49-12) = 113, which must equal the number on the second
                    // line.
                    for (int i = 0; i < laenge; ++i)
                        quersumme += (zahlstring.charAt(i) - 12);
                    zahlstring = null;
                    nfile.close();
                    if (zahl.toString().equals(quersumme + "")) {
                        this.lizenzText = testlizenz;
                        this.lizenz = true;
                    }
                    else this.lizenz = false;
                    zahl = null;
                }
                else {
                    this.lizenz = false;
                }
                nfile = null;
            }
            catch (IOException e) {
                Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE,
                    "Dateisystemzugriffsfehler (lizenz) 002!", e);
                System.exit(0);
            }
        }
        file = null;

        // Logs version and build together, for example "BIRTE 2 V2.2a.09.061".
        Logger.getLogger("de.birte.ixmetro").log(Level.INFO, this.birteVersion + this.birteBuildNummer,
            "");
        Logger.getLogger("de.birte.ixmetro").log(Level.INFO, "Lizenznehmer: " + this.lizenzText, "");

        // Bildschirmauflösungen ermitteln
        if ((this.maxHeight >= 600) && (this.maxHeight < 768)) {
            this.mainHeight = 360;
            this.mainWidth = 450;
            this.fontSize = 14;
            this.smallSize = 4;
            this.picSize = 1;
        }
        else if ((this.maxHeight >= 768) && (this.maxHeight < 1024)) {
            this.mainHeight = 460;
            this.mainWidth = 576;
            this.fontSize = 18;
            this.smallSize = 6;
            this.picSize = 2;
        }
        else if ((this.maxHeight >= 1024) && (this.maxHeight < 1200)) {
            this.mainHeight = 600;
            this.mainWidth = 750;
            this.fontSize = 24;
            this.smallSize = 8;
            this.picSize = 3;
        }
        else if (this.maxHeight >= 1200) {
            this.mainHeight = 700;
            this.mainWidth = 875;
            this.fontSize = 28;
            this.smallSize = 10;
            this.picSize = 4;
        }
        // Example: fontSize 18 gives distance 18/4+1 = 5 and labelHeight 30.
        this.distance = (this.fontSize / 4) + 1;
        this.labelHeight = 6 * this.distance;

        if (this.picSize == 0) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE,
                "Bildschirmaufl\u00f6sung zu klein 009!");
            System.exit(0);
        }

        // Bilder des Hauptmenüs laden
        ImageIcon[] leerImage = new ImageIcon[6];
        // Each image must exist for the current picSize. A missing resource makes getResource
        // return null, and the ImageIcon constructor then fails.
        leerImage[0] = new ImageIcon(getClass().getResource(
            "/ixmetro/images/Modul_2IN/sonne-" + this.picSize + ".gif"));
        leerImage[1] = new ImageIcon(getClass().getResource(
            "/ixmetro/images/Modul_2IN/wolke-" + this.picSize + ".gif"));
        leerImage[2] = new ImageIcon(getClass().getResource(
            "/ixmetro/images/Modul_2IN/baum-" + this.picSize + ".gif"));
        leerImage[3] = new ImageIcon(getClass().getResource(
            "/ixmetro/images/Modul_2IN/auto-" + this.picSize + ".gif"));
        leerImage[4] = new ImageIcon(getClass().getResource(
            "/ixmetro/images/Modul_2IN/bub-" + this.picSize + ".gif"));
        leerImage[5] = new ImageIcon(getClass().getResource(
            "/ixmetro/images/Modul_2IN/weib-" + this.picSize + ".gif"));

        ImageIcon[] menuImage = new ImageIcon[30];
        menuImage[0] = new ImageIcon(getClass().getResource(
            "/ixmetro/images/navigation/2SS-" + this.picSize + "o.gif"));
        menuImage[1] = new ImageIcon(getClass().getResource(
            "/ixmetro/images/navigation/ButtonSS1-" + this.picSize + "a.gif"));
        menuImage[2] = new ImageIcon(getClass().getResource(
            "/ixmetro/images/navigation/2ZH-" + this.picSize + "o.gif"));
        menuImage[3] = new ImageIcon(getClass().getResource(
            "/ixmetro/images/navigation/ButtonZH-" + this.picSize + "a.gif"));
        menuImage[4] = new ImageIcon(getClass().getResource(
            "/ixmetro/images/navigation/2ST-" + this.picSize + "o.gif"));
        menuImage[5] = new ImageIcon(getClass().getResource(
            "/ixmetro/images/navigation/ButtonST-" + this.picSize + "a.gif"));
        menuImage[6] = new ImageIcon(getClass().getResource(
            "/ixmetro/images/navigation/2ZE-" + this.picSize + "o.gif"));
        menuImage[7] = new ImageIcon(getClass().getResource(
            "/ixmetro/images/navigation/ButtonZE-" + this.picSize + "a.gif"));
        menuImage[8] = new ImageIcon(getClass().getResource(
            "/ixmetro/images/navigation/2RZ-" + this.picSize + "o.gif"));
        menuImage[9] = new ImageIcon(getClass().getResource(
            "/ixmetro/images/navigation/ButtonRZ-" + this.picSize + "a.gif"));
        menuImage[10] = new ImageIcon(getClass().getResource(
            "/ixmetro/images/navigation/2RG-" + this.picSize + "o.gif"));
        menuImage[11] = new ImageIcon(getClass().getResource(
            "/ixmetro/images/navigation/ButtonRG-" + this.picSize + "a.gif"));
        menuImage[12] = new ImageIcon(getClass().getResource(
            "/ixmetro/images/navigation/2DH-" + this.picSize + "o.gif"));
        menuImage[13] = new ImageIcon(getClass().getResource(
            "/ixmetro/images/navigation/ButtonDH-" + this.picSize + "a.gif"));
        menuImage[14] = new ImageIcon(getClass().getResource(
            "/ixmetro/images/navigation/2RL-" + this.picSize + "o.gif"));
        menuImage[15] = new ImageIcon(getClass().getResource(
            "/ixmetro/images/navigation/ButtonRL-" + this.picSize + "a.gif"));
        menuImage[16] = new ImageIcon(getClass().getResource(
            "/ixmetro/images/navigation/2OP-" + this.picSize + "o.gif"));
        menuImage[17] = new ImageIcon(getClass().getResource(
            "/ixmetro/images/navigation/ButtonOP-" + this.picSize + "a.gif"));
        menuImage[18] = new ImageIcon(getClass().getResource(
            "/ixmetro/images/navigation/2WU-" + this.picSize + "o.gif"));
        menuImage[19] = new ImageIcon(getClass().getResource(
            "/ixmetro/images/navigation/ButtonWU-" + this.picSize + "a.gif"));
        menuImage[20] = new ImageIcon(getClass().getResource(
            "/ixmetro/images/navigation/2GR-" + this.picSize + "o.gif"));
        menuImage[21] = new ImageIcon(getClass().getResource(
            "/ixmetro/images/navigation/ButtonGR-" + this.picSize + "a.gif"));
        menuImage[22] = new ImageIcon(getClass().getResource(
            "/ixmetro/images/navigation/2ZS-" + this.picSize + "o.gif"));
        menuImage[23] = new ImageIcon(getClass().getResource(
            "/ixmetro/images/navigation/ButtonZS-" + this.picSize + "a.gif"));
        menuImage[24] = new ImageIcon(getClass().getResource(
            "/ixmetro/images/navigation/2RA1-" + this.picSize + "o.gif"));
        menuImage[25] = new ImageIcon(getClass().getResource(
            "/ixmetro/images/navigation/ButtonRAA-" + this.picSize + "a.gif"));
        menuImage[26] = new ImageIcon(getClass().getResource(
            "/ixmetro/images/navigation/2RA2-" + this.picSize + "o.gif"));
        menuImage[27] = new ImageIcon(getClass().getResource(
            "/ixmetro/images/navigation/ButtonRAB-" + this.picSize + "a.gif"));
        menuImage[28] = new ImageIcon(getClass().getResource(
            "/ixmetro/images/navigation/2RA3-" + this.picSize + "o.gif"));
        menuImage[29] = new ImageIcon(getClass().getResource(
            "/ixmetro/images/navigation/ButtonRAC-" + this.picSize + "a.gif"));

        
        //Logo anzeigen
        initComponents();
        // Timer erstellen und starten
        this.outTimer=new SetTimer();
        this.mainPanel.setSize(this.maxWidth, this.maxHeight);
        // Places the logo to the right of the centered main area, and above it. Example at
        // 1366x768: x = (1366+576)/2+25+54 = 1050, y = (768-460)/2-72 = 82, size 108x72.
        this.logoLabel.setBounds((this.maxWidth + this.mainWidth) / 2 + (5 * this.distance) + (3 * this.fontSize),
            (this.maxHeight - this.mainHeight) / 2 - (4 * this.fontSize), 6 * this.fontSize, 4 * this.fontSize);
        this.versionLabel.setBounds((this.maxWidth + this.mainWidth) / 2 + (5 * this.distance) + (3 * this.fontSize),
            (this.maxHeight - this.mainHeight) / 2, 6 * this.fontSize, this.labelHeight);
        // Centers the license label below the main area; it is 6*fontSize wider than the main
        // area.
        this.lizenzLabel.setBounds((this.maxWidth - this.mainWidth) / 2 - (3 * this.fontSize), (this.maxHeight
            + this.mainHeight)
            / 2
            + this.labelHeight
            + this.fontSize, this.mainWidth + (6 * this.fontSize), this.labelHeight);
        this.versionLabel.setText(this.birteVersion);
        this.lizenzLabel.setText(this.lizenzText);
        this.setSize(this.maxWidth, this.maxHeight);
       
        // Datenbank erstellen
        file = new File(this.userData[5] + "/B2U.script");
        // The database is created only when its script file is missing from the database
        // directory, and it is closed immediately afterwards. Any exception ends the program.
        if (!file.exists()) {
            try {
                this.dataBase = new BirteDataBase();
            }
            catch (Exception ex) {
                Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 001!", ex);
                System.exit(0);
            }
            this.dataBase.closeDB();
        }

        // The frame is shown before the login thread starts, so the dialog appears over it.
        this.setVisible(true);
        this.start();
    }

    /**
     * The check is not synchronized; main calls this on the event dispatch thread.
     */
    public static MainFrame getInstance() {
        if (MainFrame.instance == null) {
            MainFrame.instance = new MainFrame();
        }
        return MainFrame.instance;
    }
    public long GetActionTime()
    {
    	return this.lastActionTime;
    }
    /**
     * After this, the next getInstance builds a new frame and runs the whole constructor again,
     * including the ini, license and database steps.
     */
    public void delInstance() {
        if (MainFrame.instance != null) {
            this.setVisible(false);
            MainFrame.instance = null;
            this.dispose();
        }
    }

    /**
     * Layouts are null, so every component is placed absolutely. The zero bounds set here are
     * replaced by the real bounds the constructor sets afterwards.
     */
    private void initComponents() {
        // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
        this.mainPanel = new JPanel();
        this.versionLabel = new JLabel();
        this.logoLabel = new JLabel();
        this.lizenzLabel = new JLabel();

        this.setTitle("BIRTE 2");
        this.setBackground(Color.white);
        this.setBounds(new Rectangle(0, 0, 800, 600));
        // Depends on fontSize, which the constructor has already chosen from the screen height.
        this.setFont(new Font(this.fontString, Font.PLAIN, this.fontSize));
        this.setName("BIRTE 2");
        this.setUndecorated(true);
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                MainFrame.this.exitForm(evt);
            }
        });

        this.getContentPane().setLayout(null);

        this.mainPanel.setBackground(new Color(254, 254, 254));
        this.mainPanel.setLayout(null);

        this.versionLabel.setBackground(new Color(255, 255, 255));
        this.versionLabel.setFont(new Font(this.fontString, Font.PLAIN, this.fontSize - this.smallSize));
        this.versionLabel.setHorizontalAlignment(SwingConstants.CENTER);
        this.mainPanel.add(this.versionLabel);
        this.versionLabel.setBounds(0, 0, 0, 0);

        this.logoLabel.setBackground(new Color(255, 255, 255));
        this.logoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // The logo file is chosen by picSize; picSize 0 is ruled out before this point.
        this.logoLabel.setIcon(new ImageIcon(getClass().getResource(
            "/birte2/images/navigation/BIRTELogo" + this.picSize + ".gif")));
        this.logoLabel.setVerticalAlignment(SwingConstants.TOP);
        this.logoLabel.setFocusable(false);
        this.logoLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        this.mainPanel.add(this.logoLabel);
        this.logoLabel.setBounds(0, 0, 0, 0);

        this.lizenzLabel.setBackground(new Color(255, 255, 255));
        this.lizenzLabel.setFont(new Font(this.fontString, Font.PLAIN, this.fontSize));
        this.lizenzLabel.setHorizontalAlignment(SwingConstants.CENTER);
        this.mainPanel.add(this.lizenzLabel);
        this.lizenzLabel.setBounds(0, 0, 0, 0);

        this.getContentPane().add(this.mainPanel);
        this.mainPanel.setBounds(0, 0, 0, 0);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Window-closing events do nothing here, so the frame stays open.
     */
    private void exitForm(WindowEvent evt) {// GEN-FIRST:event_exitForm
    }// GEN-LAST:event_exitForm

    /**
   * @param args
   *          the command line arguments
   */
    public static void main(String[] args) {
        // The frame is built and shown on the event dispatch thread.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                MainFrame.getInstance().setVisible(true);
                
            }
        });
    }
// Variables
    public SetTimer outTimer=null;
    /**
     * Epoch milliseconds of the last action, written only through SetTimer.
     */
    private long lastActionTime;
    private BirteDataBase dataBase = null;
    /**
     * 0 means no supported screen height was found; the constructor exits in that case.
     */
    public int picSize = 0;
    public int fontSize;
    public int smallSize;
    public int mainWidth;
    public int mainHeight;
    public int distance;
    public int buttonHeight;
    public int labelHeight;
    public int maxWidth;
    public int maxHeight;
    public boolean lizenz = false;
    public String[] userData = new String[8]; // Index 5: Datenbankpfad, Index 7: pdf-Viewer
    public String fontString = "SansSerif";
    public String modulListe = "0000000000000000";
    public ModulSSDialog modulSS;
    public MessageDialog modulBirthday;
    public ModulZHDialog modulZH;
    public ModulSTDialog modulST;
    public ModulZEDialog modulZE;
    public ModulRZDialog modulRZ;
    public ModulRGDialog modulRG;
    public ModulDHDialog modulDH;
    public ModulOPDialog modulOP;
    public ModulGRDialog modulGR;
    public ModulZSDialog modulZS;
    public ModulRADialog modulRA;
    public ModulINDialog modulIN;
    public ModulListeDialog modulDialog;
    public String userName;
    public Boolean secondInstance = false;
    public boolean firsttry = false;
    public String birteVersion = "BIRTE 2 V2.2a";
    public String birteBuildNummer = ".09.061";
    /**
     * Shown in the license label when no license file is accepted.
     */
    String lizenzText = this.birteVersion + " Einzelbenutzerlizenz";
    private static MainFrame instance = null;
    public final StatusSingleton status=StatusSingleton.getInstance();
    // Variables declaration - do not modify
    public JLabel logoLabel;
    public JPanel mainPanel;
    public JLabel lizenzLabel;
    public JLabel versionLabel;
    // End of variables declaration

}

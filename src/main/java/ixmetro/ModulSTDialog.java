/*
 * Runs a timed number-board test in which each task shows a grid of 2 or 10 rows by 10 columns of
 * cells with a target number, and the child clicks the cell whose row-major position
 * (row-1)*10+column equals that number. A demonstration task 0 is played first, with sound and a
 * scripted mouse click, and the start button then opens tasks 1 to 12, which are split into two
 * timed phases. Every press goes to findPosition, which hit-tests the grid, then to
 * bestimmeLoesung, which scores it and starts a new thread running run; run hides the answered
 * board and shows the next one. Progress, scores and click guards live in static fields shared by
 * all of these, and speicherWerte writes the summary to the database after the last task.
 */
package ixmetro;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.MouseInfo;
import java.awt.Panel;
import java.awt.PointerInfo;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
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
 * The dialog covers the whole maxWidth by maxHeight area with a null layout, so every component is
 * placed by bounds computed from the MainFrame sizes. It implements Runnable so that each step
 * between tasks, including its Thread.sleep waits, runs on a fresh thread instead of the event
 * thread.
 */
public final class ModulSTDialog extends Dialog implements Runnable 
{

	private static final long serialVersionUID = 1L;

    /**
     * One board per task, drawn entirely in paint from the task's row count, column count and
     * target value. It reads the sizes of the outer dialog's parent, so it can only be built after
     * that field is set.
     */
    public class Spielstein extends Panel 
    {
       
       	private static final long serialVersionUID = 1L;
            
	    /**
	     * Loaded once in the constructor: kreisblau and kreisrot fill the grid quadrants,
	     * kreisgruen marks the clicked cell, and figur is drawn at the left edge.
	     */
	    private Image kreisblau, kreisrot, kreisgruen, figur;
    	/**
    	 * Edges of the last hit cell, written by bestimmeLoesung as left, top, right, bottom;
    	 * update reads only the first two.
    	 */
    	public int[] treffer = {0,0,0,0};
    	private int aufgabenZ;	                       // Aufgabennummer
    
    	/**
    	 * Sizes the board to the parent's main area, minus a margin of distance on each side and
    	 * an extra fontSize band at the top. The board stays hidden until run or startModul shows
    	 * it. The constructor blocks until all four images are loaded, so paint never draws a
    	 * partly loaded image, and an interrupt while waiting ends the whole program.
    	 */
    	public Spielstein (int aufgabenr) 
    	{
    		
    	// Initialisierungen der Konstanten  
    	
       		setBounds(parent.distance, parent.distance + parent.fontSize, 
      				  parent.mainWidth - 2*parent.distance, parent.mainHeight - 2* parent.distance - parent.fontSize);
    		setVisible(false);
    	
    	// Laden der Bilder
    	
            MediaTracker mt = new MediaTracker(this);
      		kreisblau = getToolkit().getImage(this.getClass().getResource("/ixmetro/images/navigation/blau-" 
    															+ parent.picSize + ".gif"));
       		kreisrot = getToolkit().getImage(this.getClass().getResource("/ixmetro/images/navigation/rot-" 
        														+ parent.picSize + ".gif"));
      		kreisgruen = getToolkit().getImage(this.getClass().getResource("/ixmetro/images/navigation/gruen-" 
    															+ parent.picSize + ".gif"));
      		figur = getToolkit().getImage(this.getClass().getResource("/ixmetro/images/Modul_2ST/figur-" 
    															+ parent.picSize + ".gif"));
    		
    		aufgabenZ = aufgabenr;
        
    		// All four images share tracker ID 0, so the single waitForAll covers them together.
    		mt.addImage(kreisblau,0);
    		mt.addImage(kreisrot,0);
    		mt.addImage(kreisgruen,0);
    		mt.addImage(figur,0);
    		
    		try
    		{
    			mt.waitForAll();                    // Warten auf das Laden des Bildes
    		}
    		catch (InterruptedException ev) 
    		{
    			LOGGER.log(Level.SEVERE, "Prozessfehler 007!", ev);
    			System.exit(0);
    		}
    		  				    		
    	}

    // Spielsteinaufgabe ausgeben 

 	  	@Override
 	  	public void paint (Graphics g) 
    	{
    		
    		// Initialisierungen der Konstanten
 
  			int anzze = aufgaben[3*aufgabenZ];
    		int anzsp = aufgaben[3*aufgabenZ+1];
            String aufgabe = aufgaben[3*aufgabenZ+2].toString();

    		// The cell side breite is twice the font size, il is the gap between cells, and al is
    		// a wider margin; when smallSize is even, al equals 2*il.
    		int breite = 2*parent.fontSize;
    		int al = parent.smallSize - 2;
    		int il = (parent.smallSize-2) / 2;
    		int ra = parent.distance;
    		
    		// Column j starts at rux - breite + j*(il+breite), plus il from column anzsp/2+1 on.
    		// For anzsp = 10 and an even smallSize, the last column ends at mainWidth - 3*ra -
    		// 2*il, which is 2*il inside the black frame's right side.
    		int rux = parent.mainWidth - 3*ra - anzsp*breite - (anzsp-2)*il -3*al + il;
    		int ruy = ra + il;
    		                
    		Font font = new Font(parent.fontString,Font.BOLD,2*parent.fontSize);
    		g.setFont(font);
    		FontMetrics fm = getFontMetrics(font);

    		// Zeichnung Rahmen
    		
			int[] x1 = {rux-il, rux-il, parent.mainWidth - 3*ra, parent.mainWidth - 3*ra};
			// The frame's bottom edge grows with the row count: for anzze = 2 it is 2*breite +
			// 3*al + ra, and for anzze = 10 it is 10*breite + 8*il + 3*al + ra.
			int[] y1 = {ra, anzze*breite + (anzze-2)*il + 3*al + ra, anzze*breite + (anzze-2)*il + 3*al + ra, ra};
			g.setColor(new Color(0,0,0));
			g.fillPolygon(x1,y1,4);
		
	    	// Füllung der Grundplatte 
		
			int[] x2 = {0,0,0,0};
			// Each cell is a breite by breite rectangle whose corners are held in the order
			// top-left, bottom-left, bottom-right, top-right. The arrays start one step above the
			// first row, so the loop's first increment lands on row 1.
			int[] y2 = {ruy-breite, ruy, ruy, ruy-breite};
        
			g.setColor(new Color(255,255,255));
        
			for (int i = 1; i <= anzze; i++) 
			{
	     	
				y2[0] = y2[0] + il + breite;
				y2[1] = y2[1] + il + breite;
				y2[2] = y2[2] + il + breite;
				y2[3] = y2[3] + il + breite;
        
				x2[0] = rux-breite; 
				x2[1] = rux-breite; 
				x2[2] = rux; 
				x2[3] = rux;
           
				// Row anzze/2+1 and column anzsp/2+1 get an extra il gap that splits the grid into
				// halves: row 2 on a two-row board, and row 6 and column 6 on a ten by ten board.
				// findPosition repeats this stepping exactly, so a change here must also be made
				// there.
				if (i == (anzze/2+1)) 
				{	
					y2[0] = y2[0] +il;
					y2[1] = y2[1] +il;
					y2[2] = y2[2] +il;
					y2[3] = y2[3] +il;
				} 
          
				for (int j = 1; j <= anzsp; j++) 
				{
					x2[0] = x2[0] + il + breite;
					x2[1] = x2[1] + il + breite; 	     		  
					x2[2] = x2[2] + il + breite; 	     		  
					x2[3] = x2[3] + il + breite;
           			
					if (j == anzsp/2+1) 
					{
						x2[0] = x2[0] + il; 
						x2[1] = x2[1] + il; 		  
						x2[2] = x2[2] + il; 		  
						x2[3] = x2[3] + il;
					}
                	g.fillPolygon(x2,y2,4);
				}
			}
    	
    	// Bestückung des Stifteschiebers
    	
			int x3 = 0;
			int y3 = ruy-breite;
			g.setColor(new Color(255,0,0));
		
			for (int i = 1; i <= anzze; i++) 
			{    		    
				y3 = y3 + il + breite;
				x3 = rux-breite; 
				if (i == (anzze/2+1)) y3 = y3 +il;
				// Beads are drawn at each cell's top-left corner for 10 columns. Rows 1 to 5 get
				// red in columns 1 to 5 and blue in columns 6 to 10, and lower rows get the
				// reverse, giving four coloured blocks.
				for (int j = 1; j <= 10; j++) 
				{
					x3 = x3 + il + breite; 	     		  
					if (j == anzsp/2+1) x3 = x3 + il;
        	
					if (i <= 5 && j > 5) 
					{
						g.drawImage(kreisblau,x3,y3,this);
					} 
					else if (i <= 5 && j < 6) 
					{
						g.drawImage(kreisrot,x3,y3,this);
					} 
					else if (i > 5 && j > 5) 
					{
						g.drawImage(kreisrot,x3,y3,this);
					} 
					else if (i > 5 && j < 6) 
					{
						g.drawImage(kreisblau,x3,y3,this);
					}
				}
			}
    		
			g.drawImage(figur,0,ra,this);
    		
			g.setColor(new Color(255,255,255));
			// A white box from x = 2*breite to 4*breite sits behind the target number, and the
			// text is centred on x = 3*breite - il using its measured width.
			int[] x4 = {2*breite, 2*breite, 4*breite, 4*breite};
			int[] y4 = {1*breite/2-ra, 3*breite/2, 3*breite/2, 1*breite/2-ra};
			g.fillPolygon(x4,y4,4);
    	
			g.setColor(new Color(0,0,0));
			g.drawString(aufgabe, 3*breite - il - fm.stringWidth(aufgabe)/2, 
					 3*breite/2 +ra - il - 2*parent.distance);
    		
			// super.paint runs last, so any child components of the panel are drawn over the
			// board.
			super.paint(g);
 	 	}

      	/**
      	 * A repaint of an AWT component goes through update, which by default clears the area and
      	 * calls paint. This override only draws the green marker at the hit cell's top-left corner
      	 * over what is already shown, so after a click the board stays visible and just gains the
      	 * marker.
      	 */
      	@Override
    	public void update (Graphics g) 
    	{
    		g.setColor(new Color(255,255,255));
    		g.drawImage(kreisgruen,treffer[0],treffer[1],this);       		     		  
    	}
	}
	
// End of nested classes
	
/*
 * Der Konstruktor
 */	

    public ModulSTDialog(MainFrame parent, boolean modal) 
    {
        super(parent, modal);
        // Assigned before initComponents, because every Spielstein constructor and the button
        // fonts read this.parent.
        this.parent = parent;
        
        initComponents();
        STPanel.setOpaque(true);
        
        // Versionhinweis und -nummer
        
        versionLabel = new JLabel();
        versionLabel.setHorizontalAlignment(SwingConstants.CENTER);
        versionLabel.setFont(new Font(parent.fontString,Font.PLAIN,parent.fontSize-parent.smallSize));
        versionLabel.setBackground(new Color(255,255,204));
            	
        // The main area of mainWidth by mainHeight is centred in the dialog; the version label
        // sits to its right, level with its top edge, and the logo sits just above it.
        versionLabel.setBounds((parent.maxWidth + parent.mainWidth)/2 + 5*parent.distance + 3*parent.fontSize, 
        					   (parent.maxHeight - parent.mainHeight)/2, 6*parent.fontSize, parent.labelHeight);
        versionLabel.setText(parent.birteVersion);
        this.add(versionLabel);                  
        
        // Lizenzhinweis und -nummer
        
        lizenzLabel = new JLabel();
        lizenzLabel.setHorizontalAlignment(SwingConstants.CENTER);
        lizenzLabel.setFont(new Font(parent.fontString,Font.PLAIN,parent.fontSize));
        lizenzLabel.setBackground(new Color(255,255,204));
           	
        // The licence line spans the main area plus 3*fontSize on each side and sits below it.
        lizenzLabel.setBounds((parent.maxWidth - parent.mainWidth)/2 - 3*parent.fontSize, 
        					  (parent.maxHeight + parent.mainHeight)/2 + parent.labelHeight + parent.fontSize, 
        					  parent.mainWidth + 6*parent.fontSize, parent.labelHeight);
        lizenzLabel.setText(parent.lizenzText);
        this.add(lizenzLabel);                  
        
        // BIRTE-Logo 
        
        logoLabel = new JLabel();	
        logoLabel.setBackground(new java.awt.Color(255, 255, 255));
        logoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        logoLabel.setVerticalAlignment(SwingConstants.TOP);
        logoLabel.setFocusable(false);
        logoLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        logoLabel.setIcon(new ImageIcon(this.getClass().getResource("/birte2/images/navigation/BIRTELogo" 
				  															+ parent.picSize + "-g.gif")));
        logoLabel.setBounds((parent.maxWidth + parent.mainWidth)/2 + 5*parent.distance + 3*parent.fontSize, 
        					(parent.maxHeight - parent.mainHeight)/2 - 4*parent.fontSize, 6*parent.fontSize, 
        					4*parent.fontSize);

        this.add(logoLabel);
        
        // Erklärung der Aufgabe
        
        demoLabel = new JLabel();	
        demoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        demoLabel.setBackground(new Color(255,255,204));  

        demoLabel.setBounds((parent.maxWidth - parent.mainWidth)/2 + parent.distance, 
        					(parent.maxHeight - parent.mainHeight)/2 - 2*parent.labelHeight, 
        					parent.mainWidth - 2*parent.distance, 2*parent.labelHeight);
        demoLabel.setFont(new Font(parent.fontString,Font.BOLD,2*parent.fontSize));
        demoLabel.setText("Erklärung der Aufgabe");
        demoLabel.setVisible(true);
        this.add(demoLabel);
        
         // User-Label
        
        userLabel.setBackground(new Color(255,255,204));
        	
        // userLabel runs along the top of the main area, and STPanel is offset below it by
        // labelHeight + smallSize/2 so the two do not overlap.
        userLabel.setBounds((parent.maxWidth - parent.mainWidth)/2 + parent.distance, 
        					(parent.maxHeight - parent.mainHeight)/2, 
        					parent.mainWidth - 2*parent.distance, parent.labelHeight + parent.smallSize/2);
        userLabel.setText(parent.userName);
                              
        // Maximale Dialogbreite und -höhe
       
        setBounds(0, 0, parent.maxWidth, parent.maxHeight);
                
        // Spielfläche und Schaltflächen
                            
        STPanel.setBounds((parent.maxWidth - parent.mainWidth)/2, 
        				  (parent.maxHeight - parent.mainHeight)/2 + parent.labelHeight+parent.smallSize/2, 
        					parent.mainWidth, parent.mainHeight);  

        taskLabel.setBounds((parent.maxWidth - parent.mainWidth)/2+parent.mainWidth + parent.distance, 
        					(parent.maxHeight - parent.mainHeight)/2 + parent.mainHeight - 3*parent.distance/2 + parent.smallSize/2, 
        					15*parent.fontSize, parent.labelHeight);  
        // Only the board at the current counter, task 0 on first construction, gets the near-white
        // background here; startModul sets the same colour on the board it opens.
        spielsteinAufgabe[aufgabenZaehler].setBackground(new Color(254,254,254));
        STPanel.setBackground(new Color(254,254,254));

        // Both buttons are centred in STPanel's own coordinates and stay hidden until run reveals
        // them.
        startButton.setBounds((parent.mainWidth - 7*parent.fontSize)/2, 
        					  (parent.mainHeight - parent.labelHeight)/2, 
        					  7*parent.fontSize, parent.labelHeight);
        startButton.setVisible(false);
        
        finishButton.setBounds((parent.mainWidth - 7*parent.fontSize)/2, 
        					   (parent.mainHeight - parent.labelHeight)/2, 
        					   7*parent.fontSize, parent.labelHeight);
        finishButton.setVisible(false);
        
        // Clicks are ignored until the demo enables input. The thread starts the demo path at
        // once, because demoflag begins as true.
        writeTASKRUN(false);
    		   
        startTimer();

    }

	/**
	 * Each call starts a new thread running run: once from the constructor for the demo, and once
	 * per scored answer from bestimmeLoesung.
	 */
	public void startTimer() 
	{
        Thread timer = new Thread(this);
        timer.start();
    }

	/**
	 * Takes one of two paths, chosen by demoflag. The demo path plays instructions, moves the
	 * pointer over the board and presses the button through MausTastaturKontrolle, so that
	 * findPosition handles the press like a real one; it then hides task 0, clears demoflag, moves
	 * to task 1 and shows the start button. The other path advances after an answer, skips the
	 * rest of a phase whose time is up, and after the last task saves the results and opens
	 * ModulListeDialog.
	 */
	@Override
public void run()
    {   
    	
   	try    
    	{
                
    		if (demoflag)
    		{                   
    		   	demoLabel.setVisible(true);
    			MausTastaturKontrolle mtk = new MausTastaturKontrolle();
    			countDownSound = new SoundPlay("/ixmetro/wav/Modul_2ST/2ST01.wav");
    			countDownSound.start();
    			// Each sound gets a fixed sleep and is then stopped and released; countDownSound
    			// is stopped and nulled before any new one is created.
    			Thread.sleep(4000);
    			if (countDownSound != null) 
    			{
    				countDownSound.stop();
    				countDownSound = null;
    			}
    			spielsteinAufgabe[aufgabenZaehler].setVisible(true);
    			if (countDownSound != null) 
    			{
    				countDownSound.stop();
    				countDownSound = null;
    			}
    			countDownSound = new SoundPlay("/ixmetro/wav/Modul_2ST/2ST02.wav");
    			countDownSound.start();
    			Thread.sleep(11000);
                PointerInfo mousepos = MouseInfo.getPointerInfo();
                mtk.MausSpur(mousepos.getLocation().x, mousepos.getLocation().y, 
    	                       (parent.maxWidth + parent.mainWidth)/2 - 19*parent.fontSize, 
    	                       (parent.maxHeight - parent.mainHeight)/2 + 6*parent.fontSize 
    	                                               + parent.labelHeight/2);
      	        mousepos = null;
      	        // Input is enabled just before the scripted press so that findPosition accepts it;
      	        // bestimmeLoesung, still in demo mode, only marks the hit cell without scoring or
      	        // starting another thread.
      	        writeTASKRUN(true);            
    			Thread.sleep(500);
    	        mtk.MausTasteRunter();
    	        mtk.MausTasteHoch();
 				if (countDownSound != null) 
				{
					countDownSound.stop();
					countDownSound = null;
				}
     			countDownSound = new SoundPlay("/ixmetro/wav/Allgemein/los.wav");
     			countDownSound.start();
   	   	   		Thread.sleep(1000);
    			spielsteinAufgabe[aufgabenZaehler].repaint();
   	   	   		Thread.sleep(1000);
      			spielsteinAufgabe[aufgabenZaehler].setVisible(false);
    			spielsteinAufgabe[aufgabenZaehler] = null;
    	        mousepos = MouseInfo.getPointerInfo();
	            mtk.MausSpur(mousepos.getLocation().x, mousepos.getLocation().y,
	            		      parent.maxWidth/2, parent.maxHeight/2 + parent.labelHeight);                  
      	        mousepos = null;
    			// Releasing fillFast here keeps the guard set by the scripted click from blocking
    			// the first real task.
    			fillFast[0] = false;
   	   			Thread.sleep(3000);
   				if (countDownSound != null) 
				{
					countDownSound.stop();
					countDownSound = null;
				}  
   				demoflag = false;
    			// The counter moves from 0 to 1, the first scored task, which startModul shows
    			// when the button is pressed.
    			aufgabenZaehler++;
    			startButton.setVisible(true);
    		} 
    		else
    		{
        		// merke keeps the answered task so that its board can be hidden after the counter
        		// moves on.
        		int merke = aufgabenZaehler;
        		// maxModulTime holds, for each phase k, the first task at index 2k and the time
        		// limit in ms at index 2k+1. If phase 1 has run 60000 ms or more and the counter
        		// is below 7, it is set to 6 so that the increment lands on task 7. In phase 2,
        		// after 90000 ms it is set to 12, so the increment gives 13 and the module ends.
        		// Skipped tasks stay counted in nichtBearbeitet.
        		if ((System.currentTimeMillis() - beginModulTime >= maxModulTime[2*modulTimeZaehler+1])
    		    				&& (aufgabenZaehler < maxModulTime[2*(modulTimeZaehler+1)]))
        		{
        			aufgabenZaehler = maxModulTime[2*(modulTimeZaehler+1)] - 1;
        		}
        		
        		aufgabenZaehler++;
		
        		// After the last task the results are saved before the finish button appears, and
        		// the next dialog is opened before this one is hidden and disposed.
        		if (aufgabenZaehler > anzTasks)
        		{
   	   	   			Thread.sleep(1000);
        			speicherWerte();
        			spielsteinAufgabe[merke].setVisible(false);
            		spielsteinAufgabe[merke] = null;
            		Thread.sleep(500);
        			finishButton.setVisible(true);
   	   	   			Thread.sleep(2000);
        			parent.modulDialog = new ModulListeDialog(parent, true);
                    parent.outTimer.lastAction();
        			parent.modulDialog.setVisible(true);
   					this.setVisible(false);
                    this.dispose();
        		}
        		else
        		{
                	// Reaching task 7 starts phase 2: modulTimeZaehler becomes 2 and the phase
                	// clock restarts. Task 13 lies beyond anzTasks, so the phase counter never
                	// exceeds 2.
                	if (aufgabenZaehler == maxModulTime[2*(modulTimeZaehler+1)])
                	{
                		modulTimeZaehler++;
                		beginModulTime = System.currentTimeMillis();
                	}
                 	// The answered board stays up with its marker for one second. Input is then
                 	// enabled and the guard released, and the next board appears a second later.
                 	// beginTaskTime is set only once that board is visible, so reaction times
                 	// start there.
                 	Thread.sleep(1000);
                    spielsteinAufgabe[merke].setVisible(false);
                	writeTASKRUN(true);                	
                	fillFast[0] = false;
                  	Thread.sleep(1000);
                	spielsteinAufgabe[merke] = null;
                	spielsteinAufgabe[aufgabenZaehler].setVisible(true);
               		beginTaskTime = System.currentTimeMillis();
        		}        				
    		}
    	}
    	catch (InterruptedException ec)
    	{
    		LOGGER.log(Level.SEVERE, "Prozessfehler 007!", ec);	
    		System.exit(0);
    	}
     }

    /**
     * Creates every component, plus one Spielstein for each index from 0 to anzTasks (13 boards),
     * all added hidden to STPanel with a listener that forwards presses to findPosition. The
     * constructor later replaces these bounds with ones computed from the parent's sizes.
     */
    private void initComponents() 
    {
        STPanel = new JPanel();
        startButton = new JButton();
        finishButton = new JButton();
        taskLabel = new JLabel();
        userLabel = new JLabel();

        setBackground(new Color(255,255,204));
        setTitle("Spielstein");
        setUndecorated(true);
        addWindowListener(new WindowAdapter() 
        {
            @Override
            public void windowClosing(WindowEvent evt) 
            {
                exitForm(evt);
            }
        });
        setLayout(null);

        STPanel.setBackground(new Color(255,255,255));
        STPanel.setBorder(new LineBorder(new Color(0,0,0), parent.distance/2, true));
        STPanel.setFocusable(false);

        // Anlegen der Aufgabenflächen
        
        for (int ip = 0; ip <= anzTasks; ip++)
        {
            spielsteinAufgabe[ip] = new Spielstein(ip);
            STPanel.add(spielsteinAufgabe[ip]);
            spielsteinAufgabe[ip].setFocusable(false);
            spielsteinAufgabe[ip].addMouseListener(new MouseAdapter() 
            {
                @Override
                public void mousePressed(MouseEvent evt) 
                {
                    findPosition(evt);
                }
            });
            spielsteinAufgabe[ip].setVisible(false);
        }
        STPanel.setLayout(null);

        startButton.setBackground(new Color(0,153,102));
        startButton.setFont(new Font(parent.fontString,Font.BOLD,parent.fontSize-4));
        startButton.setForeground(new Color(255,255,255));
        startButton.setText("Test starten");
        startButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        startButton.setFocusable(false);
        startButton.setMaximumSize(new Dimension(8*parent.fontSize, parent.fontSize+6));
        startButton.setMinimumSize(new Dimension(8*parent.fontSize, parent.fontSize+6));
        startButton.setPreferredSize(new Dimension(8*parent.fontSize, parent.fontSize+6));
        startButton.addActionListener(new ActionListener() 
        {
            @Override
            public void actionPerformed(ActionEvent evt) 
            {
                startModul(evt);
            }
        });
        STPanel.add(startButton);
        startButton.setBounds(0, 0, 35, 9);

        finishButton.setBackground(new Color(255,255,255));
        finishButton.setFont(new Font(parent.fontString,Font.BOLD,parent.fontSize-parent.smallSize));
        finishButton.setText("Prima");
        finishButton.setBorder(null);
        finishButton.setFocusPainted(false);
        finishButton.setFocusable(false);
        finishButton.setMaximumSize(new Dimension(8*parent.fontSize, parent.fontSize+6));
        finishButton.setMinimumSize(new Dimension(8*parent.fontSize, parent.fontSize+6));
        finishButton.setPreferredSize(new Dimension(8*parent.fontSize, parent.fontSize+6));
        finishButton.addActionListener(new ActionListener() 
        {
            @Override
            public void actionPerformed(ActionEvent evt) 
            {
                beendeModul(evt);
            }
        });
        STPanel.add(finishButton);
        finishButton.setBounds(0, 0, 35, 9);

        this.add(STPanel);
        STPanel.setBounds(0, 0, 0, 0);

        taskLabel.setBackground(new Color(255,255,204));
        taskLabel.setFont(new Font(parent.fontString,Font.BOLD,parent.fontSize-parent.smallSize));
        taskLabel.setForeground(new Color(0,133,103));
        taskLabel.setText("Spielstein");
        this.add(taskLabel);
        taskLabel.setBounds(0, 0, 45, 14);

        userLabel.setFont(new Font(parent.fontString,Font.BOLD,parent.fontSize));
        this.add(userLabel);
        userLabel.setBounds(0, 0, 0, 0);
    }

	private void exitForm(java.awt.event.WindowEvent evt) 
    {

    }                                 
 
    /**
     * Handles the start button after the demo. It switches the backgrounds to near-white, swaps
     * the logo for the image without the -g suffix, and starts both the module and task clocks. It
     * then enables input and shows the current board, task 1.
     */
    private void startModul(java.awt.event.ActionEvent evt) 
    {                                         

        parent.outTimer.lastAction();
       	demoLabel.setVisible(false);
        userLabel.setBackground(new Color(254,254,254));
        taskLabel.setBackground(new Color(254,254,254));
        versionLabel.setBackground(new Color(254,254,254));
        lizenzLabel.setBackground(new Color(254,254,254));
        logoLabel.setIcon(new ImageIcon(this.getClass().getResource("/birte2/images/navigation/BIRTELogo" 
        														+ parent.picSize + ".gif")));      
        STPanel.setBackground(new Color(254,254,254));
        spielsteinAufgabe[aufgabenZaehler].setBackground(new Color(254,254,254));
        this.setBackground(new Color(254,254,254));
        startButton.setVisible(false);
        beginModulTime = System.currentTimeMillis();
        beginTaskTime = beginModulTime;
        fillFast[0] = false;
        ModulSTDialog.writeTASKRUN(true);           	
   	    spielsteinAufgabe[aufgabenZaehler].setVisible(true);
 
    }                                        
                                   
    /**
     * Opens the dialog on the event thread, using the MainFrame returned by getInstance.
     */
    public static void main(String args[]) 
    {
        EventQueue.invokeLater(new Runnable() 
        {
            @Override
            public void run() 
            {
                new ModulSTDialog(MainFrame.getInstance(), true).setVisible(true);
            }
        });
    }
    
    private void beendeModul(java.awt.event.ActionEvent evt) 
    {                                             

    }                                        

// Speichern der Eingabezeiten
    
    public void speicherWerte() 
    {
    	
//    	 Speichern der Eingabewerte
    	
    	try
    	{
   			// Writes results in two database sessions, each opened, used and closed in turn. The
   			// first stores the result string under code 5; the second sets the module flag, using
   			// the warning variant when 6 or more tasks were left unanswered. Any database error is
   			// logged and ends the program.
   			dataBase = new BirteDataBase(parent.userData[0]);
    	}
    	catch (Exception ex)
    	{
    		LOGGER.log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 003!", ex);
			System.exit(0);
    	}
    	
    	try
    	{
    	   	// Joins counters 1 to 26 with colons; index 0 is left out.
    	   	String fehlerKatString = "" + fehlerKatZaehler[1];
    	   	for (int i = 2; i < 27; i++)
    	   	{
    	   		fehlerKatString = fehlerKatString + ":" + fehlerKatZaehler[i];
    	   	}
    		// Joins the outcome codes of tasks 1 to 12 with v, for example 2v1v0v2..., where 2
    		// means right, 1 wrong and 0 unanswered.
    		StringBuilder loesString = new StringBuilder("");
    		loesString.append(loeswerte[1]);
    		for (int i = 2; i <= anzTasks; i++)
    		{
    			loesString.append("v").append(loeswerte[i]);
    			
    		}
    		// The summary block goes in front of the click records already collected. It holds the
    		// error counts, the unanswered count, the correct count, the share right per phase out
    		// of 6 tasks (4 right gives 0.666...), the mean time class of answered tasks, and the
    		// outcome codes. The mean uses a double divisor, so with no answered task it yields
    		// NaN.
    		loesungString.insert(0, "<" + fehlerKatString +  ":" + nichtBearbeitet + 
    						":" + richtigeLoesung + 
       						":" + (((double) modulLoesungen[1])/6.0) + 
       						":" + (((double) modulLoesungen[2])/6.0) +
    						":" + ((double) ZST_T)/(anzTasks - ((double) nichtBearbeitet)) +
       						":" + loesString + 
       						">");
    		fehlerKatString = null;
    		  		
    		dataBase.speicherEingaben(parent.userData[0], loesungString.toString(), 5);
    		
    	}
    	catch (Exception ex)
    	{
    		LOGGER.log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 003!", ex);
			System.exit(0);
    	}
    	
    	dataBase.closeDB(); 
    	
    // Setzen des Modulankreuzfeldes
    	
       	try
    	{
   			dataBase = new BirteDataBase(parent.userData[0], parent.modulListe);
    	}
    	catch (Exception ex)
    	{
    		LOGGER.log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 004!", ex);
			System.exit(0);
    	}
    	
    	try
    	{
    		// nichtBearbeitet starts at 12 and drops by one per scored click, so a value of 6 or
    		// more means at most 6 of 12 tasks were answered.
    		if (nichtBearbeitet >= 6)
    		{
    			dataBase.setzeModulFlagWarn(parent.userData, 5);
    		}
    		else
    		{
    			dataBase.setzeModulFlag(parent.userData, 5);
    		}
    	}
    	catch (Exception ex)
    	{
    		LOGGER.log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 004!", ex);
			System.exit(0);
    	}
    	
       	dataBase.closeDB(); 
       	

    }
    
// Bestimmung der Lösung    
    
    private void bestimmeLoesung(int i, int j, int[] x2, int[] y2)
    {

    	// Wenn Demo-Aufgabe, dann ist die Berechnung und die Ausgabe
    	// der Zeiten nicht erforderlich. Nur das Anzeigen des Treffers.
    	
		long zeitCut = 0;
		// Records a hit at row i, column j. Outside the demo, it appends a record of the form
		// <task;number;ms>, scores the answer and adds a time class. In every case it then stores
		// the hit cell's edges for the marker and repaints. Only scored answers start the thread
		// that moves on to the next task.
		long zeitCutIndex = 0;
		if (!demoflag) 
		{
			loesungString.append("<");
			loesungString.append(aufgabenZaehler);
			loesungString.append(";");
			// Row-major number with 10 columns, so row 2, column 3 gives 13.
			int eingabeZahl = (i-1)*10+j; // Wert zwischen 1 und 100
			loesungString.append(eingabeZahl);
			loesungString.append(";");
			zeitCut = System.currentTimeMillis() - beginTaskTime;
			loesungString.append(zeitCut);
			loesungString.append(">");
			nichtBearbeitet--;
    		if (eingabeZahl == loesung[aufgabenZaehler])
    		{
    			richtigeLoesung++;
    			loeswerte[aufgabenZaehler] = 2; // 2 = richtig
    			modulLoesungen[modulTimeZaehler]++;
     		}
    		else
    		{
    			loeswerte[aufgabenZaehler] = 1; // 1 = falsch
    			                                   	
  				// Each fehlerKat row holds (answer, category) pairs in ascending answer order, so
  				// the scan stops at the first listed answer larger than the input, and a match
  				// adds one to that category's counter. For task 1, an input of 13 passes 1, 4, 7
  				// and 9, matches 13, and counts category 4.
  				for (int ii = 0; ii < fehlerKat[aufgabenZaehler].length/2; ii++)
    			{
    				if (eingabeZahl < fehlerKat[aufgabenZaehler][2*ii]) break;
    				if (eingabeZahl == fehlerKat[aufgabenZaehler][2*ii])
    				{
    					fehlerKatZaehler[fehlerKat[aufgabenZaehler][2*ii+1]]++;
    				}			   
    			}
    			
    		}
    		
			// The time class is 1 to 4 for the first of the task's four thresholds that the time
			// does not exceed, and 5 otherwise. For task 1, 5000 ms passes 3250 and 4366 and stops
			// at 6172, giving class 3.
			zeitCutIndex = 5;
			for (int ii = 0; ii < 4; ii++)
			{
				if (zeitCutIndex != 5) break;
				if (zeitCut <= zeitCutsIntervalle[aufgabenZaehler][ii]) 
				{
					zeitCutIndex = ii+1;    					
				}
			}
			ZST_T = ZST_T + zeitCutIndex;

    	}
		
		// The edges come from findPosition's two-point arrays: index 0 is the left or top edge,
		// and index 1 the right or bottom edge.
		spielsteinAufgabe[aufgabenZaehler].treffer[0] = x2[0];
        spielsteinAufgabe[aufgabenZaehler].treffer[1] = y2[0];
        spielsteinAufgabe[aufgabenZaehler].treffer[2] = x2[1];
        spielsteinAufgabe[aufgabenZaehler].treffer[3] = y2[1];
        spielsteinAufgabe[aufgabenZaehler].repaint();
        if (!demoflag) startTimer();             	   

   	
    }
    
    // Bestimmung des Treffers
    
    private void findPosition(MouseEvent evt) 
    {
  		// Maps a press on a board to a grid cell by repeating paint's layout arithmetic, keeping
  		// only each cell's edges, and passes the first cell containing the point to
  		// bestimmeLoesung. A press is taken only when the click guard is free and getTASKRUN is
  		// true.
  		int posx = evt.getX();
		int posy = evt.getY();
		Boolean found = false;
		
		evt.consume();
		// Set on the first press and cleared only when the press misses every cell, comes while no
		// task is open, or when the next task is shown, so quick repeated clicks cannot answer one
		// task twice.
		if (!fillFast[0]) 
		{
  			fillFast[0] = true;
            // Every press that passes the guard, hit or miss, counts as activity for
            // parent.outTimer.
            parent.outTimer.lastAction();
                
            // Initialisierungen der Konstanten

            int anzze = aufgaben[3*aufgabenZaehler];
            int anzsp = aufgaben[3*aufgabenZaehler+1];

            int breite = 2*parent.fontSize;
            int al = parent.smallSize - 2;
       		int il = (parent.smallSize-2) / 2;
    		int ra = parent.distance;
    		int rux = parent.mainWidth - 3*ra - anzsp*breite - (anzsp-2)*il -3*al + il;
    		int ruy = ra + il;
               		                
			int[] x2 = {0, 0};
			int[] y2 = {ruy-breite, ruy};
                        
   			// Presses between tasks, while the flag is false, fall through as misses.
   			if (getTASKRUN())
   			{
   				for (int i = 1; (i <= anzze); i++) 
   				{
   		     		
   					y2[0] = y2[0] + il + breite;
   					y2[1] = y2[1] + il + breite;
            
   					x2[0] = rux-breite; 
   					x2[1] = rux; 
   			       
   					if (i == (anzze/2+1)) 
   					{	
   						y2[0] = y2[0] +il;
   						y2[1] = y2[1] +il;
   					} 
    			      
   					for (int j = 1; (j <= anzsp); j++) 
   					{
   						x2[0] = x2[0] + il + breite;
   						x2[1] = x2[1] + il + breite; 	     		  
	            			
   						if (j == anzsp/2+1) 
   						{
   							x2[0] = x2[0] + il; 
   							x2[1] = x2[1] + il; 		  
   						}

   						if ((posx >= x2[0]) && (posx <= x2[1]) && (posy <= y2[1]) 
                       		   						&& (posy >= y2[0])) 
   			    		{
   			    			// Input is switched off before scoring; run enables it again once the
   			    			// next board is shown.
   			    			writeTASKRUN(false);
   			    			bestimmeLoesung(i, j, x2, y2);
   			    			// Pushing j and i past their limits ends both loops after this hit.
   			    			j = anzsp+2;
   			    			i = anzze+2;
   			    			found = true;
   			    		}
   	 				}   	 		
   				}
   			}
            // A miss, or a click while no task is open, releases the guard so the child can try
            // again.
            if (!found) fillFast[0] = false;
   		}
  	
  	}
  	
    /**
     * Both accessors use a one-element static Boolean array, so the demo thread, the task threads
     * and the event thread read and write the same element.
     */
    public Boolean getTASKRUN() 
    {
    	return taskrun[0];
    }
 	public static void writeTASKRUN(Boolean flag)
 	{
 		taskrun[0] = flag;
 	}
        
// Name der Applikation
	    
	private static final Logger LOGGER = Logger.getLogger("de.birte.ixmetro");
	    
// Globale Variablen
	    
	private static Boolean demoflag = true;
	/**
	 * Current task index: 0 for the demo, 1 to 12 for scored tasks, and 13 once the module is
	 * over.
	 */
	private static int aufgabenZaehler = 0;
    /**
     * Current timed phase, 1 or 2, used as the index into maxModulTime pairs and into
     * modulLoesungen.
     */
    private static int modulTimeZaehler = 1;
    private MainFrame parent;
    private SoundPlay countDownSound;
    private static final Boolean[] fillFast = {false};
    private static final Boolean[] taskrun = {false};
    /**
     * Boards by task index; 13 are created, and a board's slot is set to null once that board has
     * been answered and hidden.
     */
    private static Spielstein[] spielsteinAufgabe = new Spielstein[14];
    private long beginModulTime;
    /**
     * Time at which the current board became visible, which is the zero point of the ms value in
     * each click record.
     */
    private static long beginTaskTime;
    /**
     * Holds the click records of the form <task;number;ms> appended by bestimmeLoesung;
     * speicherWerte inserts the summary block in front of them.
     */
    private static StringBuilder loesungString = new StringBuilder("");
    
// Variable Initialisierung   

    // Laufzeitvariablen

    private int[] maxModulTime = {0, 0,1,60000,7,90000,13,0,13,0};
       
    // Aufgaben- und Lösungsvariablen

    private int anzTasks = 12;
    // Für jede Aufgabe: Anzahl Zeilen, Anzahl Spalten, Zielzahl
    
   	private Integer[] aufgaben = { 2, 10, 12,
   			   					2,10,14, 
   			   					2,10,10, 
   			   					2,10, 7,
   			   					2,10,19,
   			   					2,10,11,
   			   					2,10,18,
			   	 				10,10,23, 
			   	 				10,10,40, 
			   	 				10,10,97, 
			   	 				10,10,36, 
			   	 				10,10,64, 
			   	 				10,10,78 };

   	/**
   	 * Starts equal to anzTasks and is decremented by each scored answer.
   	 */
   	private static int nichtBearbeitet = 12;
   	
   	/**
   	 * Target number per task index, matching the third value of each aufgaben triple; the last
   	 * entry has no board.
   	 */
   	private static int[] loesung = {12, 14, 10,  7, 19, 11, 18, 23, 40, 97, 36, 64, 78, 0};
   	/**
   	 * Outcome per task: 0 unanswered, 1 wrong, 2 right; speicherWerte reads indices 1 to anzTasks.
   	 */
   	private static int[] loeswerte = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,0,0, 0, 0, 0};
   	/**
   	 * Sum of the time classes, 1 to 5, over all scored answers.
   	 */
   	private static long ZST_T = 0;
   	private static int richtigeLoesung = 0;
   	/**
   	 * One counter per error category 0 to 26, indexed by the second value of a fehlerKat pair.
   	 */
   	private static int[] fehlerKatZaehler = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
   											0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
   											0, 0, 0};
   	/**
   	 * Correct answers per phase: index 1 for tasks 1 to 6, index 2 for tasks 7 to 12.
   	 */
   	private static int[] modulLoesungen = {0,0,0};
   	/**
   	 * Per task, flat (answer, category) pairs in ascending answer order; row 0 fills the demo
   	 * index.
   	 */
   	private static int[][] fehlerKat = {{0,0},
   										{1,26, 4,1, 7,1, 9,1, 13,4, 15,1, 17,1, 20,26},
   										{1,1,
   										 5,1, 9,4, 11,1, 15,1, 20,26},
   										{1,26, 4,1, 6,4, 8,4, 12,1, 14,1, 20,26},
   										{1,26, 2,1, 9,1, 10,1, 12,1, 20,1},
   										{1,26, 6,1, 10,1, 12,1, 16,1, 20,1},
   										{1,26, 3,1, 8,1, 13,1, 17,4, 19,1, 20,26},
   										{1,26, 13,1, 14,1, 22,4, 24,1, 32,2, 33,4, 43,1, 100,26},
   										{1,26, 30,4, 31,1, 39,4, 41,1, 50,4, 75,1, 100,26},
   										{1,26, 79,2, 87,1, 88,1, 98,1, 100,26},
   										{1,26, 26,1, 27,1, 37,1, 46,4, 63,2, 100,26},
   										{1,26, 34,1, 46,2, 54,1, 55,1, 63,4, 65,1, 74,4, 100,26},
   										{1,26, 68,1, 69,1, 77,4, 79,1, 87,2, 88,4, 100,26}
   			                            };
   	
   	/**
   	 * Four ascending ms thresholds per task, which bestimmeLoesung uses to place a reaction time
   	 * into classes 1 to 5.
   	 */
   	private static double[][] zeitCutsIntervalle = {{0,0,0,0}, // da Zählung bei 1 beginnt, einfacher,
   			                                        // um 0 als Startzahl zu haben.
   													{3250,4366,6172,10375},
   													{2203,2657,3259,4942.5},
   													{2344,2953,3936.5,5794},
   													{2312,2938,3867,7070},
   													{2265,2782,3454,4877},
   													{2430,3078,4034,6209},
   													{5922,7781,10500,15480},
   													{4125,5610,7640,11453},
   													{4203,6187,9141,15422},
   													{4962,6782,9047,13188},
   													{4891,7141,9664.5,14133},
   													{5156,7471,10234,15156}
   													};
   	
     /**
      * Reopened by speicherWerte for each of its two sessions and closed after each one.
      */
     private BirteDataBase dataBase;                
    public JButton finishButton;			                
    private JButton startButton;			
    private JLabel taskLabel;			
    private JLabel userLabel;
    private JLabel demoLabel;
    private JLabel logoLabel;
    private JLabel versionLabel;
    private JLabel lizenzLabel;
    private JPanel STPanel;
                                                  
}

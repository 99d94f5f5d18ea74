/*
 * Moves the mouse pointer and clicks the left button with java.awt.Robot. Pointer moves go in
 * straight-line steps, and the step count scales with the distance relative to the primary
 * screen's diagonal.
 */
package ixmetro;

import java.awt.AWTException;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class MausTastaturKontrolle {
    public MausTastaturKontrolle() {
    // The first instance computes the diagonal; later instances reuse the static value.
    if(maxLength==0){
    	GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice[] gs = ge.getScreenDevices();
        GraphicsConfiguration gc = gs[0].getDefaultConfiguration();
        // Example: 1920x1080 gives a diagonal of about 2202.
        maxLength=(int) Math.sqrt(gc.getBounds().height*gc.getBounds().height+gc.getBounds().width*gc.getBounds().width);
        gc=null;
        gs=null;
        ge=null;
        }
        try{
            aut=new Robot();
        } catch (AWTException aex){
        Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE,
        "Prozessfehler (Maus) 008!", aex);
        System.exit(0);
        }
        aut.setAutoDelay(delaytime);
    }

    public void MausSpur(int startx, int starty, int endx, int endy) {
    // Example: a 1101-pixel move on that screen gives faktor 0.5 and 150 steps. When start equals
    // end, the loop is skipped.
    double faktor=Math.sqrt((endx - startx)*(endx - startx) + (endy - starty)*(endy - starty))/maxLength;
    double deltax=(endx - startx)/ (rate*faktor);
    double deltay=(endy - starty)/ (rate*faktor);
    int posx, posy;        
    for (int i=1; i< rate*faktor; i++){
       posx= (int) (startx + i* deltax);
       posy= (int) (starty + i* deltay);
       aut.mouseMove(posx,posy);
    }
    // Lands exactly on the target despite truncation in the steps.
    aut.mouseMove(endx,endy);
    }
    public void MausTasteRunter(){
    aut.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    aut.delay(600);
    }
    public void MausTasteHoch(){
    aut.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    aut.delay(200);
    }

    // Variablen
    private int delaytime= 10;
    /**
     * At 10 ms per event, 300 steps cross the full diagonal in about 3 s.
     */
    private int rate= 3000/delaytime; 
    private Robot aut;
    private static int maxLength=0;
}

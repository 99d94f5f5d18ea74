package ixmetro;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

/*
 * SoundPlay.java
 *
 * Das Abspielen von Audiofiles erfolgt ueber diesen Thread.
 * Es ueber geht den Dateinamen und verwaltet automatisch alle Audiodaten
 * und die Ausgabe ueber die Soundkarte in diesem Thread.
 *
 * Es muss sichergestellt sein, das innerhalb einer Anwendung immer nur
 * ein Thread ein Audiofile abspielt. Daher ist ueber exists gewaehrleistet, das
 * immer nur ein Thread laeuft.
 *
 */

public final class SoundPlay implements Runnable
{

    /**
     * Plays an audio file held in memory. Only one instance at a time may hold the output line.
     */
    static enum Position {LEFT,RIGHT,NORMAL};
    /**
     * Shared by all instances. It stays true from the moment a line opens until run has closed it.
     */
    private static volatile boolean exists = false;
    private String filename;
    private AudioInputStream audioInputStream;
    private AudioFormat format;
    private int nBytesRead;
    private int BufferSize;
    private byte[] abData;
    private byte[][] audioData;
    private DataLine.Info info;
    private SourceDataLine auline;
    private volatile boolean soundplay;
    private int zaehler=0;
    private Thread t;

/**
 * Konstruktor fuer die Audiodatei.
 *                      
 * @param wavfile String Name der Audiodatei
 */

    public SoundPlay(String wavfile)
    {
        filename = wavfile;
// Hole AudioInputStream von der Datei aus lib
        try {
            // The name is appended directly to "lib", so it must start with the path separator.
            audioInputStream = AudioSystem.getAudioInputStream(new File("lib"+filename));
        } catch (UnsupportedAudioFileException e1) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Systemfehler (Audioplayer) 001!", e1);
            System.exit(0);
            return;
        } catch (IOException e1) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Systemfehler (Audioplayer) 001!", e1);
            System.exit(0);
            return;
        }

        format = audioInputStream.getFormat();
        // Total audio bytes. For example, 44100 frames of 4 bytes give 176400 bytes, so zaehler =
        // 172 full blocks.
        BufferSize = (int) (audioInputStream.getFrameLength()*format.getFrameSize());
        zaehler = BufferSize/1024;
// Es werden 1024 groosse Buffer erzeugt
        audioData = new byte[zaehler+1][1024];
// Hole die gesamten Daten der Audiodatei
        abData = new byte[BufferSize];
// SourceDatalin ensprechend dem Format erzeugen
        info = new DataLine.Info(SourceDataLine.class, format, BufferSize);
// Es koennen mehrere Threads mit dem Audio erzeugt werden, aber es darf 
// immer nur ein Thread mit der Schnittstelle reden.
// Finde freie Schnittstelle
        boolean findline=false;
        // Waiting and opening happen under one lock, so only one constructor at a time can take
        // the line.
        synchronized (SoundPlay.class) {
            // Waits in steps of 100 ms until the current player has finished and released the line.
            while (exists) {
                try { 
                    Thread.sleep(100);
                } catch (InterruptedException e)  {/* Nichts */}
            }
            // An unavailable line is retried every 100 ms without limit. Any other error ends the
            // program.
            while (!findline) {
                try {
                    auline = (SourceDataLine) AudioSystem.getLine(info);
                    auline.open(format);
                    findline = true;
                    exists=true;
                } catch (LineUnavailableException e) {
                    try { 
                        Thread.sleep(100);
                    } catch (InterruptedException e1)  {/* Nichts */}
                } catch (Exception e)  {
                    Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Systemfehler (Audioplayer) 005!", e);
                    System.exit(0);
                }
            }
        }
// Teile die gesamten Daten in 1024er Bloecke auf
        try {
            // The whole file is read; readNBytes repeats the read until it is complete.
            nBytesRead = audioInputStream.readNBytes(abData, 0, BufferSize);
            audioInputStream.close();
            for (int i=0;i<zaehler;i++)
                System.arraycopy(abData, i*1024, audioData[i], 0, 1024);
            // The last block gets the remainder; in the example, 176400-172*1024 = 272 bytes. It
            // is zero when the length is an exact multiple of 1024.
            System.arraycopy(abData, zaehler*1024, audioData[zaehler], 0, BufferSize-zaehler*1024);
        } catch (IOException ex) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Systemfehler (Audioplayer) 005!", ex);
            System.exit(0);
        }
    }

/**
 * Starte Thread.
 */
    public void start()
    {
       // Each start creates a new thread, but the line opened by the constructor is closed after
       // one run.
       t = new Thread(this);
       soundplay = true;
       t.start();
    }    
    
/**
 * Stoppe Thread.
 */
    public void stop()
    {
        // Takes effect only between blocks, so up to 1024 more bytes may still be written.
        soundplay = false;
    }

/**
 * Startet den Thread und schreibt die Blockweise die Audiodaten in den Buffer der Audioschnittstelle
 */
    public void run()
    {
        auline.start();
        // Solange kein stop empfangen wurde oder alle Daten geschrieben sind
        int jj = 0;
        // jj runs through zaehler so that the partial last block is written too.
        while ((soundplay) && (jj <= zaehler))
        {
            if (jj < zaehler)
                auline.write(audioData[jj], 0, 1024);
            else
                auline.write(audioData[zaehler], 0, BufferSize-zaehler*1024);
            jj++;
        }
        // The buffer is drained only after a complete playback. After a stop it is discarded at
        // once.
        if (soundplay)
            auline.drain();
        auline.stop();
        auline.close();
        // Releases the lock, so a waiting constructor can open the line.
        exists = false;
    }
}

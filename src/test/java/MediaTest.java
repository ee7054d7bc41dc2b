/*
 * Tests audio, video and SMS on the emulated phone. boot writes small media files into the
 * emulator's file system before starting it. The files are a minute-long MIDI note, a second of
 * WAV silence, an MP3 from the project's resources, an AMR header and a movie box tree that gives
 * only a length and a track size. Tests open files through My Computer and then check the player
 * in Lib_audiojsr75, the video canvas or the form titles. smsIsSentOrFails captures standard
 * output to see what the emulator sends.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class MediaTest {

    @BeforeClass
    public static void boot() throws Exception {
        // a MIDI file of one note that lasts a minute: 96 ticks a beat at 120 beats a minute
        Phone.write("c/media/tune.mid", new byte[] {'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96,
            'M', 'T', 'r', 'k', 0, 0, 0, 13, 0, (byte) 0x90, 60, 100, (byte) 0xDA, 0, (byte) 0x80, 60, 0,
            0, (byte) 0xFF, 0x2F, 0});
        // 8000 frames of 8-bit mono at 8000 Hz is one second of silence.
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[8000]),
                new AudioFormat(8000, 8, 1, true, false), 8000), AudioFileFormat.Type.WAVE, wav);
        Phone.write("c/media/song.wav", wav.toByteArray());
        // The MP3 is read from the project's resources, relative to the working directory.
        Phone.write("c/media/music.mp3", Files.readAllBytes(Paths.get("src/main/resources/Windows_Startup.mp3")));
        // The AMR file holds only the header line.
        Phone.write("c/media/voice.amr", "#!AMR\n".getBytes());
        // a movie of 1.5 s (1500 units of 1/1000 s) whose track is 176x144
        ByteBuffer mvhd = ByteBuffer.allocate(100).putInt(12, 1000).putInt(16, 1500);
        // The track's width and height are 16.16 fixed point, so 176 << 16 means 176.
        ByteBuffer tkhd = ByteBuffer.allocate(84).putInt(76, 176 << 16).putInt(80, 144 << 16);
        // mvhd sits in moov beside trak, and tkhd sits inside trak.
        Phone.write("c/media/clip.3gp", box("moov", box("mvhd", mvhd.array()), box("trak", box("tkhd", tkhd.array()))));
        Phone.boot();
    }

    static byte[] box(String type, byte[]... parts) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            body.write(part);
        }
        // A box's size includes its 8-byte header, so a 100-byte mvhd body makes a 108-byte box.
        return ByteBuffer.allocate(8 + body.size()).putInt(8 + body.size()).put(type.getBytes()).put(body.toByteArray()).array();
    }

    /**
     * Media time grows over the 300 ms only while the player is running.
     */
    static boolean advancing(Player p) throws Exception {
        long t = p.getMediaTime();
        Thread.sleep(300);
        return p.getMediaTime() > t;
    }

    @Test
    public void mediaPlayerPlaysStopsMinimisesAndCloses() throws Exception {
        Phone.open("c/", "media/", "tune.mid");
        // Opening the MIDI file shows the player as window 1 and starts playback.
        Phone.waitFor(() -> M.activewindow == 1 && "tune.mid".equals(M.wmpfilename) && Lib_audiojsr75.p != null
                && Lib_audiojsr75.p.getState() == Player.STARTED);
        Player p = Lib_audiojsr75.p;
        assertTrue(advancing(p));

        // (26, 194) stops playback and (9, 194) starts it again.
        Phone.click(26, 194, () -> p.getState() != Player.STARTED);
        assertFalse(advancing(p));
        Phone.click(9, 194, () -> p.getState() == Player.STARTED);
        assertTrue(advancing(p));

        // A minimised player keeps playing, but closing its window stops it.
        Phone.click(140, 8, () -> M.activewindow == 0);
        assertTrue(advancing(p));
        Phone.click(100, 212, () -> M.activewindow == 1);
        Phone.click(163, 8, () -> M.activewindow == 0 && M.wmpisactive == 0);
        assertFalse(advancing(p));
    }

    @Test
    public void eachAudioTypePlays() throws Exception {
        // Each file is paired with the content type its player must report.
        String[][] files = {{"song.wav", "audio/x-wav"}, {"music.mp3", "audio/mpeg"}, {"voice.amr", "audio/amr"}};
        for (String[] f : files) {
            Phone.open("c/", "media/", f[0]);
            Phone.waitFor(() -> M.activewindow == 1 && f[0].equals(M.wmpfilename)
                    && Lib_audiojsr75.p != null && f[1].equals(Lib_audiojsr75.p.getContentType()) && Lib_audiojsr75.p.getMediaTime() > 0);
            Phone.click(163, 8, () -> M.activewindow == 0);
        }
    }

    @Test
    public void videoPlaysForItsLengthThenTheDesktopAnswers() throws Exception {
        Phone.open("c/", "media/", "clip.3gp");
        Phone.waitFor(() -> Phone.current() instanceof VCNV);
        long start = System.currentTimeMillis();
        // The source width comes from the tkhd box.
        assertEquals(176, Lib_videocnv.get_src_width());
        Phone.waitFor(() -> Phone.current() == M.T);
        long shown = System.currentTimeMillis() - start;
        // The canvas stays up for about the movie's 1.5 s and then gives way to the desktop.
        assertTrue(shown + " ms", shown > 1200 && shown < 5000);
        int y = M.cursory;
        // Moving the pointer checks that the desktop takes keys again.
        Phone.moveTo(M.cursorx, y + 20);

        // From a shortcut the video plays once: the phone hands the release of fire to the video's
        // screen.
        Phone.clickEntry("clip.3gp", () -> M.popupisactive != 0);
        Phone.click(130, 181, () -> M.popupisactive == 0);
        Phone.click(163, 8, () -> M.activewindow == 0);
        Phone.moveTo(50, 80);
        // Pressing fire over the shortcut opens the video, and the emulator then sends the release
        // to the video's canvas.
        M.T.keyPressed(Phone.key(Canvas.FIRE));
        Phone.waitFor(() -> Phone.current() instanceof VCNV);
        MIDletBridge.getMIDletAccess(FW.fw).getDisplayAccess().keyReleased(Phone.key(Canvas.FIRE));
        Phone.waitFor(() -> Phone.current() == M.T);
        // After the pause the desktop must still be current, so the release did not play the video
        // again.
        Thread.sleep(300);
        assertTrue(Phone.current() == M.T);

        // a shortcut to a file that is gone leaves the desktop answering
        new File(System.getProperty("user.home"), ".microemulator/filesystem/c/media/clip.3gp").delete();
        // A new canvas is made for each play, so a different canvas shows that fire was handled.
        VCNV screen = Lib_videocnv.C;
        Phone.hold(Phone.key(Canvas.FIRE), () -> Lib_videocnv.C != screen);
        Phone.moveTo(M.cursorx, M.cursory + 20);
        assertTrue(Phone.current() == M.T);
    }

    @Test
    public void smsIsSentOrFails() throws Exception {
        // Standard output is captured as UTF-8, since the emulator's SMS output is expected to
        // contain the Cyrillic text.
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            Phone.click(20, 50, () -> Phone.current() == FW.F && "Отправка SMS".equals(FW.F.getTitle()));
            ((TextField) FW.F.get(M.id_textfield1)).setString("12345");
            ((TextField) FW.F.get(M.id_textfield2)).setString("Привет");
            Phone.choose("\u041e\u041a");
            // A successful send shows "Отправлено" on the form before the desktop returns.
            Phone.waitFor(() -> "Отправлено".equals(FW.F.getTitle()));
            assertTrue(out.toString("UTF-8").contains("SMS to 12345: Привет"));
            Phone.waitFor(() -> Phone.current() == M.T);

            out.reset();
            Phone.click(20, 50, () -> Phone.current() == FW.F && "Отправка SMS".equals(FW.F.getTitle()));
            ((TextField) FW.F.get(M.id_textfield2)).setString("Привет");
            Phone.choose("\u041e\u041a");
            Phone.waitFor(() -> "Ошибка!".equals(FW.F.getTitle()));
            Phone.waitFor(() -> Phone.current() == M.T);

            Phone.click(20, 50, () -> Phone.current() == FW.F && "Отправка SMS".equals(FW.F.getTitle()));
            // Cancelling must print nothing.
            Phone.choose("Отмена");
            Phone.waitFor(() -> Phone.current() == M.T);
            assertEquals("", out.toString("UTF-8"));
        } finally {
            // Standard output is restored even when an assertion fails.
            System.setOut(stdout);
        }
    }
}

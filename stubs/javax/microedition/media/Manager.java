/*
 * Stand-in for MicroEmulator 2.0.4's javax.microedition.media.Manager, which it replaces on the
 * class path: createPlayer(InputStream, String) alone. Sampled audio and MIDI go on to
 * MicroEmulator's own players (sampled audio through ReplayablePlayer); video and AMR, which no
 * served package decodes, get StandInPlayer.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import org.microemu.MIDletBridge;

public final class Manager {

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {

        Player player;
        if (type.equals("audio/x-wav") || type.equals("audio/basic") || type.equals("audio/mpeg")) {
            SampledAudioPlayer sampled = new ReplayablePlayer();
            sampled.open(stream, type);
            player = sampled;
        } else if (type.equals("audio/midi")) {
            MidiAudioPlayer midi = new MidiAudioPlayer();
            midi.open(stream, type);
            player = midi;
        } else if (type.startsWith("video/") || type.equals("audio/amr")) {
            player = new StandInPlayer(stream, type);
        } else {
            return null;
        }
        MIDletBridge.addMediaPlayer(player);
        return player;
    }
}

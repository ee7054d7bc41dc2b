/*
 * Stand-in fix for MicroEmulator 2.0.4's SampledAudioPlayer, which closes itself whenever its line
 * stops, on the user's stop too, so that a stopped player never plays again. As JSR-135 has it,
 * this one stays open when stopped and starts again from the beginning once it played to the end.
 */
package javax.microedition.media;

import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;

class ReplayablePlayer extends SampledAudioPlayer {

    public void update(LineEvent event) {
        Clip clip = (Clip) event.getLine();
        if (event.getType() == LineEvent.Type.STOP && clip.getFramePosition() >= clip.getFrameLength()) {
            clip.setFramePosition(0);
        }
    }
}

/*
 * Stand-in player for video and AMR, which MicroEmulator 2.0.4 cannot play and no served package
 * decodes. It decodes and draws nothing: it takes the duration and the picture size from the
 * file's 3GP/MP4 movie and track headers (mvhd, tkhd), goes through the Player states and runs
 * its media time on the clock while started.
 */
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

import org.microemu.MIDletBridge;

class StandInPlayer implements Player, VideoControl, VolumeControl {

    private final String type;
    private int state = UNREALIZED;
    private long duration = TIME_UNKNOWN;
    private int width;
    private int height;
    // The media time in microseconds when last started or stopped, and the clock at that start.
    private long mediaTime;
    private long startedAt;
    private int level = 100;
    private boolean muted;

    StandInPlayer(InputStream stream, String type) throws IOException {
        this.type = type;
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = stream.read(buffer)) > 0;) {
            data.write(buffer, 0, n);
        }
        try {
            readBoxes(data.toByteArray(), 0, data.size());
        } catch (RuntimeException truncated) {
            // keeps what the headers gave before the damage
        }
    }

    private static long uint(byte[] b, int pos) {
        return ((b[pos] & 0xffL) << 24) | ((b[pos + 1] & 0xff) << 16) | ((b[pos + 2] & 0xff) << 8) | (b[pos + 3] & 0xff);
    }

    /** Walks the boxes between start and end, going into moov and trak. */
    private void readBoxes(byte[] b, int start, int end) {
        int pos = start;
        while (pos + 8 <= end) {
            long size = uint(b, pos);
            String name = "" + (char) b[pos + 4] + (char) b[pos + 5] + (char) b[pos + 6] + (char) b[pos + 7];
            int body = pos + 8;
            if (size == 1) {
                size = (uint(b, body) << 32) | uint(b, body + 4);
                body += 8;
            } else if (size == 0) {
                size = end - pos;
            }
            if (size < body - pos || pos + size > end) {
                return;
            }
            boolean v1 = b[body] == 1;
            if (name.equals("moov") || name.equals("trak")) {
                readBoxes(b, body, (int) (pos + size));
            } else if (name.equals("mvhd")) {
                long timescale = uint(b, body + (v1 ? 20 : 12));
                long units = v1 ? (uint(b, body + 24) << 32) | uint(b, body + 28) : uint(b, body + 16);
                if (timescale > 0) {
                    duration = units * 1000000 / timescale;
                }
            } else if (name.equals("tkhd") && width == 0 && type.startsWith("video/")) {
                int at = body + (v1 ? 88 : 76);
                width = (int) (uint(b, at) >> 16);
                height = (int) (uint(b, at + 4) >> 16);
            }
            pos += size;
        }
    }

    private void checkOpen() {
        if (state == CLOSED) {
            throw new IllegalStateException("closed");
        }
    }

    public void realize() {
        checkOpen();
        if (state == UNREALIZED) {
            state = REALIZED;
        }
    }

    public void prefetch() {
        realize();
        if (state == REALIZED) {
            state = PREFETCHED;
        }
    }

    public void start() {
        prefetch();
        if (state == PREFETCHED) {
            startedAt = System.currentTimeMillis();
            state = STARTED;
        }
    }

    public void stop() {
        checkOpen();
        if (state == STARTED) {
            mediaTime = getMediaTime();
            state = PREFETCHED;
        }
    }

    public void deallocate() {
        stop();
        if (state == PREFETCHED) {
            state = REALIZED;
        }
    }

    public void close() {
        state = CLOSED;
        MIDletBridge.removeMediaPlayer(this);
    }

    public long setMediaTime(long now) {
        checkOpen();
        if (state == UNREALIZED) {
            throw new IllegalStateException("unrealized");
        }
        mediaTime = Math.max(0, duration == TIME_UNKNOWN ? now : Math.min(now, duration));
        startedAt = System.currentTimeMillis();
        return mediaTime;
    }

    public long getMediaTime() {
        long now = mediaTime;
        if (state == STARTED) {
            now += (System.currentTimeMillis() - startedAt) * 1000;
        }
        // Past the duration the time stays at the duration and the state stays STARTED, where a
        // JSR-135 player would stop at the end of media and go back to PREFETCHED.
        return duration == TIME_UNKNOWN ? now : Math.min(now, duration);
    }

    public int getState() {
        return state;
    }

    public long getDuration() {
        return duration;
    }

    public String getContentType() {
        return type;
    }

    /**
     * The count is ignored, so the media time runs through once, where a JSR-135 player would play
     * the media that many times.
     */
    public void setLoopCount(int count) {
    }

    /**
     * Listeners are dropped, so no PlayerListener event is ever sent, where a JSR-135 player
     * reports starting, stopping, end of media and closing to them.
     */
    public void addPlayerListener(PlayerListener listener) {
    }

    public void removePlayerListener(PlayerListener listener) {
    }

    public Control getControl(String name) {
        if (name.endsWith("VolumeControl") || (name.endsWith("VideoControl") && type.startsWith("video/"))) {
            return this;
        }
        return null;
    }

    public Control[] getControls() {
        return new Control[] {this};
    }

    public Object initDisplayMode(int mode, Object arg) {
        return null;
    }

    public void setDisplayLocation(int x, int y) {
    }

    public void setDisplaySize(int w, int h) {
    }

    public void setDisplayFullScreen(boolean fullScreenMode) {
    }

    public void setVisible(boolean visible) {
    }

    public int getSourceWidth() {
        return width;
    }

    public int getSourceHeight() {
        return height;
    }

    public void setMute(boolean mute) {
        muted = mute;
    }

    public boolean isMuted() {
        return muted;
    }

    public int setLevel(int value) {
        level = Math.max(0, Math.min(100, value));
        return level;
    }

    public int getLevel() {
        return level;
    }
}

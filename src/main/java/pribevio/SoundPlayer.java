/*
 * Plays the game's seven sound effects through the MIDP tone APIs: explosion, bounce and hit as
 * single tones, and the rest as short tone sequences. playSound picks a sound by index and does
 * nothing when sound is disabled. Each sequence gets its own tone player, which is closed when it
 * reports end of media.
 */
package pribevio;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.ToneControl;

public class SoundPlayer implements PlayerListener {

	byte baseNote;
	byte secondNote;
	byte thirdNote;
	byte fifthNote;
	int startNote = 60; // C4
	int getReadyNote = 60;
	int explosionNote = 60;
	int bounceNote = 58;
	int lossNote = 60;
	int hitNote = 65;
	int congratNote = 60;
	byte eighthNote;
	public static byte soundCount = 7;

	protected static final String[] soundNames = { "explosion", "bonus",
			"congrat", "getready", "bounce", "hit", "loss" };

	// 0 = explosion
	// 1 = bonus
	// 2 = congratulations
	// 3 = get ready
	// 4 = bounce
	// 5 = hit
	// 6 = loss

	public boolean enabled = true;
	byte tempo = 30;
	byte lastSound = -1;

	byte[] lossTune;
	byte[] bonusTune;
	byte[] congratTune;
	byte[] getReadyTune;

	public SoundPlayer() {
		baseNote = (byte) 60;
		// The other notes are a whole tone, a major third and a fifth above MIDI note 60.
		secondNote = (byte) (baseNote + 2);
		thirdNote = (byte) (baseNote + 4);
		fifthNote = (byte) (baseNote + 7);
		eighthNote = (byte) 8;
		// Each sequence is VERSION 1, then TEMPO, then note and duration pairs. A tempo byte of 30
		// means 120 beats per minute. At the default resolution of 64, a duration of 8 is an
		// eighth note and 16 is a quarter note.
		getReadyTune = new byte[] { (byte) ToneControl.VERSION, (byte) 1,
				(byte) ToneControl.TEMPO, tempo, baseNote, eighthNote, baseNote, eighthNote,
				baseNote, eighthNote, thirdNote, 16,

		};

		congratTune = new byte[] { (byte) ToneControl.VERSION, (byte) 1,
				(byte) ToneControl.TEMPO, tempo, fifthNote, 8, fifthNote, 8, fifthNote, 8,
				baseNote, 8, thirdNote, 4, thirdNote, 4, fifthNote, 16 };

		lossTune = new byte[] { (byte) ToneControl.VERSION, (byte) 1,
				(byte) ToneControl.TEMPO, tempo, thirdNote, 8, baseNote, 16 };

		bonusTune = new byte[] { (byte) ToneControl.VERSION, (byte) 1,
				(byte) ToneControl.TEMPO, tempo, baseNote, 4, thirdNote, eighthNote };

		for (int i = 0; i < SoundPlayer.soundCount; i++) {
		}
	}

	/**
	 * A new player is created per call and closed when its tune ends, and any IOException or
	 * MediaException, or a tone player that the device does not give, is silently ignored, so sound
	 * failures never reach the game.
	 */
	public final void createPlayer(byte[] tune) {
		try {
			Player player = Manager.createPlayer("device://tone");
			if (player == null) {
				return;
			}
			// The player must be realized before its ToneControl can be fetched.
			player.realize();
			((ToneControl) player.getControl("ToneControl"))
					.setSequence(tune);
			player.addPlayerListener(this);
			player.start();
		} catch (IOException ioe) {
		} catch (MediaException pe) {
		}
	}

	public final void playerUpdate(Player player, String event, Object eventData) {
		// Closing releases the tone device, so each finished tune frees its player.
		if (END_OF_MEDIA.equals(event)) {
			player.close();
		}
	}

	public final void playSound(byte soundType) {
		// Negative indices pass this check but match no case, so they also play nothing.
		if (soundType >= SoundPlayer.soundCount || !enabled)
			return;
		switch (soundType) {
		case 0:
			// explosion
			playTone(explosionNote, 30);
			break;
		case 1:
			// bonus
			createPlayer(bonusTune);
			break;
		case 2:
			// congratulations
			createPlayer(congratTune);
			break;
		case 3:
			// get ready
			createPlayer(getReadyTune);
			break;
		case 4:
			playTone(bounceNote, 15);
			break;
		case 5:
			playTone(hitNote, 15);
			break;
		case 6:
			createPlayer(lossTune);
			break;
		}
	}

	public final void playTone(int note, int duration) {

		try {
			// The duration is in milliseconds at full volume 100; a MediaException just means no
			// sound is played.
			Manager.playTone(note, duration, 100);
		} catch (MediaException e) {
		}
	}

}

package de.mi.ur.midi;

import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;

public class Synthesizer {

	/**
	 * Initializes the synthesizer with the piano as the default instrument on the default
	 * octave.
	 *
	 * @throws MidiUnavailableException
	 *                                      if no midi synthesizer is available
	 */
	public Synthesizer() throws MidiUnavailableException {
	}

	/**
	 * Default octave that is used when a note is played without explicitly specifying the octave.
	 */
	public static final int DEFAULT_OCTAVE = 5;

	/**
	 * Indicates the maximum number of octaves a note can be lowered
	 * (shifted to the left on a piano keyboard).
	 */
	private static final int MIN_OCTAVE = 0;

	/**
	 * Indicates the maximum number of octaves a note can be lifted
	 * (shifted to the right on a piano keyboard).
	 */
	private static final int MAX_OCTAVE = 10;

	/**
	 * Default duration for played notes in milliseconds.
	 */
	private static final int NOTE_ON_DURATION = 200;

	private static final int OCTAVE_LENGTH = 12;

	private static final int GREAT_C_TONE_VALUE = 48;

	/**
	 * Field initializers run before the constructor body, so this is why the constructor declares
	 * MidiUnavailableException. Each instance opens the system synthesizer.
	 */
	private MidiChannel[] channels = getMidiChannels();

	/**
	 * Holds the opened system synthesizer, so it can be closed.
	 */
	private javax.sound.midi.Synthesizer synth;

	/**
	 * Returns an array of midi channels to play notes on.
	 *
	 * @return the channels of the opened system synthesizer
	 * @throws MidiUnavailableException
	 *                                      if no midi synthesizer is available
	 */
	private MidiChannel[] getMidiChannels() throws MidiUnavailableException {
		synth = MidiSystem.getSynthesizer();
		synth.open();
		// Also assigns the field, so channels is set even before the initializer's own assignment.
		channels = synth.getChannels();
		return channels;
	}

	/**
	 * Closes the opened system synthesizer and releases its audio line.
	 */
	public void close() {
		synth.close();
	}

	/**
	 * Holds the currently selected instrument.
	 */
	private int currentInstrument = Instrument.PIANO.ordinal();

	/**
	 * Holds the currently selected octave for notes to be played in.
	 */
	private int currentOctave = DEFAULT_OCTAVE;

	/**
	 * Sets the currently selected instrument for the synthesizer.
	 *
	 * @param instrument
	 *                       the instrument to be used for playing notes.
	 */
	public void setInstrument(Instrument instrument) {
		switch (instrument) {
		case PIANO:
			currentInstrument = 0;
			break;
		case DRUMS:
			// Channel index 9 is the General MIDI percussion channel. The instrument is chosen by
			// channel, not by program change.
			currentInstrument = 9;
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the currently selected instrument of the synthesizer.
	 *
	 * @return the current instrument, piano if the channel is unknown
	 */
	public Instrument getCurrentInstrument() {
		// Any channel index other than 0 or 9 is reported as piano.
		switch (currentInstrument) {
		case 0:
			return Instrument.PIANO;
		case 9:
			return Instrument.DRUMS;
		default:
			return Instrument.PIANO;
		}
	}

	/**
	 * This is a non-static inner class, so an instance can only be created through a Synthesizer
	 * instance.
	 */
	public class NoteOutOfBoundsException extends Exception {
	}

	/**
	 * Plays the given note in the currently selected octave.
	 *
	 * @param note
	 *                 the note to play.
	 * @param velocity
	 *                 The velocity (loudness) of the note to be played on a scale of
	 *                 0..127. O is the lowest, 127 the
	 *                 highest velocity (loudest).
	 * @throws NoteOutOfBoundsException
	 *                       if the tone value is out of bounds (less than 0 or greater
	 *                       than 127)
	 */
	public void playNote(Note note, int velocity) throws NoteOutOfBoundsException {
		play(note, velocity, currentOctave);
	}

	/**
	 * Plays the given midi note in the specified octave on the channel of the current instrument.
	 *
	 * @param note
	 *                 the note to be played.
	 * @param velocity
	 *                 The velocity (loudness) of the note to be played on a scale of
	 *                 0..127. O is the lowest, 127 the
	 *                 highest velocity (loudest).
	 * @param octave
	 *                 indicates the octave to play the note in. 5 is the default octave
	 *                 (Octave in which when omitting the playNote()-method's octave
	 *                 parameter the note is played).
	 * @throws NoteOutOfBoundsException
	 *                       If the resulting note is not within the 127 tones vice
	 *                       versa it throws an error and does nothing.
	 */
	public void playNote(Note note, int velocity, int octave) throws NoteOutOfBoundsException {
		play(note, velocity, octave);
	}

	/**
	 * Plays a note at the specified velocity (loudness) in the specified octave.
	 *
	 * @param note
	 *                 the note to be played
	 * @param velocity
	 *                 The velocity (loudness) of the note to be played on a scale of
	 *                 0..127. O is the lowest, 127 the
	 *                 highest velocity (loudest).
	 * @param octave
	 *                 indicates the octave to play the note in. 5 is the default octave
	 *                 (Octave in which when omitting the playNote()-method's octave
	 *                 parameter the note is played).
	 * @throws NoteOutOfBoundsException
	 *                       If the resulting note value is out of bounds (less than
	 *                       0 or greater than 127).
	 */
	private void play(Note note, int velocity, int octave) throws NoteOutOfBoundsException {
		// Reduces the ordinal to its position within an octave (ordinal modulo 12), then adds 48
		// and one octave per step from DEFAULT_OCTAVE plus one. Ordinal 14 in octave 5 gives 2 +
		// 48 + 12 = 62, and ordinal 0 in octave 0 gives 0 + 48 - 48 = 0.
		int toneValue = note.ordinal()
				- ((note.ordinal() / OCTAVE_LENGTH) * OCTAVE_LENGTH)
				+ GREAT_C_TONE_VALUE
				+ ((octave - DEFAULT_OCTAVE) + 1) * OCTAVE_LENGTH;
		// MIDI note numbers run from 0 to 127. Octave 10 can exceed this: ordinal 11 gives 11 + 48
		// + 72 = 131, which throws.
		if (toneValue > 127 || toneValue < 0) {
			throw new NoteOutOfBoundsException();
		}
		// run() is called directly rather than start(), so the note plays on the caller's thread
		// and this call blocks for NOTE_ON_DURATION milliseconds.
		new PlaybackThread(channels[currentInstrument], toneValue, velocity, NOTE_ON_DURATION).run();
	}

	/**
	 * Takes the channel at construction time, so a later setInstrument call does not affect a note
	 * already created.
	 */
	private class PlaybackThread extends Thread {

		private MidiChannel channel;
		private int toneValue, velocity, duration;

		public PlaybackThread(MidiChannel channel, int toneValue, int velocity, int duration) {
			this.channel = channel;
			this.toneValue = toneValue;
			this.velocity = velocity;
			this.duration = duration;
		}

		@Override
		public void run() {
			// Releasing the key first stops a still-sounding note of the same pitch on this
			// channel, so it is struck again.
			channel.noteOff(toneValue);

			channel.noteOn(toneValue, velocity);
			try {
				// If the sleep is interrupted, the note is still released below.
				Thread.sleep(duration);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			channel.noteOff(toneValue);
		}
	}
}

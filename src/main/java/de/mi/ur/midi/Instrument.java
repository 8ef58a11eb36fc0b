package de.mi.ur.midi;

/**
 * The instruments a synthesizer can play notes on. The piano comes first, so its ordinal is the
 * piano's channel 0.
 */
public enum Instrument {
	/**
	 * Keep PIANO first: its ordinal 0 is the piano's channel 0.
	 */
	PIANO, DRUMS
}

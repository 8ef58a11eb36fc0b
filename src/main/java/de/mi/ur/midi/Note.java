package de.mi.ur.midi;

/**
 * The twelve semitones of an octave in ascending order from C.
 */
public enum Note {
	/**
	 * Order gives semitone offsets; tests expect D in octave 5 as tone 5*12+2=62.
	 */
	C, C_SHARP, D, D_SHARP, E, F, F_SHARP, G, G_SHARP, A, A_SHARP, B
}

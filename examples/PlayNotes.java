import de.mi.ur.midi.Instrument;
import de.mi.ur.midi.Note;
import de.mi.ur.midi.Synthesizer;

/**
 * Plays notes on the library's synthesizer: the first argument names the instrument (PIANO or
 * DRUMS), each further one a note, NOTE in the default octave or NOTE:OCTAVE, at velocity 100.
 */
public class PlayNotes {

	/**
	 * Plays the notes named by the arguments and prints each one that is out of bounds.
	 *
	 * @param args
	 *                 the instrument, then the notes
	 * @throws Exception
	 *                       if no midi synthesizer is available
	 */
	public static void main(String[] args) throws Exception {
		Synthesizer synthesizer = new Synthesizer();
		// Names must match a constant exactly, such as PIANO; an unknown or missing name throws
		// before any note plays.
		synthesizer.setInstrument(Instrument.valueOf(args[0]));
		for (int i = 1; i < args.length; i++) {
			// A trailing colon, as in "C:", leaves one part, so the default octave is used.
			String[] parts = args[i].split(":");
			Note note = Note.valueOf(parts[0]);
			try {
				if (parts.length == 1) {
					synthesizer.playNote(note, 100);
				} else {
					synthesizer.playNote(note, 100, Integer.parseInt(parts[1]));
				}
			} catch (Synthesizer.NoteOutOfBoundsException e) {
				System.out.println(args[i] + " is out of bounds");
			}
		}
		synthesizer.close();
	}
}

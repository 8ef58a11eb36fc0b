package de.mi.ur.midi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sound.midi.MidiChannel;

import org.junit.Before;
import org.junit.Test;

/**
 * Tests the jobs of the real Synthesizer, recording what reaches its piano and drum channels.
 */
public class SynthesizerTest {

	/**
	 * The synthesizer under test, opened through the stand-in sound card.
	 */
	private Synthesizer synthesizer;

	/**
	 * The calls that reach channel 0 (piano) and channel 9 (drums).
	 */
	private List<String> piano, drums;

	/**
	 * Opens a synthesizer and wraps its channels 0 and 9 in recorders that pass each call on.
	 */
	@Before
	public void openSynthesizer() throws Exception {
		synthesizer = new Synthesizer();
		// Looks the private field up by name, so renaming it breaks every test here.
		Field field = Synthesizer.class.getDeclaredField("channels");
		field.setAccessible(true);
		// This is the synthesizer's own array, so proxies placed in it receive its later calls.
		MidiChannel[] channels = (MidiChannel[]) field.get(synthesizer);
		piano = record(channels, 0);
		drums = record(channels, 9);
	}

	/**
	 * Replaces the channel at the index with a proxy that records each call and passes it on.
	 */
	private static List<String> record(MidiChannel[] channels, int index) {
		List<String> calls = new ArrayList<>();
		// Kept before replacement; invoking the proxy itself instead would recurse.
		MidiChannel channel = channels[index];
		channels[index] = (MidiChannel) Proxy.newProxyInstance(MidiChannel.class.getClassLoader(),
				new Class<?>[] { MidiChannel.class }, (proxy, method, args) -> {
					calls.add(method.getName() + Arrays.toString(args));
					return method.invoke(channel, args);
				});
		return calls;
	}

	/**
	 * A new synthesizer plays the piano in octave 5.
	 */
	@Test
	public void playsPianoInDefaultOctave() throws Exception {
		assertEquals(Instrument.PIANO, synthesizer.getCurrentInstrument());
		synthesizer.playNote(Note.D, 90);
		// 62 = 5*12 + 2 for D; the note is framed by noteOff calls before and after.
		assertEquals(List.of("noteOff[62]", "noteOn[62, 90]", "noteOff[62]"), piano);
	}

	/**
	 * The drums play on channel 9 in the chosen octave.
	 */
	@Test
	public void playsDrumsInChosenOctave() throws Exception {
		synthesizer.setInstrument(Instrument.DRUMS);
		assertEquals(Instrument.DRUMS, synthesizer.getCurrentInstrument());
		synthesizer.playNote(Note.C, 100, 3);
		// 36 = 3*12 + 0 for C.
		assertEquals(List.of("noteOff[36]", "noteOn[36, 100]", "noteOff[36]"), drums);
		assertEquals(List.of(), piano);
	}

	/**
	 * Tones 0 and 127 play; a tone below or above them throws and sends nothing.
	 */
	@Test
	public void keepsTonesWithinMidiBounds() throws Exception {
		// B at octave -1 gives -1 and G_SHARP at 10 gives 128; the piano list below shows neither
		// sent anything.
		assertThrows(Synthesizer.NoteOutOfBoundsException.class, () -> synthesizer.playNote(Note.B, 100, -1));
		assertThrows(Synthesizer.NoteOutOfBoundsException.class,
				() -> synthesizer.playNote(Note.G_SHARP, 100, 10));
		// C at octave 0 is 0 and G at 10 is 127, the bounds.
		synthesizer.playNote(Note.C, 100, 0);
		synthesizer.playNote(Note.G, 100, 10);
		assertEquals(List.of("noteOff[0]", "noteOn[0, 100]", "noteOff[0]",
				"noteOff[127]", "noteOn[127, 100]", "noteOff[127]"), piano);
	}
}

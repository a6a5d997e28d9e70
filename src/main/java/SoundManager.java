/*
 * Plays MIDI music through one MMAPI Player at a time, held by a static instance. addSound stores
 * each clip's bytes under its index written as a decimal string and plays the clip at once.
 * playMidi closes the previous player, builds a new one from the bytes and starts it only if
 * volume is above zero and music is not muted. setVolume starts or stops the current player and
 * records the level, which is multiplied by 20 for the player. playSound either plays directly or
 * first offers a menu of volume choices, depending on state and the settings.
 */
import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundManager 
{
	public static SoundManager instance = new SoundManager();
	private Player player;
	private Vector midiData;
	private Vector midiNames; 

	private int volume;
	/** Set from the quick toggle in the top-left corner: music is not started while it is set. */
	public static boolean musicMuted = false;
	/**
	 * A state of 0 disables playSound, 1 plays directly, and any other value, including the
	 * initial -1, goes through the choice flow.
	 */
	int state = -1;

	public final void playSound(String title, byte visible)
	{
		if (state != 0)
		{
			PlaySoundAction playAction = new PlaySoundAction(this, visible);

			if (state == 1)
			{
				playAction.execute();
			}
			else
			{
				Vector menuItems = new Vector();

				// With instantSound set, the current setting is saved and playback starts without
				// asking.
				if (SettingsScreen.instantSound)
				{
					// The volume as it is (0..100); saveSettings passes currentValue / 10 to setVolume.
					SettingsScreen.getInstance().saveSettings(SettingsScreen.getInstance().currentValue);
					playAction.execute();
				}
				else
				{
					// Otherwise a four-entry menu shows three save actions wrapping playAction and
					// one entry that resets the state.
					menuItems.addElement(new MenuItem(GameTexts.soundLabels[1], new SaveSettingsHighAction(playAction)));
					menuItems.addElement(new MenuItem(GameTexts.soundLabels[2], new SaveSettingsMediumAction(playAction)));
					menuItems.addElement(new MenuItem(GameTexts.settingsLabel, new ResetStateAction(this)));
					menuItems.addElement(new MenuItem(GameTexts.soundLabels[0], new SaveSettingsLowAction(playAction)));
					MainCanvas.showMenu(title, menuItems);
				}
			}
		}
	}

	public final int indexOfName(String name)
	{
		// The list is created lazily, so a lookup before any addSound returns -1 instead of
		// throwing.
		if (midiNames == null)
		{
			midiNames = new Vector();
		}
		for (int i = 0; i < midiNames.size(); i++)
		{
			if (((String)midiNames.elementAt(i)).equals(name))
			{
				return i;
			}
		}
		return -1;
	}

	public final void addSound(byte[] data, byte index)
	{
		// Both vectors are created together only while midiData is null; a name list made earlier
		// by indexOfName is replaced here.
		if (midiData == null)
		{
			midiData = new Vector();
			midiNames = new Vector();
		}

		try
		{
			midiNames.addElement(new StringBuffer().append("").append(index).toString());
			midiData.addElement(data);
			// Plays through the static instance rather than this object.
			instance.playMidi(data);
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}

	public final void release()
	{
		if (player != null)
		{
			// 400 is Player.STARTED; a running player is stopped before it is closed.
			if (player.getState() == 400)
			{
				try
				{
					player.stop();
				}
				catch(MediaException mediaexception)
				{
					mediaexception.printStackTrace();
				}
			}

			player.close();
		}
	}

	public final void playMidi(byte[] data)
	{
		release();
		try
		{
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			player = Manager.createPlayer(bis, "audio/midi");
			player.setLoopCount(1);
			bis.close();

			// The player is built even at zero volume or while muted, so a later setVolume can
			// still start it.
			if (volume <= 0)
			{
				return;
			}
			if (musicMuted)
			{
				return;
			}

			player.start();
			((VolumeControl)((Controllable)player).getControl("VolumeControl")).setLevel(volume * 20);
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}

	public final void setVolume(int vol)
	{
		// State 0 is Player.CLOSED. An absent or closed player is skipped, but the volume is still
		// recorded for the next playMidi.
		if (player != null && player.getState() != 0)
		{
			try
			{
				if (vol > 0)
				{
					player.start();
					((VolumeControl)((Controllable)player).getControl("VolumeControl")).setLevel(vol * 20);
				}
				else
				{
					player.stop();
				}
			}
			catch(MediaException mediaexception)
			{
				mediaexception.printStackTrace();
			}
		}
		volume = vol;
	}

	/**
	 * Gives access to another instance's private clip list, which is null before any addSound.
	 */
	static Vector getMidiData(SoundManager sm)
	{
		return sm.midiData;
	}
}

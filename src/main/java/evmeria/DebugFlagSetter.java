/*
 * Option listener that writes an unboxed Boolean into the static SpriteArea.smoothStick; the game
 * argument is not kept.
 */
package evmeria;

import java.awt.Component;

import ui.OptionListener;

final class DebugFlagSetter implements OptionListener {
	DebugFlagSetter(GameApplet game){}

	@Override public final void onChanged(Object value,Component source){
		boolean v=((Boolean)value).booleanValue();
		SpriteArea.smoothStick=v;
	}
}

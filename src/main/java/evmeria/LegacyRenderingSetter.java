/*
 * Option listener that writes an unboxed Boolean into the static SpriteArea.legacyRendering; the
 * game argument is not kept.
 */
package evmeria;

import java.awt.Component;

import ui.OptionListener;

final class LegacyRenderingSetter implements OptionListener {
	LegacyRenderingSetter(GameApplet game){}

	@Override public final void onChanged(Object value,Component source){
		boolean flag=((Boolean)value).booleanValue();
		SpriteArea.legacyRendering=flag;
	}
}

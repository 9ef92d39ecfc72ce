/*
 * Option listener that ignores every change; the game argument is not kept.
 */
package evmeria;

import java.awt.Component;

import ui.OptionListener;

final class NoOpHandler implements OptionListener {
	NoOpHandler(GameApplet game){}

	@Override public final void onChanged(Object value,Component source){
	}
}

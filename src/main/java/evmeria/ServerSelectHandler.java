/*
 * Option listener for a server choice that maps the selected index to an entry of game.servers.
 * When the game is listening, it switches to that server's id through changeServer(id,false);
 * otherwise it only logs.
 */
package evmeria;

import java.awt.Component;

import ui.OptionListener;

final class ServerSelectHandler implements OptionListener {
	private GameApplet game;
	ServerSelectHandler(GameApplet game){this.game=game;}

	@Override public final void onChanged(Object value,Component source){
		// Selections made while the menu is rebuilt are ignored.
		if(game.choiceOption!=null&&game.choiceOption.rebuilding) return;
		System.out.println("server sel index="+value);
		// An index outside servers throws ArrayIndexOutOfBoundsException before any switch
		// happens.
		int serverId=game.servers[((Integer)value).intValue()].id;
		System.out.println("id="+serverId);
		System.out.println("server="+game.servers[((Integer)value).intValue()]);
		if(game.listening){
			game.changeServer(serverId,false);
		} else System.out.println("net not running");
	}
}

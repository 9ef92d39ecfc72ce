package evmeria;

import java.awt.Component;

import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;

import ui.OptionListener;

final class SoundPreloader implements OptionListener {
	private GameApplet game;
	SoundPreloader(GameApplet game){this.game=game;}

	@Override public final void onChanged(Object value,Component source){
		game.fxSounds=((Boolean)value).booleanValue();
		if(game.fxSounds){
			// Only the first eight effects are loaded; sounds must hold at least eight.
			for(int i=0;i<8;i++){
				SoundEffect effect=GameApplet.sounds[i];
				try{
					if(effect.players==null) effect.players=new MediaPlayer[effect.count];
					for(int j=0;j<effect.count;j++){
						// Existing players are kept, so switching sound on again loads only
						// missing variants.
						if(effect.players[j]!=null) continue;
						// A missing file fails only this variant; the other variants still load.
						try{
							// first variant has no number suffix, later ones are numbered from 2
							Media media=new Media(game.getClass().getResource(
									"/newsfx/"+effect.name+(j==0?"":(j+1))+".wav").toString());
							effect.players[j]=new MediaPlayer(media);
						}catch(Exception exc){exc.printStackTrace();}
					}
				}
				catch(Throwable t){t.printStackTrace();}
			}
		}
	}
}

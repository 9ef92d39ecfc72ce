package evmeria;

import java.awt.Component;

import ui.Option;
import ui.OptionListener;

final class BoundsStringHandler extends Option {
	private GameApplet game;
	BoundsStringHandler(GameApplet game,String caption,String key,String value,boolean hidden,OptionListener listener){
		super(key,value,false,listener);
		this.game=game;
	}

	/**
	 * No control or label, so this option is stored but never shown.
	 */
	@Override public final Component getControl(){return null;}
	@Override public final Component getLabel(){return null;}

	// parses "x,y,width,height"
	@Override public final void setValue(String value){
		try{
			String s=value;
			int[] nums=new int[4];
			for(int i=0;i<4;i++){
				// The last number runs to the end; fewer than three commas returns with windowBounds
				// unchanged.
				int comma=i==3?s.length():s.indexOf(",");
				if(comma==-1) return;
				String token=s.substring(0,comma);
				if(i!=3) s=s.substring(comma+1,s.length());
				// "10,20,300,200" gives {10,20,300,200}; a bad number throws, leaving windowBounds
				// unchanged.
				nums[i]=Integer.parseInt(token);
			}
			game.windowBounds=nums;
			if(game.host!=null){
				game.host.setBounds(nums[0],nums[1],nums[2],nums[3]);
				game.host.validate();
			}
		}catch(Exception e){e.printStackTrace();}
	}

	@Override public final String getValue(){return game.getBoundsString();}
}

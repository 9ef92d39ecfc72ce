package evmeria;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Point2D;

final class MouseInputHandler implements MouseListener {
	private GameApplet game;

	MouseInputHandler(GameApplet game){ this.game=game; }

	@Override public final void mouseEntered(MouseEvent e){}

	@Override public final void mousePressed(MouseEvent e){
		int mod=e.getModifiers();
		Point2D.Double p=game.spriteArea.toWorld(e);
		// Adding 0.5 then truncating rounds half up for non-negative points, so 10.5 becomes 11.
		int x=(int)(p.x+0.5);
		int y=(int)(p.y+0.5);
		game.trackMouse(x,y,e.getWhen());
		// With BUTTON1_MASK and BUTTON3_MASK both set, this branch returns without refreshCursor.
		if((mod&(InputEvent.BUTTON1_MASK|InputEvent.BUTTON3_MASK))==(InputEvent.BUTTON1_MASK|InputEvent.BUTTON3_MASK)){
			if(!game.held) game.leftPressed();
			if(!game.hasPuck&&!game.hovering) game.rightPressed();
			return;
		}
		// Without BUTTON1_MASK the press is a right press, with it a left press.
		if((mod&InputEvent.BUTTON1_MASK)==0){
			if(!game.touched) game.rightPressed();
		} else {
			if(!game.held) game.leftPressed();
		}
		game.updateHover();
	}

	@Override public final void mouseReleased(MouseEvent e){
		Point2D.Double p=game.spriteArea.toWorld(e);
		int x=(int)(p.x+0.5);
		int y=(int)(p.y+0.5);
		game.trackMouse(x,y,e.getWhen());
		if((e.getModifiers()&InputEvent.BUTTON1_MASK)==0){
			if(game.touched){
				game.touched=false;
				game.setViewing(false);
				if(game.hasPuck){
					ConnectionThread ct=game.connectionThread;
					boolean fire=false;
					if(ct.app.udpActive&&ct.app.findSelected()!=null){
						Sprite selected=ct.app.findSelected();
						if(selected!=null){
							// shoot when the line from the stick through the pointer crosses the goal mouth
							int goalX=selected.team==1?726:73;
							double fromX=selected.x+400.0+selected.stickReach*Math.sin(selected.stickAngle);
							double fromY=selected.y+215.0+selected.stickReach*Math.cos(selected.stickAngle);
							// If mouseX equals fromX, r is infinite or NaN and the range test
							// fails, so no shot is fired.
							double r=(ct.app.mouseY-fromY)/(ct.app.mouseX-fromX);
							double cross=r*(goalX-fromX)+fromY;
							// Only crossings strictly inside 195..235 (215±20) count.
							if(cross>195.0&&cross<235.0){
								// A hovered player closer to the pointer than the goal takes
								// precedence over the shot.
								if(ct.app.hoverSprite==null
									||ConnectionThread.distanceSquared(ct.app.mouseX,ct.app.mouseY,ct.app.hoverSprite.x+400.0,ct.app.hoverSprite.y+215.0)
										>ConnectionThread.distanceSquared(ct.app.mouseX,ct.app.mouseY,goalX,215.0))
									fire=true;
							}
						}
					}
					if(fire){
						ct.app.send("s"+ct.app.mouseX+","+ct.app.mouseY+",300,2");
					} else if(ct.app.hoverSprite!=null){
						String name=ct.app.hoverSprite.caption;
						// Sprites with an empty caption cannot be selected.
						if(!name.equals("")){
							ct.app.send("P"+name);
							ct.app.lockedSprite=ct.app.hoverSprite;
							ct.app.lastSpriteMillis=System.currentTimeMillis();
						}
					}
				}
				game.setHovering(false);
			}
		} else if(game.held){
			game.held=false;
			if(!game.touched){
				ConnectionThread ct=game.connectionThread;
				// powerLevel 50 gives speed 120; any fraction is truncated.
				int spd=(int)(game.spriteArea.powerLevel*2.4);
				ct.app.send("s"+game.mouseX+","+game.mouseY+","+spd+",0");
			}
			// The gauge is reset even when nothing was sent.
			game.spriteArea.resetPowerGauge(1);
		}
		game.updateHover();
	}

	@Override public final void mouseExited(MouseEvent e){}

	@Override public final void mouseClicked(MouseEvent e){
		Point2D.Double p=game.spriteArea.toWorld(e);
		int x=(int)(p.x+0.5);
		int y=(int)(p.y+0.5);
		game.trackMouse(x,y,e.getWhen());
		if(e.getSource()==game.spriteArea&&e.getClickCount()>1){
			SpriteArea area=game.spriteArea;
			// the clickable region reaches 50 further down in compact mode
			int extra=game.isMinimalLayout()?50:0;
			Point2D.Double q=area.toWorld(e);
			// Points on the edges count as inside; double clicks outside the rink send nothing.
			if(!(q.x<area.headerBounds.x)&&!(q.y<area.headerBounds.y)
					&&!(q.x>area.headerBounds.x+area.headerBounds.width)
					&&!(q.y>area.headerBounds.y+area.headerBounds.height+extra)){
				game.send("u");
			}
		}
	}
}

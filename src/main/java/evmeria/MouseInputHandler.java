package evmeria;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Point2D;

final class MouseInputHandler implements MouseListener {
	private GameApplet game;

	MouseInputHandler(GameApplet game){ this.game=game; }

	@Override public final void mouseEntered(MouseEvent e){}

	@Override public final void mousePressed(MouseEvent e){
		int mod=e.getModifiers();
		Point2D.Double p=game.spriteArea.toWorldPoint(e);
		// Adding 0.5 then truncating rounds half up for non-negative points, so 10.5 becomes 11.
		int x=(int)(p.x+0.5);
		int y=(int)(p.y+0.5);
		game.handlePointer(x,y,e.getWhen());
		// 0x14 is BUTTON1_MASK|BUTTON3_MASK; this branch returns without refreshCursor.
		if((mod&0x14)==0x14){
			if(!game.rightDown) game.startRightDrag();
			if(!game.dragging&&!game.hovering) game.startLeftDrag();
			return;
		}
		// Without bit 0x10 (BUTTON1_MASK) the press starts the left drag, with it the right drag.
		if((mod&0x10)==0){
			if(!game.leftDown) game.startLeftDrag();
		} else {
			if(!game.rightDown) game.startRightDrag();
		}
		game.refreshCursor();
	}

	@Override public final void mouseReleased(MouseEvent e){
		Point2D.Double p=game.spriteArea.toWorldPoint(e);
		int x=(int)(p.x+0.5);
		int y=(int)(p.y+0.5);
		game.handlePointer(x,y,e.getWhen());
		if((e.getModifiers()&0x10)==0){
			if(game.leftDown){
				game.leftDown=false;
				game.setLeftHeld(false);
				if(game.dragging){
					ConnectionThread ct=game.connection;
					boolean fire=false;
					if(ct.app.connected&&ct.app.getSelectedSprite()!=null){
						Sprite selected=ct.app.getSelectedSprite();
						if(selected!=null){
							// shoot when the line from the stick through the pointer crosses the goal mouth
							int goalX=selected.team==1?726:73;
							double fromX=selected.x+400.0+selected.targetY*Math.sin(selected.targetX);
							double fromY=selected.y+215.0+selected.targetY*Math.cos(selected.targetX);
							// If lastX equals fromX, r is infinite or NaN and the range test
							// fails, so no shot is fired.
							double r=(ct.app.lastY-fromY)/(ct.app.lastX-fromX);
							double cross=r*(goalX-fromX)+fromY;
							// Only crossings strictly inside 195..235 (215±20) count.
							if(cross>195.0&&cross<235.0){
								// A hovered player closer to the pointer than the goal takes
								// precedence over the shot.
								if(ct.app.hoveredSprite==null
									||ConnectionThread.distanceSquared(ct.app.lastX,ct.app.lastY,ct.app.hoveredSprite.x+400.0,ct.app.hoveredSprite.y+215.0)
										>ConnectionThread.distanceSquared(ct.app.lastX,ct.app.lastY,goalX,215.0))
									fire=true;
							}
						}
					}
					if(fire){
						ct.app.sendCommand("s"+ct.app.lastX+","+ct.app.lastY+",300,2");
					} else if(ct.app.hoveredSprite!=null){
						Sprite hovered=ct.app.hoveredSprite;
						String name=hovered.caption;
						// Sprites with an empty caption cannot be selected.
						if(!name.equals("")){
							ct.app.sendCommand("P"+name);
							ct.app.selectedSprite=ct.app.hoveredSprite;
							ct.app.lastSendMillis=System.currentTimeMillis();
						}
					}
				}
				game.setDragActive(false);
			}
		} else if(game.rightDown){
			game.rightDown=false;
			if(!game.leftDown){
				ConnectionThread ct=game.connection;
				int sx=game.lastX;
				int sy=game.lastY;
				// gaugeValue 50 gives speed 120; any fraction is truncated.
				int spd=(int)(game.spriteArea.gaugeValue*2.4);
				ct.app.sendCommand("s"+sx+","+sy+","+spd+",0");
			}
			// The countdown starts even when nothing was sent.
			game.spriteArea.startCountdown(1);
		}
		game.refreshCursor();
	}

	@Override public final void mouseExited(MouseEvent e){}

	@Override public final void mouseClicked(MouseEvent e){
		Point2D.Double p=game.spriteArea.toWorldPoint(e);
		int x=(int)(p.x+0.5);
		int y=(int)(p.y+0.5);
		game.handlePointer(x,y,e.getWhen());
		if(e.getSource()==game.spriteArea&&e.getClickCount()>1){
			SpriteArea area=game.spriteArea;
			// the clickable region reaches 50 further down in compact mode
			int extra=game.compact?50:0;
			Point2D.Double q=area.toWorldPoint(e);
			// Points on the edges count as inside; double clicks outside the rink send nothing.
			if(!(q.x<area.rinkBounds.x)&&!(q.y<area.rinkBounds.y)
					&&!(q.x>area.rinkBounds.x+area.rinkBounds.width)
					&&!(q.y>area.rinkBounds.y+area.rinkBounds.height+extra)){
				game.sendCommand("u");
			}
		}
	}
}

/*
 * Builds the JavaFX content of two Swing-hosted JavaFX panels: a 460x300 scene holding the
 * jumbotron WebView, and an empty dark 600x400 scene for the login panel. The login and popup
 * WebViews and their engines are passed with that scene to LoginSetup, queued on the Swing event
 * thread. Then the jumbotron engine starts loading its page and is stored in game.webEngine, where
 * later script calls such as VideoCheckTask's find it.
 */
package evmeria;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import javax.swing.SwingUtilities;

final class WebPanelInitializer implements Runnable {
	private GameApplet game;

	WebPanelInitializer(GameApplet game){ this.game=game; }

	/**
	 * Both jumbotronFxPanel and loginFxPanel must exist before this runs, or setScene throws.
	 */
	@Override public final void run(){
		System.out.println("init fx panel thread="+Thread.currentThread());

		WebView videoView=new WebView();
		WebEngine videoEngine=videoView.getEngine();
		videoEngine.setJavaScriptEnabled(true);
		// The same user-agent string is set on all three engines.
		videoEngine.setUserAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/80.0.3987.163 Safari/537.36");

		HBox h=new HBox(0,new Node[]{videoView});
		Scene s=new Scene(h,460,300);
		game.jumbotronFxPanel.setScene(s);
		// The scene fill is a JavaFX Color, while setBackground below takes a java.awt.Color for
		// the Swing panel itself.
		s.setFill(Color.BLUE);

		game.jumbotronFxPanel.setBackground(java.awt.Color.GREEN);

		// The login and popup views are not placed here; LoginSetup gets them with the 600x400
		// scene.
		WebView loginView=new WebView();
		WebEngine loginEngine=loginView.getEngine();
		loginEngine.setJavaScriptEnabled(true);
		loginEngine.setUserAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/80.0.3987.163 Safari/537.36");

		WebView popupView=new WebView();
		WebEngine popupEngine=popupView.getEngine();
		popupEngine.setJavaScriptEnabled(true);
		popupEngine.setUserAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/80.0.3987.163 Safari/537.36");

		HBox b=new HBox();
		Scene bigScene=new Scene(b,600,400);
		game.loginFxPanel.setScene(bigScene);
		bigScene.setFill(Color.BLUE);
		game.loginFxPanel.setBackground(java.awt.Color.GREEN);
		// A near-black dark blue painted behind the HBox content of the login scene.
		Color panelColor=Color.rgb(10,10,20);
		b.setBackground(new Background(new BackgroundFill[]{
				new BackgroundFill(panelColor,CornerRadii.EMPTY,Insets.EMPTY)
		}));

		SwingUtilities.invokeLater(new LoginSetup(game,bigScene,loginView,popupView,loginEngine,popupEngine));

		videoEngine.load(game.getParameter("jumbotron", "http://hockeyvideos.example/embeds.html?v=4"));
		// Assigned after load has been started, so a script run right away may reach a page that
		// has not finished loading.
		game.webEngine=videoEngine;

		// Clicks on the jumbotron panel go to a JumbotronClickListener built with the game.
		game.jumbotronFxPanel.addMouseListener(new JumbotronClickListener(game));
	}
}

/*
 * Keeps named components in a map and shows one at a time in the center of a BorderLayout.
 * showCard turns three known names into card numbers. When the number changes, it queues a
 * ShowCardTask on the Swing event thread, and that task swaps the stored component in.
 */
package ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Panel;
import java.util.HashMap;

import javax.swing.SwingUtilities;

/**
 * Swaps contents while keeping constant layout.
 */
public final class CardPanel extends Panel
{
    private int currentCard;

    HashMap cards;

    public final int getCurrentCard()
    {
        return currentCard;
    }

    /**
     * Overrides Container.add(String, Component) so that the component is only recorded in the map
     * and is not attached to the panel until its card is shown.
     */
    public final Component add(String name, Component component)
    {
        cards.put(name, component);
        return component;
    }

    public final Component addCard(Component component, String name)
    {
        cards.put(name, component);
        return component;
    }

    public final void showCard(String s)
    {
        int prevCard = currentCard;
        if(s.equals("mainmenu"))
            currentCard = 6;
        else
        if(s.equals("lobby"))
            currentCard = 2;
        else
        if(s.equals("rink"))
            currentCard = 3;
        else
        {
            currentCard = -1;
            new IllegalArgumentException((new StringBuilder()).append("cardpanel show ").append(s).toString());
        }
        
        // Asking for the card already shown does nothing. Because an unknown name sets -1, a
        // second unknown name in a row queues nothing.
        if(currentCard == prevCard) 
        	return;
        
        SwingUtilities.invokeLater(new ShowCardTask(this, s));
    }

    public CardPanel(GameClient gameclient)
    {
        // -1 means no card is showing yet, so the first showCard with a known name always queues a
        // task.
        currentCard = -1;
        cards = new HashMap();
        setLayout(new BorderLayout());
    }
}

/*
 * Runnable that CardPanel.showCard queues onto the Swing event thread. It empties the panel and,
 * when a component is stored under the name, adds it in the center, then revalidates and repaints.
 */
package ui;

import java.awt.Component;

/**
 * Task for dispatching via SwingUtilities, see CardPanel.
 */
final class ShowCardTask implements Runnable
{
    public final void run()
    {
        panel.removeAll();
        Component component;
        // An unknown name leaves the panel empty, because removeAll has already run.
        if((component = (Component)panel.cards.get(cardName)) != null)
        {
            panel.add(component, "Center");
            panel.validate();
            panel.repaint();
        }
    }

    ShowCardTask(CardPanel cardpanel, String cardName)
    {
        panel = cardpanel;
        this.cardName = cardName;
    }

    private CardPanel panel;
    private final String cardName;
}

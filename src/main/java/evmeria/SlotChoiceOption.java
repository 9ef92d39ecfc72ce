package evmeria;

import ui.DropDownChoice;
import ui.GameClient;
import ui.OptionListener;

final class SlotChoiceOption extends ui.ChoiceOption
{
	boolean rebuilding;
	
	private GameApplet app;
	
	public SlotChoiceOption(GameApplet parent, GameClient uc, String name, String text, 
		String value, boolean indented, String[] choices, OptionListener listener)
	{
		super(uc, name, text, value, indented, choices, listener);
		app = parent;
	}

	@Override
	public final String getValue()
	{
		System.out.println("choice getvalue");
		// The option's value is the server's id, not the list index; setValue maps the id back
		// to an index.
		return "" + app.servers[((DropDownChoice)getControl()).getSelectedIndex()].id;
	}

	@Override
	public final void setValue(String v)
	{
		System.out.println("choice setvalue: "+v);
		int value = Integer.parseInt(v);
		// An id matching no server leaves the selection unchanged; a non-numeric value throws
		// NumberFormatException.
		synchronized (app.servers)
		{
			int n = app.servers.length;
			for (int i = 0; i < n; i++)
			{
				if (app.servers[i].id == value)
				{
					System.out.println("index="+i);
					choice.select(i);
					break;
				}
			}
		}
	}
}

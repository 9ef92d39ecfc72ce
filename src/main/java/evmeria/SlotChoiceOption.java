package evmeria;

import ui.Choice2;
import ui.GameClient;
import ui.OptionListener;

final class SlotChoiceOption extends ui.ChoiceOption
{
	boolean changed;
	
	private GameApplet app;
	
	public SlotChoiceOption(GameApplet parent, GameClient uc, String name, String text, 
		String value, boolean indented, String[] choices, OptionListener listener)
	{
		super(uc, name, text, value, true, choices, listener);
		app = parent;
	}

	@Override
	public final String getValue()
	{
		System.out.println("choice getvalue");
		// The option's value is the slot's digit, not the list index; setValue maps the digit back
		// to an index.
		return "" + app.slotTable[((Choice2)getControl()).getSelectedIndex()].digit;
	}

	@Override
	public final void setValue(String v)
	{
		System.out.println("choice setvalue: "+v);
		int value = Integer.parseInt(v);
		// A digit matching no slot leaves the selection unchanged; a non-numeric value throws
		// NumberFormatException.
		synchronized (app.slotTable)
		{
			int n = app.slotTable.length;
			for (int i = 0; i < n; i++)
			{
				if (app.slotTable[i].digit == value)
				{
					System.out.println("index="+i);
					choice.select(i);
					break;
				}
			}
		}
	}
}

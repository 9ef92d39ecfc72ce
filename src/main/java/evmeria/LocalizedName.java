package evmeria;

/**
 * Data item whose display name depends on the applet language.
 */
final class LocalizedName
{
	int id;
	String name;
	/** English name, used if language="en" */
	String englName;
	String code;
	int order;
	private GameApplet app; // needed for language
	private int childCount;
	
	LocalizedName(GameApplet parent, int id, String name, String englName, String code, int order, int childCount)
	{
		this.app = parent;
		this.id = id;
		this.name = name;
		this.englName = englName;
		this.code = code;
		this.order = order;
		this.childCount = childCount;
	}

	@Override
	public final String toString()
	{
		// Only language "en" picks englName; any other value, null included, shows name. A
		// positive childCount is appended, e.g. "Name (3)".
		String s = "en".equals(app.language) ? englName : name;
		if (childCount > 0)
		{
			s += " (" + childCount + ")";
		}
		return s;
	}
}

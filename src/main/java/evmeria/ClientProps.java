package evmeria;

import java.io.InputStream;
import java.util.Properties;

/**
 * Properties fetcher.
 */
public class ClientProps
{
	private static Properties props;
	
	/**
	 * Returns application property with given name.
	 * @return Value for the property, or null if not set.
	 */
	public static String getProp(final String name)
	{
		if (props == null)
		{
			try (InputStream is = ClientProps.class.getResourceAsStream("/client.props"))
			{
				// Created before loading, so a missing or failing resource still leaves a
				// non-null, possibly empty table that is never reloaded. Unknown names then return
				// null.
				props = new Properties();
				if (is != null)
				{
					props.load(is);
				}
			}
			catch (final Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return props.getProperty(name);
	}
}

/*
 * Serves the ui tests as a fake client whose log of call strings the tests compare with expected
 * lists.
 */
package ui;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A GameClient that records each call as "name [args]" and returns defaults. */
final class Recorder {
	final List<String> calls = new ArrayList<>();

	final GameClient client = (GameClient)Proxy.newProxyInstance(GameClient.class.getClassLoader(),
			new Class<?>[] { GameClient.class }, (proxy, m, args) -> {
				switch (m.getName()) {
				// Object methods are answered by identity and the fixed name client, without
				// logging, so using the proxy in strings or as an argument leaves the log
				// unchanged.
				case "hashCode": return System.identityHashCode(proxy);
				case "equals": return proxy == args[0];
				case "toString": return "client";
				}
				calls.add(m.getName() + " " + (args == null ? "[]" : Arrays.toString(args)));
				Class<?> t = m.getReturnType();
				return t == boolean.class ? Boolean.FALSE : t == int.class ? Integer.valueOf(0) : null;
			});
}

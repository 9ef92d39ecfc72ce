/*
 * Collects the key attribute and text content of each "entry" element among the given nodes into
 * this map. Other nodes are skipped, and a repeated key keeps its last value.
 */
package evmeria;

import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class ParamMap extends HashMap {
    
    public ParamMap (TrackView board, NodeList nodes)
    {
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item (i);
			if (!(node instanceof Element)) continue;
			Element element = (Element) node;
			if (element.getNodeName().equals ("entry"))
				put (element.getAttribute ("key"), element.getTextContent());
		}
    }
}

/*
 * Holds a raw, untyped list that starts empty for every instance.
 */
package evmeria;

import java.util.ArrayList;
import java.util.List;

public class ItemHolder {
    List items = new ArrayList();
}

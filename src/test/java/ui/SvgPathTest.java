/*
 * Checks that SVG path data written with smooth S and T commands, or with relative lower-case
 * commands, yields the same segments as the explicit absolute C and Q form.
 */
package ui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class SvgPathTest {

	private static List<String> segments(String data) {
		List<String> result = new ArrayList<>();
		double[] c = new double[6];
		// Each segment is recorded with its type code and all six slots of the reused array, so
		// values left over from earlier, longer segments must match as well.
		for (PathIterator it = new SvgPath(data).getPathIterator(null); !it.isDone(); it.next())
			result.add(it.currentSegment(c) + " " + Arrays.toString(c));
		return result;
	}

	@Test
	void smoothAndRelativeCurvesDrawAsTheirExplicitForms() {
		// each smooth control point reflects the previous curve's last control point
		List<String> explicit = segments("M10,10 C10,20 20,20 20,10 C20,0 30,0 30,10 C30,20 40,20 40,10"
				+ " Q45,0 50,10 Q55,20 60,10 Q65,0 70,10");
		assertEquals(explicit, segments("M10,10 C10,20 20,20 20,10 S30,0 30,10 S40,20 40,10 Q45,0 50,10 T60,10 T70,10"));
		assertEquals(explicit, segments("M10,10 c0,10 10,10 10,0 s10,-10 10,0 s10,10 10,0 q5,-10 10,0 t10,0 t10,0"));
	}
}

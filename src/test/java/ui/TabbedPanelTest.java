/*
 * Checks that a TabbedPanel built from two recording tabs deactivates the first page and activates
 * the second when the second is selected. It also checks that only the second page's component
 * ends up inside the panel.
 */
package ui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Panel;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class TabbedPanelTest {
	final List<String> log = new ArrayList<>();

	private Tab tab(String name) {
		Component page = new Panel();
		return new Tab() {
			public String getButtonText() { return name; }
			public String getTitle() { return name; }
			public Component getComponent() { return page; }
			public void activate() { log.add(name + "+"); }
			public void deactivate() { log.add(name + "-"); }
		};
	}

	@Test
	void selectTabDeactivatesTheOldPageAndShowsAndActivatesTheNew() {
		Tab a = tab("a"), b = tab("b");
		BufferedImage image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
		TabbedPanel panel = new TabbedPanel(new Tab[] { a, b }, image, image);
		panel.selectTab(b);
		panel.selectTab(b);
		// With the constructor and the repeated selectTab(b), the log must hold exactly a- then
		// b+. So selecting the tab already shown must not deactivate or reactivate anything.
		assertEquals(List.of("a-", "b+"), log);
		assertNull(a.getComponent().getParent());
		assertSame(panel, b.getComponent().getParent());
	}
}

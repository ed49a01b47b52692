// Stand-in for the game's screen.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_437 {
	public final class_2561 field_22785;
	public int field_22789;
	public int field_22790;
	public class_310.TextRenderer field_22793;
	public final List<Widget> children = new ArrayList<>();
	public class_342 focused;

	protected class_437(class_2561 title) {
		this.field_22785 = title;
	}

	protected void method_25426() {
	}

	protected void method_37063(Widget child) {
		children.add(child);
	}

	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		for (Widget child : children) {
			if (child.field_22764) {
				child.method_48579(context, mouseX, mouseY, delta);
			}
		}
	}

	public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
		context.method_25294(0, 0, field_22789, field_22790, 0xC0101010);
	}

	/**
	 * Unlike the game, which passes the wheel to the child under the pointer, the wheel is ignored
	 * here unless a subclass overrides this.
	 */
	public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
		return false;
	}

	public void method_25419() {
		class_310.method_1551().method_1507(null);
	}
}

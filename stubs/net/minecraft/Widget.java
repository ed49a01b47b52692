// Stand-in for the game's widget, the base of its buttons and text fields.
package net.minecraft;

public class Widget {
	public int x;
	public int y;
	public final int width;
	public final int height;
	public class_2561 label;
	public boolean field_22764 = true;

	protected Widget(int x, int y, int width, int height, class_2561 label) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.label = label;
	}

	public int method_46426() {
		return x;
	}

	public int method_46427() {
		return y;
	}

	public int method_25368() {
		return width;
	}

	public int method_25364() {
		return height;
	}

	public void method_46419(int y) {
		this.y = y;
	}

	public void method_25355(class_2561 label) {
		this.label = label;
	}

	/** A left click inside a visible widget is taken. */
	public boolean method_25402(double mouseX, double mouseY, int button) {
		// Unlike the game, no active flag is checked and no click sound plays, so only visibility,
		// the left button and the bounds count.
		if (!field_22764 || button != 0 || mouseX < x || mouseX >= x + width || mouseY < y || mouseY >= y + height) {
			return false;
		}
		onClick();
		return true;
	}

	protected void onClick() {
	}

	protected String shown() {
		return label.getString();
	}

	public void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
		context.method_25294(x, y, x + width, y + height, 0xFF000000);
		context.method_25303(class_310.method_1551().field_1772, shown(), x + 4, y + 6, 0xFFFFFF);
	}
}

// Stand-in for the game's text field.
package net.minecraft;

public class class_342 extends Widget {
	private String text = "";
	private int maxLength = 32;
	public boolean editable = true;

	public class_342(class_310.TextRenderer renderer, int x, int y, int width, int height, class_2561 label) {
		super(x, y, width, height, label);
	}

	/**
	 * Unlike the game's field, text that is already over the new limit is not cut here.
	 */
	public void method_1880(int maxLength) {
		this.maxLength = maxLength;
	}

	public void method_1888(boolean editable) {
		this.editable = editable;
	}

	public void method_1852(String text) {
		this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
	}

	public String method_1882() {
		return text;
	}

	@Override
	protected String shown() {
		return text;
	}
}
